/*
 * Anything that can report the path it asks for.
 */
package android.support.v7;

public interface ValueRequest {
    String getPath();
}
