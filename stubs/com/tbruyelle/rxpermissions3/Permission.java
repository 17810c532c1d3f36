// Stand-in for RxPermissions' Permission result (com.github.tbruyelle:rxpermissions, not served
// here).
package com.tbruyelle.rxpermissions3;

public class Permission {
    public final String name;
    public final boolean granted;

    public Permission(String name, boolean granted) {
        this.name = name;
        this.granted = granted;
    }
}
