/*
 * Each test builds a fresh editor. open() clicks an editor button, takes the intent the editor
 * asked to start, builds that screen from the same intent and idles the main looper. giveBack()
 * then hands the screen's recorded result to the editor's onActivityResult. Native graphics mode
 * makes bitmaps hold real pixels, so colours and sizes can be compared.
 */
package com.cyvotra.enlistertech;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotra.enlistertech.Activity.CalligraphyActivity;
import com.cyvotra.enlistertech.Activity.GradientActivity;
import com.cyvotra.enlistertech.Activity.ShareImageActivity;
import com.cyvotra.enlistertech.Activity.StartCropActivity;
import com.cyvotra.enlistertech.Activity.StickerActivity;
import com.cyvotra.enlistertech.Activity.TextActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The editor joined with the screens it opens: each runs on the intent the editor started it with,
 * and what it returns goes back to the editor.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalligraphyActivityTest {

    private CalligraphyActivity editor;
    /**
     * The last intent started for a result; giveBack replies to it.
     */
    private Intent request;

    @Before
    public void openEditor() {
        // Runs AsyncTask work on the calling thread, so a screen's background work finishes before
        // the test goes on.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // setup() creates, starts and resumes the editor, so its default gradient is already
        // painted.
        editor = Robolectric.buildActivity(CalligraphyActivity.class).setup().get();
    }

    /** Clicks an editor button and starts the screen it asks for, as Android would. */
    private <T extends Activity> T open(int button, Class<T> screen) {
        editor.findViewById(button).performClick();
        // Taking the intent removes it from the queue, so the next call sees only a later request.
        request = shadowOf(editor).getNextStartedActivityForResult().intent;
        T activity = Robolectric.buildActivity(screen, request).setup().get();
        // Runs whatever the screen posted to the main looper during setup.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void giveBack(Activity screen) {
        // Robolectric matches the request intent to its request code and calls onActivityResult
        // with the screen's result code and intent.
        shadowOf(editor).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private Bitmap background() {
        // setImageBitmap installs a BitmapDrawable, so the cast holds for the gradient and the
        // cropped photo alike.
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.img_background)).getDrawable()).getBitmap();
    }

    @Test
    public void gradientIsAppliedAndACancelKeepsThePicture() {
        // Top-middle pixel of the 600-pixel bitmap; with the default TOP_BOTTOM orientation it
        // shows the first colour.
        int top = background().getPixel(300, 0);

        GradientActivity cancelled = open(R.id.btn_gradient, GradientActivity.class);
        cancelled.findViewById(R.id.img_flip).performClick();
        // Back cancels, so the flip is discarded and the pixel must stay the same.
        cancelled.findViewById(R.id.imgBack).performClick();
        giveBack(cancelled);
        assertEquals(top, background().getPixel(300, 0));

        GradientActivity gradient = open(R.id.btn_gradient, GradientActivity.class);
        // The second request still carries the defaults, showing that the cancel changed no state.
        assertEquals("ffbe65f2:ff16a1fa", request.getStringExtra("colors"));
        // Flipping swaps the two colours, so the top pixel changes once Done is applied.
        gradient.findViewById(R.id.img_flip).performClick();
        gradient.findViewById(R.id.done_Go).performClick();
        giveBack(gradient);
        assertNotEquals(top, background().getPixel(300, 0));
    }

    @Test
    public void pickedPhotoIsCroppedIntoTheBackground() throws Exception {
        // A plain 50 x 40 green PNG in the cache dir. Its file URI stands as the picker's reply.
        Bitmap photo = Bitmap.createBitmap(50, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GREEN);
        File file = new File(editor.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        editor.findViewById(R.id.btn_photo).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        // The picker's reply makes the editor start the crop screen, whose intent is taken here.
        request = shadowOf(editor).getNextStartedActivityForResult().intent;
        StartCropActivity crop = Robolectric.buildActivity(StartCropActivity.class, request).setup().get();
        crop.findViewById(R.id.llSave).performClick();
        // Idling lets the crop screen finish saving before its result is read.
        shadowOf(Looper.getMainLooper()).idle();
        giveBack(crop);

        assertEquals(50, background().getWidth());
        assertEquals(Color.GREEN, background().getPixel(10, 10));
    }

    @Test
    public void returnedTextIsShownAndEditedAgain() {
        TextActivity text = open(R.id.btn_text, TextActivity.class);
        // On a first open the editor sends no extras at all.
        assertNull(request.getExtras());
        ((EditText) text.findViewById(R.id.autoedittext)).setText("Ann");
        text.findViewById(R.id.btn_ok).performClick();
        giveBack(text);

        TextView name = editor.findViewById(R.id.txt_name);
        assertEquals("Ann", name.getText().toString());
        // White text with a black shadow is what TextActivity returned for this text.
        assertEquals(Color.WHITE, name.getCurrentTextColor());
        assertEquals(Color.BLACK, name.getShadowColor());

        open(R.id.btn_text, TextActivity.class);
        // The second open carries back the bundle from the first reply.
        assertEquals("Ann", request.getStringExtra("text"));
    }

    @Test
    public void tappedStickerIsShownOverThePicture() {
        ViewGroup picture = editor.findViewById(R.id.picture);
        int before = picture.getChildCount();
        StickerActivity stickers = open(R.id.btn_sticker, StickerActivity.class);
        // The fragment's view is the ScrollView, child 0 is the grid, and the grid's first child
        // is the first sticker.
        ViewGroup page = (ViewGroup) ((ViewGroup) stickers.getSupportFragmentManager().getFragments().get(0).requireView()).getChildAt(0);
        page.getChildAt(0).performClick();
        giveBack(stickers);

        assertEquals(before + 1, picture.getChildCount());
        ImageView sticker = (ImageView) picture.getChildAt(before);
        // Reads the decoded sticker bitmap, not the view's layout size.
        assertEquals(96, ((BitmapDrawable) sticker.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void saveWithPermissionOpensShareWithTheSavedPicture() {
        // Both permissions are granted, so the editor's permission check passes and the picture is
        // saved.
        shadowOf(editor.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        editor.findViewById(R.id.btn_save).performClick();

        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareImageActivity.class.getName(), share.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(share.getStringExtra("path"));
        // The saved width equals the frame's width, because the frame is drawn at its laid-out
        // size.
        assertEquals(editor.findViewById(R.id.picture).getWidth(), saved.getWidth());
    }

    @Test
    public void saveWithoutPermissionAsksForItAndOpensNothing() {
        // No permissions are granted here, so the check fails.
        editor.findViewById(R.id.btn_save).performClick();

        // Only the system's permission prompt opens.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(editor).getNextStartedActivity().getAction());
        assertNull(shadowOf(editor).getNextStartedActivity());
        // Request code 1 is the one the editor's comment reserves for BaseActivity.
        assertEquals(1, shadowOf(editor).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf(editor).getLastRequestedPermission().requestedPermissions);
    }
}
