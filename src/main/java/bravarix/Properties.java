/*
 * Final class with no members, distinct from the java.util.Properties that StartupProperties
 * imports.
 */
package bravarix;

public final class Properties {
}
