/*
 * Static helpers: saveImageToInternalStorage turns a bitmap into a PNG file, drawableToBitmap
 * renders a drawable into a new bitmap, and getBitmapFromAsset decodes an image from assets. The
 * class also holds app package-name strings.
 */
package com.cyvotra.enlistertech.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Constants {

    public static final String INSTAGRAM = "com.instagram.android";
    public static final String FACEBOOK = "com.facebook.katana";
    public static final String MESSEGER = "com.facebook.orca";
    public static final String TWITTER = "com.twitter.android";
    public static final String WHATSAPP = "com.whatsapp";
    public static final String GMAIL = "com.google.android.gm";

    /**
     * Writes the bitmap as a new PNG under files/images, the folder the FileProvider shares, and
     * returns that file. Null when it can't be written.
     */
    public static File saveImageToInternalStorage(Context context, Bitmap bitmap) {
        File dir = new File(context.getFilesDir(), "images");
        // Creates files/images on the first save and does nothing once it exists. If it cannot be
        // created, the stream below throws and null is returned.
        dir.mkdirs();
        // Named from the current milliseconds, so two saves within the same millisecond write the
        // same file.
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A drawable paints only inside its bounds, so without this nothing would be drawn. Here
        // the bounds span the whole bitmap.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Null when the asset can't be read.
     */
    public static Bitmap getBitmapFromAsset(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            // decodeStream also returns null when the bytes are not an image.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
