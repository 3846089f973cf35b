package android.support.v7;

/**
 * Declares no methods; PropertyBase compares itself with any other VertxRoute through its resolved
 * target.
 */
public interface VertxRoute {
}
