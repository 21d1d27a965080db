// Stand-in for Google sign-in (Play services), which can't be had here (sign-in service, not rebuilt).
package com.google.android.gms.common.api;

public final class Scope {
    private final String uri;

    public Scope(String uri) {
        this.uri = uri;
    }

    public String getScopeUri() {
        return uri;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Scope && ((Scope) o).uri.equals(uri);
    }

    @Override
    public int hashCode() {
        return uri.hashCode();
    }
}
