/*
 * Default trial settings; DEFAULT sets a 30-day trial.
 */
package bravarix;

public record EvaluationDefaults(int getDays) {
    public static final EvaluationDefaults DEFAULT = new EvaluationDefaults(30);
}
