package pl.tajchert.nammu;

/**
 * Stand-in for Nammu's PermissionCallback (Nammu is not served here): told whether the asked
 * permission was granted.
 */
public interface PermissionCallback {
    void permissionGranted();

    void permissionRefused();
}
