/*
 * Opens TextActivity with a text and its style extras and checks what OK hands back. The text
 * comes back trimmed with its line break turned into a space, the colours and background pass
 * through, the none button clears the background, whitespace-only text is refused with a toast,
 * and back cancels. The last test checks that colours with zero alpha reach the edit field
 * unchanged.
 */
package com.cyvotra.enlistertech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.EditText;

import com.cyvotra.enlistertech.Activity.TextActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TextActivityTest {

    /**
     * Each style extra gets a distinct value, so every one can be matched separately in the
     * result.
     */
    private TextActivity open(String text) {
        Intent intent = new Intent()
                .putExtra("text", text)
                .putExtra("tColor", Color.RED)
                .putExtra("shadowColor", Color.BLUE)
                .putExtra("bgColor", Color.GREEN)
                .putExtra("bgDrawable", "frame.png");
        return Robolectric.buildActivity(TextActivity.class, intent).setup().get();
    }

    @Test
    public void okReturnsTrimmedTextAndStyle() {
        // Leading and trailing spaces are trimmed and the inner newline becomes one space, so "
        // Ann\nLee " comes back as "Ann Lee".
        TextActivity activity = open("  Ann\nLee ");
        assertEquals(Color.RED, ((EditText) activity.findViewById(R.id.autoedittext)).getCurrentTextColor());
        activity.findViewById(R.id.btn_ok).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Bundle result = shadowOf(activity).getResultIntent().getExtras();
        assertEquals("Ann Lee", result.getString("text"));
        assertEquals(Color.RED, result.getInt("tColor"));
        assertEquals(Color.BLUE, result.getInt("shadowColor"));
        assertEquals(Color.GREEN, result.getInt("bgColor"));
        assertEquals("frame.png", result.getString("bgDrawable"));
    }

    @Test
    public void noBackgroundResetsIt() {
        TextActivity activity = open("Ann");
        activity.findViewById(R.id.txt_bg_none).performClick();
        activity.findViewById(R.id.btn_ok).performClick();
        Bundle result = shadowOf(activity).getResultIntent().getExtras();
        // After none, bgColor comes back as 0 and bgDrawable as the string "0", not null.
        assertEquals(0, result.getInt("bgColor"));
        assertEquals("0", result.getString("bgDrawable"));
    }

    @Test
    public void whitespaceOnlyTextIsRefused() {
        TextActivity activity = open(" \n ");
        activity.findViewById(R.id.btn_ok).performClick();
        // The toast is matched against the warning_text resource, and the activity must stay open
        // so the user can fix the text.
        assertEquals(activity.getString(R.string.warning_text), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backCancels() {
        TextActivity activity = open("Ann");
        activity.findViewById(R.id.btn_back).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void coloursWithLowAlphaKeepIt() {
        // 0x00ff0000 is red with alpha zero and Color.TRANSPARENT is 0; both are expected
        // unchanged on the edit field, so a zero-alpha colour must not be treated as unset.
        Intent intent = new Intent()
                .putExtra("text", "Ann")
                .putExtra("tColor", 0x00ff0000)
                .putExtra("shadowColor", Color.TRANSPARENT);
        TextActivity activity = Robolectric.buildActivity(TextActivity.class, intent).setup().get();
        EditText text = activity.findViewById(R.id.autoedittext);
        assertEquals(0x00ff0000, text.getCurrentTextColor());
        assertEquals(Color.TRANSPARENT, text.getShadowColor());
    }
}
