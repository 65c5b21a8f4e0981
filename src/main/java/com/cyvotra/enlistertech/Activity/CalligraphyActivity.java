/*
 * Editor state lives in four gradient fields and the last text bundle. Each button starts a screen
 * with its own request code, and onActivityResult copies the reply into that state and into the
 * views. A photo takes two round trips: the system picker's URI is passed to the crop screen,
 * whose file path then replaces the background bitmap. Stickers become extra children of the
 * picture frame, so saving, which draws that frame, captures the background, the name and every
 * sticker together.
 */
package com.cyvotra.enlistertech.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvotra.enlistertech.R;
import com.cyvotra.enlistertech.util.Constants;

import java.io.File;

/**
 * The editor: a square picture (gradient or photo background, the name, stickers) and buttons that
 * open the gradient, photo, text and sticker screens with the picture's current state and apply
 * what they return. Save passes the storage-permission gate, saves the picture and opens the share
 * screen. A cancelled screen leaves the picture as it was.
 */
public class CalligraphyActivity extends BaseActivity implements View.OnClickListener {

    // Not 1 or 2296, which BaseActivity uses for the settings screens.
    private static final int REQUEST_GRADIENT = 11;
    /**
     * Each request code is distinct so onActivityResult can tell which screen replied.
     * REQUEST_CROP is started from the photo result, not from a button.
     */
    private static final int REQUEST_PHOTO = 12;
    private static final int REQUEST_CROP = 13;
    private static final int REQUEST_TEXT = 14;
    private static final int REQUEST_STICKER = 15;
    // Side of the gradient bitmap, in pixels.
    private static final int GRADIENT_SIZE = 600;

    /**
     * The frame whose drawing is saved; stickers are added to it as children.
     */
    private FrameLayout picture;
    private ImageView img_background;
    private TextView txt_name;

