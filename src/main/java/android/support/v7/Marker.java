/*
 * Declares an empty interface with no members for types to implement.
 */
package android.support.v7;

public interface Marker
{

}
