/*
 * Opens StickerActivity with AsyncTask work run inline and checks three things: the tab strip has
 * one tab per sticker folder, with folder 02Stars shown as the tab Stars; selecting the second tab
 * moves the pager; and tapping a sticker returns its asset path and finishes.
 */
package com.cyvotra.enlistertech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.cyvotra.enlistertech.Activity.StickerActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StickerActivityTest {

    @Test
    public void oneTabPerFolderAndATappedStickerIsReturned() {
        // Set before the activity is built, so any AsyncTask it starts while being created runs on
        // this thread instead of a background pool.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        StickerActivity activity = Robolectric.buildActivity(StickerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        TabLayout tabs = activity.findViewById(R.id.tabHost);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Hearts", tabs.getTabAt(0).getText().toString());
        assertEquals("Stars", tabs.getTabAt(1).getText().toString());

        tabs.getTabAt(1).select();
        // One second of looper time lets the pager's scroll and the creation of the second page
        // finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());

        // Index 1 relies on the fragment manager listing the pages in the order they were created.
        Fragment page = activity.getSupportFragmentManager().getFragments().get(1);
        assertEquals("02Stars", page.requireArguments().getString("folder"));
        ViewGroup stickers = (ViewGroup) ((ViewGroup) page.requireView()).getChildAt(0);
        assertEquals(3, stickers.getChildCount());
        stickers.getChildAt(0).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The path joins Stickers, the folder name and the file name; blue_diamond.png is the
        // first of the three stickers.
        assertEquals("Stickers/02Stars/blue_diamond.png", shadowOf(activity).getResultIntent().getStringExtra("sticker"));
        assertTrue(activity.isFinishing());
    }
}
