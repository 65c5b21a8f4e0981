/*
 * Base activity for the app's screens: it creates the shared Utility, relaxes StrictMode, and asks
 * for external storage access. checkForPermission starts an asynchronous request that is answered
 * in onRequestPermissionsResult. On denial, that callback shows either a retry dialog, which calls
 * checkForPermission again, or a dialog that opens the app's system settings. requestPermission
 * follows the Android 11+ all-files-access settings route instead, and its result comes back
 * through onActivityResult under request code 2296.
 */
package com.cyvotra.enlistertech.Activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.Settings;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cyvotra.enlistertech.R;
import com.cyvotra.enlistertech.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends AppCompatActivity {

    public String AUTHORITY = "com.cyvotra.enlistertech.provider";
    /**
     * Assigned in onCreate, so a subclass must not use it before calling super.onCreate.
     */
    public Utility utility;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        utility = new Utility(this);
        // A VmPolicy built with no detections replaces the default one, which also turns off the
        // file-URI exposure check that Android enables by default.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // permitAll lets disk and network calls run on the main thread without StrictMode
        // penalties.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }


    /**
     * Returns true only when both read and write storage are already granted. Otherwise it asks
     * only for the missing ones and returns false at once. The answer arrives later in
     * onRequestPermissionsResult, so a caller that got false has to try its storage work again
     * after the grant.
     */
    public boolean checkForPermission() {
        int write_permission = ContextCompat.
                checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int read_permission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);


        List<String> listPermissionsNeeded = new ArrayList<>();

        if (write_permission != PackageManager.PERMISSION_GRANTED)
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (read_permission != PackageManager.PERMISSION_GRANTED)
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);

        if (!listPermissionsNeeded.isEmpty()) {
            // Request code 1 is the only code onRequestPermissionsResult acts on. alertView's
            // retry reaches this same request again.
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                    1);
            return false;
        } else
            return true;

    }

    /**
     * On Android 11 and above this opens the all-files-access screen for this package. If that
     * intent throws, it falls back to the general all-files-access list. Both routes use code
     * 2296, so the outcome is checked in onActivityResult. Below 11 it asks for write permission
     * through the normal runtime prompt instead.
     */
    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse(String.format("package:%s", getApplicationContext().getPackageName())));
                startActivityForResult(intent, 2296);
            } catch (Exception e) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                startActivityForResult(intent, 2296);
            }
        } else {
            //below android 11
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Worked cases: if both permissions are granted, both flags stay true and no dialog
        // appears. If one is denied but may still be asked for, only allgranted turns false and
        // the retry dialog is shown. An empty grantResults, as from an interrupted request, leaves
        // both flags true and shows nothing.
        if (requestCode == 1) {
            boolean showRationale = true;
            boolean allgranted = true;
            for (int i = 0; i < grantResults.length; i++) {
                String per = permissions[i];
                allgranted = allgranted && (grantResults[i] == PackageManager.PERMISSION_GRANTED);

                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    // False after a denial means the system will not show the prompt again. That
                    // case gets the settings dialog instead of a retry, and one such permission
                    // is enough.
                    showRationale = showRationale && ActivityCompat.shouldShowRequestPermissionRationale(this, per);
                }
            }

            // The settings dialog takes precedence over the retry dialog whenever the system will
            // no longer prompt for a denied permission.
            if (!showRationale) {
                new AlertDialog.Builder(this)
                        .setTitle("Permission Denied")
                        .setIcon(R.mipmap.ic_launcher)
                        .setCancelable(false)
                        .setMessage("Without those permission the app is unable to save images. App needs to save images in your external storage. Please allow it to access")
                        .setPositiveButton("Open Setting", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                                settingsIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // This comes back through onActivityResult with code 1, which that
                                // method does not handle, so permissions are not checked again
                                // automatically after settings.
                                startActivityForResult(settingsIntent, 1);
                            }
                        })
                        .show();
            } else if (!allgranted) {
                alertView();
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs only for the all-files-access screen started by requestPermission. If access is
        // still missing, it just shows a toast and does not ask again.
        if (requestCode == 2296) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (!Environment.isExternalStorageManager()) {
                    Toast.makeText(this, "Allow permission for storage access!", Toast.LENGTH_SHORT).show();
                }
            }
        }


    }


    /**
     * A dialog that cannot be cancelled and offers only RE-TRY. Dismissing it calls
     * checkForPermission again, which can lead back here through onRequestPermissionsResult if the
     * user denies once more.
     */
    private void alertView() {
        new AlertDialog.Builder(this)
                .setTitle("Permission Denied")
                .setIcon(R.mipmap.ic_launcher)
                .setCancelable(false)
                .setMessage("Without those permission the app is unable to access external storage. Please allow it to access")
                .setPositiveButton("RE-TRY", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        checkForPermission();
                    }
                })
                .show();
    }






}
