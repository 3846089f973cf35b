/*
 * Pairs a config with a Descriptor that only carries a name; both fields are final once built.
 */
package android.support.v7;

public class ValueConfig {

    public final ValueConfig.Descriptor descriptor;

    public ValueConfig(ValueConfig.Descriptor descriptor) {
        this.descriptor = descriptor;
    }

    public static class Descriptor {

        public final String name;

        public Descriptor(String name) {
            this.name = name;
        }
    }
}
