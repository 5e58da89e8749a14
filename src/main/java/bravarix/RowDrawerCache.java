package bravarix;

import org.eclipse.jgit.lib.Repository;

/** Ref name to the label drawn for it, without refs/heads/ and the like when shortNames is set. */
public class RowDrawerCache extends RowCache {
    public RowDrawerCache(boolean shortNames, int scale) {
        // Keys must be String; with shortNames set any other key fails the cast.
        super(ref -> shortNames ? Repository.shortenRefName((String) ref) : ref);
    }
}
