/*
 * Writes a 200 x 100 red PNG to the cache folder and opens StartCropActivity with its file URI.
 * The test then drives the CropImageView with synthetic touches and checks that a quarter turn
 * followed by shrinking the frame saves a file of the expected size, and that exit cancels. Native
 * graphics mode makes decoding, rotating and cropping produce real pixel sizes.
 */
package com.cyvotra.enlistertech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.cyvotra.enlistertech.Activity.StartCropActivity;
import com.isseiaoki.simplecropview.CropImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartCropActivityTest {

    private StartCropActivity open() throws Exception {
        Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picture is passed as a file: URI string in the picture extra.
        Intent intent = new Intent().putExtra("picture", Uri.fromFile(file).toString());
        return Robolectric.buildActivity(StartCropActivity.class, intent).setup().get();
    }

    /** Drags from one point of the picture to another, both in the picture's pixels. */
    private static void drag(CropImageView view, float fromX, float fromY, float toX, float toY) {
        // mapPoints turns picture pixels into view coordinates through the image matrix, which is
        // where a real finger would touch; the crop view maps them back when it handles the touch.
        float[] points = {fromX, fromY, toX, toY};
        view.getImageMatrix().mapPoints(points);
        long now = SystemClock.uptimeMillis();
        // All three events share one timestamp and a zero meta state. The single MOVE carries the
        // whole distance, so the dragged edges jump straight to the target.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, points[0], points[1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, points[2], points[3], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, points[2], points[3], 0));
    }

    @Test
    public void rotatedAndCroppedPictureIsSavedAndReturned() throws Exception {
        StartCropActivity activity = open();
        CropImageView cropView = activity.findViewById(R.id.cropImageView);

        activity.findViewById(R.id.imgRotate).performClick();
        // Runs whatever the rotate click posted to the main looper, so the drag below maps points
        // through the rotated picture's matrix.
        shadowOf(Looper.getMainLooper()).idle();
        // Now 100 x 200: the bottom-right corner goes in.
        drag(cropView, 100, 200, 60, 150);

        // Any AsyncTask that the save starts runs inline on this thread, so its work is done by
        // the time the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity.findViewById(R.id.llSave).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String path = shadowOf(activity).getResultIntent().getStringExtra("croppedImagePath");
        assertTrue(new File(path).exists());
        BitmapFactory.Options size = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the PNG header into outWidth and outHeight, without
        // allocating pixels.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, size);
        // After the turn, the frame covers the whole 100 x 200 picture. The touch at (100, 200)
        // lands on the right and bottom edges, and the move of (-40, -50) leaves the frame at 0,
        // 0, 60, 150, so the crop is 60 wide and 150 high.
        assertEquals(60, size.outWidth);
        assertEquals(150, size.outHeight);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitCancels() throws Exception {
        StartCropActivity activity = open();
        activity.findViewById(R.id.imgExit).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
