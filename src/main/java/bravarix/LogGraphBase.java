package bravarix;

import java.util.List;

/** The log graph's column options (static); an enabled option hides that part inside the graph cell. */
public class LogGraphBase {
    /**
     * Options are static and shared; the constructor keeps neither of its arguments. enabled
     * starts false.
     */
    static final Option authorColumnOption = new Option();
    static final Option dateColumnOption = new Option();

    public LogGraphBase(List columnOptions, AbstractGraphColumn graphColumn) {
    }

    static class Option {
        boolean enabled;

        boolean isEnabled() {
            return enabled;
        }
    }
}
