package bravarix;

import java.util.List;

/** The ref names shown for a log item. */
public interface RefProvider {
    List createRefPairs(LogItem item);

    static RefProvider empty() {
        // Gives an immutable empty list for every item.
        return item -> List.of();
    }
}
