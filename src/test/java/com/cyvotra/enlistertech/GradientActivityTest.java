/*
 * GradientActivity is built directly from extras shaped like the editor's request, its controls
 * are driven, and the result recorded by setResult is checked. A colour is picked through the
 * ambilwarna dialog by touching its hue bar and confirming. Further tests cover the lower radius
 * limit and cancelling with back.
 */
package com.cyvotra.enlistertech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.cyvotra.enlistertech.Activity.GradientActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GradientActivityTest {

    private GradientActivity open() {
        // The second colour has alpha 08, so after the flip the returned string starts with
        // exactly these digits.
        Intent intent = new Intent()
                .putExtra("colors", "ffbe65f2:0816a1fa")
                .putExtra("prog_radious", 0)
                .putExtra("ortnIs", "TOP_BOTTOM");
        return Robolectric.buildActivity(GradientActivity.class, intent).setup().get();
    }

    @Test
    public void pickedColourOrientationFlipAndRadiusComeBackOnDone() {
        GradientActivity activity = open();

        activity.findViewById(R.id.img_start).performClick();
        // Idling lets the picker dialog show before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        View hue = picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewHue);
        // Touches halfway down the hue bar, which gives a hue different from the starting purple.
        float y = hue.getMeasuredHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point select that hue.
        hue.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, y, 0));
        hue.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, y, 0));
        // The positive button applies the colour to img_start's background.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        int picked = ((ColorDrawable) activity.findViewById(R.id.img_start).getBackground()).getColor();
        assertNotEquals(0xffbe65f2, picked);

        activity.findViewById(R.id.img_2).performClick();
        activity.findViewById(R.id.img_flip).performClick();
        activity.findViewById(R.id.radio_radial).performClick();
        // lay_radius becomes visible once radial is chosen.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lay_radius).getVisibility());
        ((SeekBar) activity.findViewById(R.id.seek_radial)).setProgress(50);
        activity.findViewById(R.id.done_Go).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("RADIAL", result.getStringExtra("typeGradient"));
        assertEquals(50, result.getIntExtra("prog_radious", -1));
        assertEquals("LEFT_RIGHT", result.getStringExtra("ortnIs"));
        // After the flip the second colour comes first. Integer.toHexString of an opaque colour
        // gives eight lowercase digits with no '#'; for example, 0xff112233 gives "ff112233".
        assertEquals("0816a1fa:" + Integer.toHexString(picked), result.getStringExtra("colors"));
    }

    @Test
    public void radiusBelowTwoIsRaisedToTwo() {
        GradientActivity activity = open();
        activity.findViewById(R.id.radio_radial).performClick();
        ((SeekBar) activity.findViewById(R.id.seek_radial)).setProgress(1);
        activity.findViewById(R.id.done_Go).performClick();
        // A progress of 1 comes back as 2.
        assertEquals(2, shadowOf(activity).getResultIntent().getIntExtra("prog_radious", -1));
    }

    @Test
    public void backCancels() {
        GradientActivity activity = open();
        activity.findViewById(R.id.imgBack).performClick();
        // Back records RESULT_CANCELED and finishes, which the editor treats as no change.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals(true, activity.isFinishing());
    }
}
