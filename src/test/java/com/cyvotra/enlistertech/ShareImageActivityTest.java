/*
 * Saves a small bitmap into internal storage through Constants, opens ShareImageActivity with that
 * file's path, and checks the intents its buttons start. The share and use-as buttons go through a
 * chooser and carry a FileProvider content URI, an installed app gets a direct send, a missing one
 * gets its market page plus a toast, and home starts MainActivity. Each test calls open() first,
 * which resets FileProvider's cached roots and sets the saved field that the URI checks are built
 * from.
 */
package com.cyvotra.enlistertech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.cyvotra.enlistertech.Activity.MainActivity;
import com.cyvotra.enlistertech.Activity.ShareImageActivity;
import com.cyvotra.enlistertech.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ShareImageActivityTest {

    private File saved;

    private ShareImageActivity open() throws Exception {
        // FileProvider keeps each authority's roots for the process, but every test here gets a
        // new files folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so it must be made accessible, and get(null) reads it
        // without an instance.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // The 10 x 10 bitmap only has to exist as a file; the returned File supplies both the path
        // extra and the last segment of the expected URI.
        saved = Constants.saveImageToInternalStorage(RuntimeEnvironment.getApplication(),
                Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        Intent intent = new Intent().putExtra("path", saved.toString());
        return Robolectric.buildActivity(ShareImageActivity.class, intent).setup().get();
    }

    /**
     * Clicks a button and unwraps the chooser: the test fails unless the next started intent is
     * ACTION_CHOOSER, and the intent inside EXTRA_INTENT is returned. getNextStartedActivity takes
     * each started intent off the queue, so calls made in order match clicks made in order.
     */
    private static Intent chosen(ShareImageActivity activity, int button) {
        activity.findViewById(button).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void shareAndUseAsHandTheSavedFileOn() throws Exception {
        ShareImageActivity activity = open();
        Uri expected = Uri.parse("content://com.cyvotra.enlistertech.provider/images/" + saved.getName());

        Intent share = chosen(activity, R.id.linearLayoutShareOne);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(expected, share.getParcelableExtra(Intent.EXTRA_STREAM));

        Intent useAs = chosen(activity, R.id.linear_layout_wallpaper);
        assertEquals(Intent.ACTION_ATTACH_DATA, useAs.getAction());
        assertEquals(expected, useAs.getData());
        // The use-as intent sets data and type together, so getType returns the explicit MIME
        // type, not one resolved from the URI.
        assertEquals("image/png", useAs.getType());
    }

    @Test
    public void installedAppGetsThePictureAndAMissingOneItsMarketPage() throws Exception {
        ShareImageActivity activity = open();
        // Only WhatsApp is registered with the shadow package manager, so Instagram stays missing
        // and takes the market branch.
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = Constants.WHATSAPP;
        shadowOf(activity.getPackageManager()).installPackage(whatsapp);

        activity.findViewById(R.id.linear_layout_whatsapp).performClick();
        Intent direct = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, direct.getAction());
        assertEquals(Constants.WHATSAPP, direct.getPackage());
        // No toast has been shown earlier in this test, so null means the installed-app path shows
        // none.
        assertNull(ShadowToast.getLatestToast());

        activity.findViewById(R.id.linear_layout_instagram).performClick();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse("market://details?id=" + Constants.INSTAGRAM), market.getData());
        assertEquals("Can't find this App, please download and try it again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void previewShowsThePictureAndHomeOpensTheHomeScreen() throws Exception {
        ShareImageActivity activity = open();
        ImageView preview = activity.findViewById(R.id.imgPreview);
        // Glide decodes on its own threads.
        for (int i = 0; i < 200 && preview.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertNotNull(preview.getDrawable());

        activity.findViewById(R.id.imageViewHome).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Home both starts MainActivity and finishes this activity.
        assertTrue(activity.isFinishing());
    }
}
