/*
 * Integer setting that picks how paintRowBackgrounds fills the graph background, with value
 * meanings given in its description. It applies without a restart and also has an alternate key.
 */
package bravarix;

import com.miratra.q.core.prop.IntProperty;
import com.miratra.q.core.prop.QPropDescI;

class GraphBackgroundProperty extends @QPropDescI(
        key = "log.graph.draw.background",
        def = 0,
        needsRestart = false,
        alternates = {"log.graph.background"},
        desc = "Configures background colors used in the Log graph (Journal). "
                + "0 = none, 1 = alternating rows, 2 = alternating columns, 3 = dimmed non-message columns") IntProperty {
    
}
