/*
 * A trial of getDays days counted from getStart; with 30 days, the day 30 days after the start
 * leaves 0 days and is already expired.
 */
package bravarix;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

/** A trial of getDays days from getStart. */
public record Evaluation(LocalDate getStart, int getDays) {
    public long getDaysLeft(LocalDate today) {
        return getDays - ChronoUnit.DAYS.between(getStart, today);
    }

    public boolean isExpired(LocalDate today) {
        return getDaysLeft(today) <= 0;
    }
}
