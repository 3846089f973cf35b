package android.support.v7;

/**
 * Declares no methods; PropertyBase compares itself with any other Property through its resolved
 * target.
 */
public interface Property {
}
