package bravarix;

public final class TextUtils {
    // Makes control characters visible (\n, \r, \t, \\uXXXX) so text draws on one line.
    public static String escape(String text) {
        if (text == null) {
            // Null gives an empty string, never null.
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
                case '\n' -> sb.append("\\n");
                case '\r' -> sb.append("\\r");
                case '\t' -> sb.append("\\t");
                default -> sb.append(Character.isISOControl(c) ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            }
        }
        return sb.toString();
    }
}
