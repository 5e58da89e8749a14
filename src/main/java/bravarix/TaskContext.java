/*
 * Context passed to Task.run; it has no members.
 */
package bravarix;

public class TaskContext {
}
