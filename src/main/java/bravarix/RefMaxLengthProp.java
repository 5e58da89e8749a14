/*
 * Declares an integer property, default 200 pixels, that limits the horizontal space refs may take
 * in the log graph. It is read through the key in its annotation or an alternate key.
 */
package bravarix;

import com.miratra.q.core.prop.IntProp;
import com.miratra.q.core.prop.QPropDescI;

class RefMaxLengthProp extends @QPropDescI(key = "log.graph.ref.maxLength", def = 200, alternates = "log.graph.maxRefsLength",
        desc = "Use this system property to specify the maximum horizontal space (in pixels) " +
                "which may be occupied by refs in the Log graph. " +
                "If there are more refs than maximum available space, " +
                "display will be truncated by an 'N refs' box.") IntProp {
}
