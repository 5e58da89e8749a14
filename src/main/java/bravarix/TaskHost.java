package bravarix;

// State a task keeps while it runs; ScopedDelegate clears it afterwards.
public class TaskHost {
    /**
     * Public and untyped; callers cast to whatever type they stored.
     */
    public Object scopedState;
    public Object scopedData;
    public Object scopedResult;
    public Object scopedCache;
}
