/*
 * Lacks the library's permission name field; it holds only the two flags.
 */
package com.tbruyelle.rxpermissions2;

/**
 * Stand-in (see RxPermissions): one permission's answer.
 */
public class Permission {
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
