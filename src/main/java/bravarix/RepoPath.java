/*
 * Represents a slash-separated repository path in two interoperating forms: absolute nodes hang
 * off ROOT through parent links and build their text on demand, while string nodes, made by ofPath
 * for parse, ofAbsolute and multi-segment resolve, store a full path starting with '/'. Most
 * queries test the absolute flag and walk parents when both paths are linked, falling back to
 * string work otherwise and counting mixed pairs through recordExpensiveCall. Equality compares
 * across both forms, hashes XOR per-segment hashes in either form, and compare supplies the order
 * the PathComparator singletons use.
 */
package bravarix;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RepoPath {
    /**
     * Read once from system properties, default false; the first enables the counter, the second
     * also prints a stack trace on every 1000th counted call.
     */
    private static final boolean measureExpensive = SystemProperties.getBoolean("core.fspath.measureExpensive", false);
    private static final boolean reportExpensive = SystemProperties.getBoolean("core.fspath.reportExpensive", false);
    /**
     * The single depth-0 node, with empty name and text "/"; the constructor flags it absolute, so
     * child() chains built from it are absolute.
     */
    public static final RepoPath ROOT = new RepoPath(null, "", "/", 0);
    private static volatile int expensiveCallCount = 0;
    /**
     * Not reassigned anywhere in this class, so every construction runs the invariant checks.
     */
    private static boolean checksEnabled = true;
    private final RepoPath parent;
    private final String name;
    /**
     * Segment count, 0 for ROOT and 2 for "/a/b", held below Short.MAX_VALUE by the constructor
     * check.
     */
    private final short depth;
    /**
     * Null only for absolute non-root nodes, whose text joinPath rebuilds from the parent chain.
     */
    @Nullable
    private final String fullPath;
    /**
     * Bit 1 marks a node linked to ROOT through parents, set for ROOT and inherited from an
     * absolute parent.
     */
    private byte flags;
    /**
     * -1 means not yet computed, so a real hash of -1 is stored as 0.
     */
    private int cachedHash;

    @NotNull
    public static RepoPath parse(@NotNull String pathStr) {
        // normalize strips one leading and one trailing slash and a lone "." first, so "/a/b/"
        // gives "/a/b" and "." gives ROOT.
        return ofPath("/" + normalize(pathStr));
    }

    @NotNull
    public static RepoPath ofAbsolute(@NotNull String absoluteFullPath) {
        // No normalization here: a leading slash yields "//" and a trailing one an empty last
        // name, both rejected by the constructor checks; "" gives ROOT.
        return ofPath("/" + absoluteFullPath);
    }

    private RepoPath(@Nullable RepoPath parent, @NotNull String name, @Nullable String fullPath, int depth) {
        this.cachedHash = -1;
        // Exactly one of parent and fullPath is given, a given fullPath must equal parent plus
        // name, and only depth 0 has an empty name and the text "/".
        if (checksEnabled) {
            Check.check(depth >= 0 && depth < Short.MAX_VALUE);
            Check.check(parent != null ^ fullPath != null);
            Check.check(parent == null || parent.depth + 1 == depth);
            Check.check(name.indexOf('/') < 0);
            Check.check(parent == null || fullPath == null || fullPath.length() > 0);
            Check.check(parent == null || fullPath == null || (parent.toPathString(true) + "/" + name).equals(fullPath));
            Check.check(fullPath == null || !fullPath.contains("//"));
            Check.check(fullPath == null || fullPath.startsWith("/"));
            Check.check(depth == 0 == name.isEmpty());
            Check.check(depth == 0 == Objects.equals(fullPath, "/"));
            Check.check(depth != 0 || parent == null);
        }

        // A child of a linked node stays linked and stores no text; a child of a string node gets
        // its text now, e.g. "/a" plus "b" gives "/a/b", and still keeps the parent.
        boolean absolute = parent != null && parent.hasFlag(1);
        if (!absolute && fullPath == null) {
            fullPath = joinPath(Check.nonNull(parent), name, false);
        }

        this.parent = parent;
        this.name = name;
        this.fullPath = fullPath;
        this.flags = (byte)(this.flags | (absolute ? 1 : 0));
        this.depth = (short)depth;
        // ROOT has no parent to inherit the flag from, so it is forced on here to anchor every
        // linked chain.
        if (depth == 0) {
            this.flags = 1;
        }

        Check.check(this.isAbsolute() || fullPath != null);
        // XOR of each segment's hashCode; the empty first piece of "/a/b" adds 0, and the lazy
        // branch in hashCode XORs the same per-segment values along the parent chain.
        if (fullPath != null) {
            int hash = 0;
            String[] parts = fullPath.split("/");
            int count = parts.length;

            for(int i = 0; i < count; ++i) {
                String part = parts[i];
                hash ^= part.hashCode();
            }

            this.cachedHash = hash == -1 ? 0 : hash;
        }

    }

    @Override
    public String toString() {
        return this.toFullPath();
    }

    @Override
    public int hashCode() {
        // Only linked non-root nodes reach the lazy branch; ROOT got its value in the constructor.
        if (this.cachedHash != -1) {
            return this.cachedHash;
        } else {
            int hash = this.parent.hashCode() ^ this.name.hashCode();
            if (hash == -1) {
                hash = 0;
            }

            this.cachedHash = hash;
            return hash;
        }
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (o != null && o.getClass() == this.getClass()) {
            return pathsEqual(this, (RepoPath)o);
        } else {
            return false;
        }
    }

    public boolean isRoot() {
        return this.depth == 0;
    }

    public boolean isAbsolute() {
        return this.hasFlag(1);
    }

    @NotNull
    public String getName() {
        return this.name;
    }

    @NotNull
    public String getPathString() {
        return this.toFullPath();
    }

    @NotNull
    public String getNativePath() {
        return this.buildPath(true, false);
    }

    @Nullable
    public RepoPath getParent() {
        // String nodes ignore any stored parent and derive a new one from their text; only ROOT
        // returns null.
        return this.isAbsolute() ? this.parent : this.computeParent();
    }

    @NotNull
    public RepoPath requireParent() {
        // Fails through Check.nonNull only on ROOT.
        return Check.nonNull(this.getParent());
    }

    public boolean contains(@NotNull RepoPath other) {
        return this.containsPath(other, true);
    }

    @Nullable
    public RepoPath getFirstSegment() {
        // Yields the depth-1 ancestor, or this path at depth 1; ROOT gives null.
        return this.isAbsolute() ? this.getDepthOneAncestor() : this.getFirstSegmentNode();
    }

    @Nullable
    public RepoPath relativeTo(@NotNull RepoPath other) {
        // Relative to ROOT a path is itself; otherwise the result restarts at ROOT, e.g. "/a/b"
        // relative to "/a" is "/b", and null means this is not under other.
        if (other.depth == 0) {
            return this;
        } else if (this.isAbsolute() && other.isAbsolute()) {
            return this.rebaseOnto(other);
        } else {
            if (this.isAbsolute() || other.isAbsolute()) {
                recordExpensiveCall();
            }

            return this.relativizeTo(other);
        }
    }

    @NotNull
    public RepoPath requireRelativeTo(@NotNull RepoPath other) {
        return Check.nonNull(this.relativeTo(other));
    }

    @NotNull
    public String[] getSegments() {
        if (this.depth == 0) {
            return new String[0];
        } else if (this.isAbsolute()) {
            return this.buildSegments();
        } else {
            return this.splitRelativeSegments();
        }
    }

    @NotNull
    public String getRelativePath() {
        if (this.depth == 0) {
            return ".";
        } else {
            return this.toFullPath().substring(1);
        }
    }

    @NotNull
    public RepoPath resolve(@NotNull String sub) {
        // "" and "." return this, one segment becomes a child in this path's form, and several
        // become a string node, e.g. "/a" with "b/c/" gives "/a/b/c"; toPathString(true) stops
        // ROOT from adding a second slash.
        sub = normalize(sub);
        if (sub.isEmpty()) {
            return this;
        } else if (sub.indexOf('/') >= 0) {
            Check.check(!sub.contains("//"), sub);
            return ofPath(this.toPathString(true) + "/" + sub);
        } else {
            return this.child(sub);
        }
    }

    @NotNull
    public RepoPath resolveSibling(@NotNull String sibling) {
        // Fails on ROOT through requireParent.
        RepoPath parentPath = this.requireParent();
        return parentPath.resolve(sibling);
    }

    @NotNull
    public RepoPath child(@NotNull String subSegment) {
        // An empty name passes these checks but fails the constructor check, since only depth 0
        // may have one.
        Check.require(subSegment.indexOf('/') < 0, "slash");
        Check.require(!subSegment.equals("."), "dot");
        return new RepoPath(this, subSegment, null, this.depth + 1);
    }

    @NotNull
    public RepoPath appendChild(@NotNull String subSegment) {
        // Unlike child, "." is not rejected here.
        Check.check(subSegment.indexOf('/') < 0);
        return new RepoPath(this, subSegment, null, this.depth + 1);
    }

    private boolean containsPath(@NotNull RepoPath other, boolean andEqual) {
        // ROOT contains every deeper path and, when andEqual is set, itself too.
        if (this.depth == 0) {
            return andEqual || other.depth > 0;
        } else if (this.isAbsolute() && other.isAbsolute()) {
            return this.containsAbsolute(other, andEqual);
        } else {
            if (this.isAbsolute() || other.isAbsolute()) {
                recordExpensiveCall();
            }

            return this.containsRelative(other, andEqual);
        }
    }

    private RepoPath computeParent() {
        String full = this.toFullPath();
        int lastSlash = full.lastIndexOf('/');
        // A last slash at index 0 means depth 1 and parent ROOT; "/a/b/c" gives "/a/b".
        return lastSlash == 0 ? ROOT : ofPath(full.substring(0, lastSlash));
    }

    private boolean containsAbsolute(@NotNull RepoPath other, boolean andEqual) {
        RepoPath parent = other;

        // Lifts other to this depth; it is contained only if that ancestor equals this, and
        // strictly deeper when andEqual is false.
        while(parent.parent != null && parent.depth > this.depth) {
            parent = parent.parent;
        }

        if (parent.depth < this.depth) {
            return false;
        } else if (parent.depth == this.depth) {
            return parent.equals(this) && (andEqual || other.depth > this.depth);
        } else {
            return false;
        }
    }

    private boolean containsRelative(@NotNull RepoPath other, boolean andEqual) {
        String thisFullPath = this.toFullPath();
        String otherFullPath = other.toFullPath();
        // The strict case needs at least one extra char, and the prefix must end at a segment
        // boundary, so "/a" contains "/a/b" but not "/ab".
        if (otherFullPath.length() < thisFullPath.length() + (andEqual ? 0 : 1)) {
            return false;
        } else if (!otherFullPath.startsWith(thisFullPath)) {
            return false;
        } else {
            return thisFullPath.endsWith("/") || andEqual && otherFullPath.length() == thisFullPath.length() || otherFullPath.charAt(thisFullPath.length()) == '/';
        }
    }

    @Nullable
    private RepoPath getDepthOneAncestor() {
        RepoPath parent = this;

        do {
            if (parent.depth == 0) {
                return null;
            }

            if (parent.depth == 1) {
                return parent;
            }

            parent = parent.parent;
        } while(true);
    }

    @Nullable
    private RepoPath getFirstSegmentNode() {
        String path = Check.nonNull(this.fullPath);
        // The search starts at index 1 to skip the leading slash: "/a/b/c" gives "/a", and "/a"
        // stays "/a".
        int end = path.indexOf('/', 1);
        int firstSegmentEnd = end > 0 ? end : path.length();
        return ofPath(path.substring(0, firstSegmentEnd));
    }

    @Nullable
    private RepoPath rebaseOnto(@NotNull RepoPath other) {
        // Nodes below other's depth are collected innermost first; for "/a/b/c" on "/a" that is c
        // then b, rebuilt in reverse under ROOT as the linked path "/b/c".
        List<RepoPath> remainder = null;
        RepoPath mine = this;

        while(mine.parent != null && mine.depth > other.depth) {
            if (remainder == null) {
                remainder = new ArrayList<>();
            }

            remainder.add(mine);
            mine = mine.parent;
        }

        // Happens only when this started shallower than other.
        if (mine.depth < other.depth) {
            return null;
        } else if (mine.depth == other.depth) {
            if (!mine.equals(other)) {
                return null;
            } else {
                RepoPath rebased = ROOT;
                if (remainder != null) {
                    for(int i = remainder.size() - 1; i >= 0; --i) {
                        RepoPath node = remainder.get(i);
                        rebased = new RepoPath(rebased, node.name, null, rebased.depth + 1);
                    }
                }

                return rebased;
            }
        } else {
            return null;
        }
    }

    @Nullable
    private RepoPath relativizeTo(@NotNull RepoPath other) {
        String thisStr = this.toFullPath();
        // other is never ROOT here, so otherStr is its full text; the remainder keeps its leading
        // slash, and "/ab" against "/a" fails the boundary test.
        String otherStr = other.toPathString(true);
        if (!thisStr.startsWith(otherStr)) {
            return null;
        } else if (thisStr.length() == otherStr.length()) {
            return ROOT;
        } else {
            return thisStr.charAt(otherStr.length()) != '/' ? null : ofPath(thisStr.substring(otherStr.length()));
        }
    }

    private String[] buildSegments() {
        // Filled from the end while walking up, so "/a/b" yields ["a", "b"].
        String[] segments = new String[this.depth];
        int i = this.depth - 1;

        for(RepoPath parent = this; parent.parent != null && i >= 0; --i) {
            segments[i] = parent.name;
            parent = parent.parent;
        }

        Check.check(i < 0);
        return segments;
    }

    private String[] splitRelativeSegments() {
        // "/a/b" splits into ["", "a", "b"]; the copy drops the empty first piece.
        String[] segments = Check.nonNull(this.fullPath).split("/");
        return Arrays.copyOfRange(segments, 1, segments.length);
    }

    private String toFullPath() {
        return this.toPathString(false);
    }

    // Path with leading slash; the root gives "" instead of "/" when emptyRoot is set.
    private String toPathString(boolean emptyRoot) {
        return this.buildPath(false, emptyRoot);
    }

    /**
     * relative drops the leading slash; ROOT gives "/" only when both flags are false, otherwise
     * "".
     */
    private String buildPath(boolean relative, boolean emptyRoot) {
        if (this.depth == 0) {
            return !relative && !emptyRoot ? "/" : "";
        } else if (this.fullPath != null) {
            return relative ? this.fullPath.substring(1) : this.fullPath;
        } else {
            return joinPath(this.parent, this.name, relative);
        }
    }

    private boolean hasFlag(int flag) {
        return (this.flags & flag) == flag;
    }

    private static String normalize(@NotNull String input) {
        // At most one slash is stripped at each end: "/" becomes "" via startIndex 1 and endIndex
        // 1, "/a/" becomes "a", and inner "." or ".." segments stay.
        int startIndex = 0;
        if (input.startsWith("/")) {
            ++startIndex;
        }

        int endIndex = input.length();
        if (input.endsWith("/") && endIndex > 1) {
            --endIndex;
        }

        if (startIndex > 0 || endIndex < input.length()) {
            input = input.substring(startIndex, endIndex);
        }

        if (input.equals(".")) {
            return "";
        } else {
            return input;
        }
    }

    private static boolean pathsEqual(RepoPath a, RepoPath b) {
        // Identity or two stored texts settle it at once; otherwise names must match level by
        // level, and string nodes rise through computeParent, so mixed forms meet at ROOT.
        while(a != null && b != null) {
            if (a == b) {
                return true;
            }

            if (a.fullPath != null && b.fullPath != null) {
                return Objects.equals(a.fullPath, b.fullPath);
            }

            if (!a.name.equals(b.name)) {
                return false;
            }

            a = a.getParent();
            b = b.getParent();
        }

        return a == null && b == null;
    }

    private static String joinPath(RepoPath path, String name, boolean relative) {
        // Recurses up to the nearest node with stored text, then appends names on the way back:
        // ROOT, a, b gives "/a" + "/b", or "a/b" when relative.
        if (path.fullPath == null) {
            return joinPath(path.parent, path.name, relative) + "/" + name;
        } else if (path.depth == 0) {
            if (relative) {
                return name;
            } else {
                return "/" + name;
            }
        } else {
            return (relative ? path.fullPath.substring(1) : path.fullPath) + "/" + name;
        }
    }

    private static RepoPath ofPath(String fullPath) {
        // Depth is the piece count minus the empty first piece: "/a/b" gives depth 2 and name "b";
        // the text must start with '/' to pass the constructor checks.
        int indexSlash = fullPath.lastIndexOf('/');
        if (fullPath.isEmpty()) {
            return ROOT;
        } else {
            if (fullPath.equals("/")) {
                return ROOT;
            } else {
                String[] segments = fullPath.split("/");
                Check.check(segments.length < Short.MAX_VALUE);
                short depth = (short)(segments.length - 1);
                return new RepoPath(null, fullPath.substring(indexSlash + 1), fullPath, depth);
            }
        }
    }

    public static int compare(@NotNull RepoPath a, @NotNull RepoPath b, boolean caseInsensitive) {
        // Linked pairs lift the deeper path to the shallower depth, compare names from ROOT down,
        // and on a tie put the ancestor first, so "/a" precedes "/a/b". Otherwise slashes become
        // spaces, which sort below letters, digits and most punctuation, so "/a/b" precedes "/a-b"
        // here as in the linked branch.
        if (a.hasFlag(1) && b.hasFlag(1)) {
            boolean aWasDeeper = false;
            boolean bWasDeeper = false;

            while(a.depth > b.depth) {
                a = a.parent;
                aWasDeeper = true;
            }

            while(b.depth > a.depth) {
                b = b.parent;
                bWasDeeper = true;
            }

            int rv = comparePaths(a, b, caseInsensitive);
            if (rv != 0) {
                return rv;
            } else if (aWasDeeper) {
                return 1;
            } else {
                return bWasDeeper ? -1 : 0;
            }
        } else {
            recordExpensiveCall();
            String aNames = (a.getPathString() + "/").replace('/', ' ');
            String bNames = (b.getPathString() + "/").replace('/', ' ');
            return caseInsensitive ? CaseInsensitive.compareIgnoreCase(aNames, bNames) : aNames.compareTo(bNames);
        }
    }

    /**
     * Both arguments must share a depth; the recursion compares from ROOT down, so the differing
     * name nearest ROOT decides.
     */
    private static int comparePaths(RepoPath a, RepoPath b, boolean ignoreCase) {
        if (a == b) {
            return 0;
        } else {
            Check.check(a.isAbsolute());
            Check.check(b.isAbsolute());
            if (a.parent == null) {
                Check.check(b.parent == null);
                return 0;
            } else {
                int compare = comparePaths(a.parent, b.parent, ignoreCase);
                if (compare != 0) {
                    return compare;
                } else {
                    return ignoreCase ? CaseInsensitive.compareIgnoreCase(a.name, b.name) : a.name.compareTo(b.name);
                }
            }
        }
    }

    private static void recordExpensiveCall() {
        if (measureExpensive) {
            ++expensiveCallCount;
            if (reportExpensive && expensiveCallCount % 1000 == 0) {
                (new Exception()).printStackTrace();
            }

        }
    }

    @NotNull
    public static Path resolvePath(@NotNull Path root, @NotNull RepoPath repoPath) throws IOException {
        // getNativePath gives the text without its leading slash, "" for ROOT, before PathUtils
        // receives it with root.
        return PathUtils.resolveNative(root, repoPath.getNativePath());
    }

    @Nullable
    public static Path findPath(@NotNull Path root, @NotNull RepoPath repoPath) {
        return PathUtils.findNative(root, repoPath.getNativePath());
    }

}
