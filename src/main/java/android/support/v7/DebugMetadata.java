/*
 * Retained at runtime, so reflection can read it off a frame class. For example, a frame at label
 * 3 maps to l()[2].
 */
package android.support.v7;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Where a frame class comes from: version v, source file f, line l()[label - 1], method m, class c.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DebugMetadata {
    int v();

    String f();

    int[] l();

    String m();

    String c();
}
