/*
 * Holds the request codes and permission-name arrays that the app's Android runtime permission
 * requests use. Each request code is paired with one array by name.
 */
package com.telredex.app.asset_studio.util.permission;

public class PermissionsConstant {

    public static final int REQUEST_CAMERA = 1;
    public static final int REQUEST_EXTERNAL_READ = 2;
    public static final int REQUEST_EXTERNAL_WRITE = 3;
    public static final int REQUEST_ACCESS_FINE_LOCATION = 4;
    public static final int REQUEST_GET_ACCOUNTS = 5;
    /**
     * The camera group also asks for external-storage write access, so one camera request covers
     * both permissions.
     */
    public static final String[] PERMISSIONS_CAMERA = {
            android.Manifest.permission.CAMERA
            , android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
            PERMISSIONS_EXTERNAL_WRITE = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
            PERMISSIONS_EXTERNAL_READ = {android.Manifest.permission.READ_EXTERNAL_STORAGE},
            PERMISSIONS_ACCESS_FINE_LOCATION = {android.Manifest.permission.ACCESS_FINE_LOCATION},
            PERMISSIONS_GET_ACCOUNTS = {android.Manifest.permission.GET_ACCOUNTS};

}
