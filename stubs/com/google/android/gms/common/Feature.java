// Stand-in: Google Play services Feature (a named, versioned API dependency).
package com.google.android.gms.common;

public final class Feature {
    private final String name;
    private final long version;

    /**
     * Only toString reads the fields. The library's Feature also has getName and getVersion.
     */
    public Feature(String name, long version) {
        this.name = name;
        this.version = version;
    }

    @Override
    public String toString() {
        return "Feature{name=" + name + ", version=" + version + "}";
    }
}
