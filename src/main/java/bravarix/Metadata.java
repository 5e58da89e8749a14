/*
 * A final class with no fields, methods or constructors declared.
 */
package bravarix;

public final class Metadata {
}
