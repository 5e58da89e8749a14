/*
 * Orders RepoPath objects, using the parent-chain comparison when both are absolute and comparing
 * path strings otherwise.
 */
package bravarix;

class NamePathComparator extends PathComparator {
    NamePathComparator() {
    }

    public int compareByName(RepoPath pathA, RepoPath pathB) {
        // Mixed or string-based pairs go through ComparableUtils on getPathString, skipping the
        // parent walk.
        return pathA.isAbsolute() && pathB.isAbsolute() ? RepoPath.compare(pathA, pathB, false) : ComparableUtils.compare(pathA.getPathString(), pathB.getPathString());
    }

    @Override
    public int compare(Object pathA, Object pathB) {
        return this.compareByName((RepoPath)pathA, (RepoPath)pathB);
    }
}
