/*
 * Turns path strings into Paths by replacing one registered prefix, such as "~" for the user's
 * home when tilde expansion is on, before PathUtils.toNativePath converts the result. Prefixes
 * live in a PropertyStore filled through mapPrefix or mapPrefixString, and toMappedString looks a
 * Path's string up in that same store.
 */
package bravarix;

import java.io.File;
import java.nio.file.Path;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TildePathMapper implements PathMapper {
    /**
     * Read once at class load, with Platform.supportsTilde() passed to the property lookup.
     */
    private static final boolean tildeEnabled = new TildeProperty().getValue(Platform.supportsTilde());
    private final PropertyStore store = PropertyStore.create();

    public TildePathMapper() {
    }

    public static TildePathMapper create() {
        TildePathMapper result = new TildePathMapper();
        // Only create() registers the "~" prefix; the plain constructor leaves the store empty.
        if (tildeEnabled) {
            result.mapPrefixString("~", SystemProperties.USER_HOME);
        }

        return result;
    }

    @Override
    @Nullable
    public Path toPath(@NotNull String path) {
        Iterator iterator = this.store.keys().iterator();

        while(true) {
            while(iterator.hasNext()) {
                String from = (String)iterator.next();
                // A prefix matches only at the end of the string or before '/' or the platform
                // separator, so "~/docs" becomes home + "/docs" while "~user" is left alone; the
                // first match in key order wins and at most one replacement is made.
                if (path.startsWith(from) && (path.length() == from.length() || path.charAt(from.length()) == '/' || path.charAt(from.length()) == File.separatorChar)) {
                    path = this.store.get(from) + path.substring(from.length());
                    break;
                }
            }

            return PathUtils.toNativePath(path);
        }
    }

    @Override
    @NotNull
    public String toMappedString(@NotNull Path path) {
        // The flag is true on platforms with drive letters or backslash separators.
        return this.store.get(path.toString(), Platform.hasDriveLetters() || Platform.usesBackslashes());
    }

    public void mapPrefix(@NotNull String oldPrefix, @NotNull Path newPrefix) {
        // The new prefix is stored in native string form.
        this.mapPrefixString(oldPrefix, PathUtils.toNativeString(newPrefix));
    }

    public void mapPrefixString(@NotNull String oldPrefix, @NotNull String newPrefix) {
        this.store.put(oldPrefix, newPrefix);
    }
}
