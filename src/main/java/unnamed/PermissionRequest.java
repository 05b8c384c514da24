/*
 * Three notifications without arguments; the service decides which of them to call and when.
 */
package unnamed;

/**
 * What the main activity hands the main-page service's checkPermission: told when a permission
 * request starts, when the permissions are granted, and when the request stops without them.
 */
public interface PermissionRequest {

    void onRequestStart();

    void onGranted();

    void onRequestStop();
}
