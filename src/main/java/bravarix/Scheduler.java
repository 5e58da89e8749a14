/*
 * Final class with no members.
 */
package bravarix;

public final class Scheduler {
}
