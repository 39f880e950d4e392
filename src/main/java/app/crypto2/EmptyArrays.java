/*
 * Holds one shared zero-length int array for callers that need an empty int array.
 */
package app.crypto2;

public final class EmptyArrays {

    public static final int[] EMPTY = {};
}
