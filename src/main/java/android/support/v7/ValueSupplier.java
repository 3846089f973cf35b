/*
 * Supplies an untyped value on each getValue call.
 */
package android.support.v7;

public interface ValueSupplier {
    Object getValue();
}
