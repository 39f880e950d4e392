/*
 * Declares an empty class with no fields or methods.
 */
package ads;

public class EmptyAdHelper {
}
