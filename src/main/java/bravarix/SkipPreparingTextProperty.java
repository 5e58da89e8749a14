/*
 * Boolean debug setting, off by default and applied without restart, that CommitColumnLayout holds
 * as the package-level skipPreparingTextProp.
 */
package bravarix;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

class SkipPreparingTextProperty extends @QPropDescB(
        key = "debug.log.graph.skipPreparingText",
        def = false,
        needsRestart = false,
        desc = "Internal debug property") BooleanProperty {
    
}
