/*
 * Declares the boolean setting filePathMapper.expandTildeToHome, default false, which
 * TildePathMapper reads once to decide whether create() registers a "~" prefix.
 */
package bravarix;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

class TildeProperty extends @QPropDescB(
        key = "filePathMapper.expandTildeToHome",
        def = false,
        desc = "If `true`, the `~` will be expanded to the user's home directory."
) BooleanProperty {
}
