/*
 * Holds two mutable static key strings, shared across the process.
 */
package ads;

public class CipherConstants {
    public static String primaryKey;
    public static String secondaryKey;
}
