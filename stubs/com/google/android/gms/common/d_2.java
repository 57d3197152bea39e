// Stand-in: Google Play services Feature (a named, versioned API dependency) under its obfuscated name.
package com.google.android.gms.common;

public final class d_2 {
    private final String name;
    private final long version;

    public d_2(String name, long version) {
        this.name = name;
        this.version = version;
    }

    @Override
    public String toString() {
        return "Feature{name=" + name + ", version=" + version + "}";
    }
}
