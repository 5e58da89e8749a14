/*
 * Callback handed an InputStream to read, signalling failure with IOException.
 */
package bravarix;

import java.io.IOException;
import java.io.InputStream;

public interface StreamConsumer {
    void consume(InputStream stream) throws IOException;
}
