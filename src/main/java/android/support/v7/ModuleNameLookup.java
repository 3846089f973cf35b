/*
 * Reaches Class.getModule and Module.getName by reflection, so the code also runs where getModule
 * does not exist. Any reflective failure turns into null.
 */
package android.support.v7;

public final class ModuleNameLookup {

    public static final ModuleNameLookup INSTANCE = new ModuleNameLookup();

    /**
     * The name of the module holding the frame's class, or null when it has none (an unnamed
     * module, or no module system as on Android).
     */
    public String getModuleName(ContinuationImpl frame) {
        try {
            Object module = Class.class.getMethod("getModule").invoke(frame.getClass());
            return (String) module.getClass().getMethod("getName").invoke(module);
        } catch (Exception e) {
            return null;
        }
    }
}
