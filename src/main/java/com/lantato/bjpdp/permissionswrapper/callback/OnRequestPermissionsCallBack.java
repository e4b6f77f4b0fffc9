/*
 * At most one method runs per request; a cancelled request calls neither.
 */
package com.lantato.bjpdp.permissionswrapper.callback;

/**
 * The answer to PermissionWrapper.request(): onGrant when every permission is held, else onDenied
 * with a permission that was refused.
 */
public interface OnRequestPermissionsCallBack {
    void onGrant();

    void onDenied(String permission);
}