    // The gradient in the extras' format that GradientActivity reads and writes, starting from its
    // own defaults.
    private String colors = "ffbe65f2:ff16a1fa";
    /**
     * Radius as a percent of the side; 0 until a radial gradient comes back.
     */
    private int prog_radious = 0;
    /**
     * Must name a GradientDrawable.Orientation constant, because applyGradient passes it to
     * valueOf, which throws for any other text.
     */
    private String ortnIs = "TOP_BOTTOM";
    /**
     * Only "RADIAL" switches the drawable type; any other value draws linear.
     */
    private String typeGradient = "LINEAR";
    // What TextActivity last returned; null until then.
    private Bundle textBundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calligraphy);

        picture = findViewById(R.id.picture);
        img_background = findViewById(R.id.img_background);
        txt_name = findViewById(R.id.txt_name);
        findViewById(R.id.btn_gradient).setOnClickListener(this);
        findViewById(R.id.btn_photo).setOnClickListener(this);
        findViewById(R.id.btn_text).setOnClickListener(this);
        findViewById(R.id.btn_sticker).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);

        // Paints the default gradient so the background holds a bitmap before any screen has
        // replied.
        applyGradient();
    }

    /**
     * Paints the background like GradientActivity's preview: the radial radius is prog_radious
     * percent of the side.
     */
    private void applyGradient() {
        // colors holds two 8-digit hex ARGB values joined by ':', and '#' is prefixed for
        // parseColor. Only the first two parts are used.
        String[] sColor = colors.split(":");
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.valueOf(ortnIs),
                new int[]{Color.parseColor("#" + sColor[0]), Color.parseColor("#" + sColor[1])});
        if (typeGradient.equals("RADIAL")) {
            gradientDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
            // For example, 50% gives 600 * 50 / 100 = 300 px. Multiplying before dividing keeps
            // small values, so 1% gives 6 px rather than 0.
            gradientDrawable.setGradientRadius(GRADIENT_SIZE * prog_radious / 100);
        }
        // The bitmap is always 600 x 600 whatever the view's size.
        img_background.setImageBitmap(Constants.drawableToBitmap(gradientDrawable, GRADIENT_SIZE, GRADIENT_SIZE));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_gradient: {
                Intent intent = new Intent(this, GradientActivity.class);
                // GradientActivity starts from these three values.
                intent.putExtra("colors", colors);
                intent.putExtra("prog_radious", prog_radious);
                intent.putExtra("ortnIs", ortnIs);
                startActivityForResult(intent, REQUEST_GRADIENT);
                break;
            }
            case R.id.btn_photo: {
                // Any app that answers ACTION_GET_CONTENT for images can reply. Its result comes
                // back as a content URI in getData.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_PHOTO);
                break;
            }
            case R.id.btn_text: {
                Intent intent = new Intent(this, TextActivity.class);
                // On the first open no extras are sent. Later opens send back everything
                // TextActivity last returned, so it resumes with the previous text and colours.
                if (textBundle != null) {
                    intent.putExtras(textBundle);
                }
                startActivityForResult(intent, REQUEST_TEXT);
                break;
            }
            case R.id.btn_sticker:
                // No state is sent, and each reply adds one more sticker rather than replacing
                // one.
                startActivityForResult(new Intent(this, StickerActivity.class), REQUEST_STICKER);
                break;
            case R.id.btn_save:
                // Without both storage permissions this asks for them and saves nothing.
                if (checkForPermission()) {
                    saveAndShare();
                }
                break;
        }
    }

    private void saveAndShare() {
        // Uses the frame's laid-out size, so the frame must have been measured with a nonzero
        // width and height, which createBitmap requires.
        Bitmap bitmap = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing the frame draws its children too: background image, name and stickers.
        picture.draw(new Canvas(bitmap));
        File file = Constants.saveImageToInternalStorage(this, bitmap);
        // Constants returns null when the PNG could not be written.
        if (file != null) {
            Intent intent = new Intent(this, ShareImageActivity.class);
            intent.putExtra("path", file.toString());
            startActivity(intent);
        } else {
            Toast.makeText(this, "Fail to save", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled screen, or one that returned no intent, changes nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_GRADIENT:
                colors = data.getStringExtra("colors");
                prog_radious = data.getIntExtra("prog_radious", 0);
                ortnIs = data.getStringExtra("ortnIs");
                typeGradient = data.getStringExtra("typeGradient");
                // All four gradient values are replaced before repainting. A gradient result also
                // overwrites a cropped photo, because both set img_background.
                applyGradient();
                break;
            case REQUEST_PHOTO: {
                Intent intent = new Intent(this, StartCropActivity.class);
                // The picked URI goes on as a string under "picture", and the crop screen's reply
                // arrives under REQUEST_CROP.
                intent.putExtra("picture", data.getData().toString());
                startActivityForResult(intent, REQUEST_CROP);
                break;
            }
            case REQUEST_CROP:
                img_background.setImageBitmap(BitmapFactory.decodeFile(data.getStringExtra("croppedImagePath")));
                break;
            case REQUEST_TEXT:
                // The whole bundle is kept so that the next text request can send it back
                // unchanged.
                textBundle = data.getExtras();
                txt_name.setText(textBundle.getString("text"));
                txt_name.setTextColor(textBundle.getInt("tColor"));
                // The same shadow radius TextActivity draws with.
                txt_name.setShadowLayer(2, 0, 0, textBundle.getInt("shadowColor"));
                txt_name.setBackgroundColor(textBundle.getInt("bgColor"));
                break;
            case REQUEST_STICKER: {
                // 96 dp in pixels; for example, density 2.0 gives 192 px. Each new sticker is
                // centred and drawn above earlier children.
                int size = (int) (96 * getResources().getDisplayMetrics().density);
                ImageView sticker = new ImageView(this);
                sticker.setImageBitmap(Constants.getBitmapFromAsset(this, data.getStringExtra("sticker")));
                picture.addView(sticker, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
                break;
            }
        }
    }
}
