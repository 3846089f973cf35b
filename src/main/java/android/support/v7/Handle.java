package android.support.v7;

/**
 * Declares no methods; what Resolver.resolve hands back.
 */
public interface Handle {
}
