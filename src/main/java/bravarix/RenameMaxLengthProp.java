/*
 * Declares an integer property, default 30 characters, that caps the length of rename text in the
 * log graph; an alternate key is accepted as well.
 */
package bravarix;

import com.miratra.q.core.prop.IntProp;
import com.miratra.q.core.prop.QPropDescI;

class RenameMaxLengthProp extends @QPropDescI(key = "log.graph.draw.maxRenameTextLength", def = 30, alternates = "log.graph.maxRenameTextLength",
        desc = "Use this system property to specify the maximum length (in characters) " +
                "which may be used to denote renames. " +
                "If the default rename text will exceed this limit, " +
                "a shortened version of the rename text will be displayed.") IntProp {
}
