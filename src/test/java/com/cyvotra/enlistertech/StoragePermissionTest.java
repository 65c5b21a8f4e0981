/*
 * Builds a fresh CalligraphyActivity before each test and feeds its onRequestPermissionsResult a
 * write and read answer pair. The shadow package manager is set beforehand to report whether each
 * permission may still show a rationale. The tests then read the latest dialog: none when both are
 * granted, a retry button that requests again, or a settings button that opens the app details
 * page.
 */
package com.cyvotra.enlistertech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.cyvotra.enlistertech.Activity.CalligraphyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * BaseActivity's answers to the storage permission results, on the editor that asks for them.
 */
@RunWith(RobolectricTestRunner.class)
public class StoragePermissionTest {

    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;
    /**
     * These equal PackageManager.PERMISSION_GRANTED and PERMISSION_DENIED.
     */
    private static final int GRANTED = 0, DENIED = -1;

    private CalligraphyActivity editor;

    @Before
    public void openEditor() {
        editor = Robolectric.buildActivity(CalligraphyActivity.class).setup().get();
    }

    /** Delivers the user's answer; askable says whether the system may still prompt for each. */
    private AlertDialog answer(int write, boolean writeAskable, int read, boolean readAskable) {
        // On Android, a false rationale after a denial means the user chose not to be asked again;
        // the settings test builds that case for write.
        shadowOf(editor.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, writeAskable);
        shadowOf(editor.getPackageManager()).setShouldShowRequestPermissionRationale(READ, readAskable);
        // Request code 1 with WRITE before READ; the answers line up with the names by index.
        editor.onRequestPermissionsResult(1, new String[]{WRITE, READ}, new int[]{write, read});
        // getLatestDialog gives null if no dialog was shown in the test, which
        // allGrantedShowsNoDialog relies on.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String button(AlertDialog dialog) {
        return dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString();
    }

    @Test
    public void allGrantedShowsNoDialog() {
        assertNull(answer(GRANTED, false, GRANTED, false));
    }

    @Test
    public void deniedWriteBesideGrantedReadOffersRetryThatAsksAgain() {
        AlertDialog dialog = answer(DENIED, true, GRANTED, false);
        assertEquals("RE-TRY", button(dialog));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Retry asks for both permissions again, so the last request holds two names.
        assertEquals(2, shadowOf(editor).getLastRequestedPermission().requestedPermissions.length);
    }

    @Test
    public void aPermissionThatCanNoLongerBeAskedOpensTheAppSettings() {
        // Write is denied and can no longer be asked, so the settings path is expected even though
        // read could still be asked.
        AlertDialog dialog = answer(DENIED, false, DENIED, true);
        assertEquals("Open Setting", button(dialog));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(editor).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data is a package: URI built from the app's package name.
        assertEquals(Uri.parse("package:com.cyvotra.enlistertech"), settings.getData());
    }
}
