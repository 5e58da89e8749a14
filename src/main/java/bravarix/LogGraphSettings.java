/*
 * Reads the ref and rename length limits once, when the class is loaded, and keeps the base
 * class's column setup.
 */
package bravarix;

import java.util.List;

public class LogGraphSettings extends LogGraphBase {

    static final int maxRefsLength = new RefMaxLengthProp().getValue();
    static final int maxRenameLength = new RenameMaxLengthProp().getValue();

    public LogGraphSettings(List columnOptions, AbstractGraphColumn graphColumn) {
        super(columnOptions, graphColumn);
    }
}
