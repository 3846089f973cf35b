/*
 * Declares an empty class with no fields or methods of its own.
 */
package android.support.v7;

public class Placeholder {
}
