/*
 * Source of an input stream; opening it may fail with IOException.
 */
package bravarix;

import java.io.IOException;
import java.io.InputStream;

public interface StreamSource {
    InputStream open() throws IOException;
}
