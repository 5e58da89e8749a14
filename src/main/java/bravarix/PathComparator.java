/*
 * Shared base of the two RepoPath comparators, exposed as the CASE_SENSITIVE and NAME_ORDER
 * singletons.
 */
package bravarix;

import java.util.Comparator;

public abstract class PathComparator implements Comparator {
    public static final PathComparator CASE_SENSITIVE = new CaseSensitivePathComparator();
    public static final PathComparator NAME_ORDER = new NamePathComparator();

    PathComparator() {
    }
}
