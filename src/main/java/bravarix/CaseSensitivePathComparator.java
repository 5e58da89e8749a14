/*
 * Orders RepoPath objects case-sensitively through RepoPath.compare; non-RepoPath arguments fail
 * the casts.
 */
package bravarix;

class CaseSensitivePathComparator extends PathComparator {
    CaseSensitivePathComparator() {
    }

    public int compareCase(RepoPath pathA, RepoPath pathB) {
        return RepoPath.compare(pathA, pathB, false);
    }

    @Override
    public int compare(Object pathA, Object pathB) {
        return this.compareCase((RepoPath)pathA, (RepoPath)pathB);
    }
}
