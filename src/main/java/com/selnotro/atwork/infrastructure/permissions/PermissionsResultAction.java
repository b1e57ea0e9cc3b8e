package com.selnotro.atwork.infrastructure.permissions;

/**
 * What to do once permissions were asked for: onGranted when all were granted, otherwise
 * onDenied with the first permission refused.
 */
public abstract class PermissionsResultAction {

    public abstract void onGranted();

    public abstract void onDenied(String permission);
}
