/*
 * Lower-cases strings and compares them ignoring case through a table, filled once in the static
 * initializer, that maps each char to Character.toLowerCase of it; both methods map one char at a
 * time, so lengths never change.
 */
package bravarix;

public class CaseInsensitive {
    private static final char[] LOWER_CASE_TABLE = new char[65536];

    public static String toLowerCase(String s) {
        char[] chars = s.toCharArray();

        for(int i = 0; i < chars.length; ++i) {
            chars[i] = LOWER_CASE_TABLE[chars[i]];
        }

        return new String(chars);
    }

    public static int compareIgnoreCase(String a, String b) {
        int minLength = Math.min(a.length(), b.length());

        int result;
        for(int i = 0; i < minLength; ++i) {
            char charA = LOWER_CASE_TABLE[a.charAt(i)];
            char charB = LOWER_CASE_TABLE[b.charAt(i)];
            if (charA != charB) {
                result = Character.compare(charA, charB);
                if (result < 0) {
                    return result;
                }

                if (result > 0) {
                    return result;
                }
            }
        }

        // Equal up to the shorter length means the shorter string sorts first, e.g. "ab" before
        // "ABc".
        result = Integer.compare(a.length(), b.length());
        return result;
    }

    static {
        for(char ch = 0; ch < '\uffff'; ++ch) {
            LOWER_CASE_TABLE[ch] = Character.toLowerCase(ch);
        }
        LOWER_CASE_TABLE['\uffff'] = '\uffff';

    }
}
