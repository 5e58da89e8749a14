/*
 * Final class with no fields or methods.
 */
package bravarix;

public final class Profile {
}
