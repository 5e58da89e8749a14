package bravarix;

import java.util.List;

/** Picks the head entry, the refs to show and the id of a row. */
public interface RowLimiter<R, E> {
    E getHead(R row);

    List limitRefs(R row);

    /**
     * Boxed type, so null is a possible result.
     */
    Long getRowId(R row);
}
