/*
 * Holds a context to test whether READ_EXTERNAL_STORAGE is granted, and shows an alert whose OK
 * button asks the system for that permission. The check and the dialog are independent: showing
 * the dialog performs no check, and the user's answer arrives through the passed activity's
 * permission-result callback under request code 1.
 */
package com.symero.homeworkout.utility;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Checks and asks for the external-storage read permission, which PlayActivity needs for its
 * background music file.
 */
public class PermissionDialog {

    /**
     * Used only by the permission check; the dialog uses the activity passed to it, because
     * requestPermissions needs an Activity.
     */
    private final Context context;

    public PermissionDialog(Context context) {
        this.context = context;
    }

    public boolean checkStoragePermission() {
        // True only when the permission is granted; denied and never-asked both give false.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * No negative button is set, so dismissing the dialog by back or an outside tap requests
     * nothing.
     */
    public void storagePermissionDialogShow(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Storage permission")
                .setMessage("Allow reading storage so the workout can play your background music.")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Request code 1 identifies this request in the activity's result
                        // callback.
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                    }
                })
                .show();
    }
}
