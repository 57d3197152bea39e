/*
 * Holds one integer resource id constant in nested, non-instantiable holder classes.
 */
package app.resources;

public final class ResourceIds {
    private ResourceIds() {}

    public static final class ResourceIdValues {
        private ResourceIdValues() {}

        public static final int resourceId = 2131231147;
    }
}
