/*
 * Lets the user edit a two-color gradient and hands it back to the calling activity as result
 * extras. initControl reads the starting colors, radius and orientation from the launching intent,
 * wires every control to onClick, and draws a first preview. Each control changes one of the
 * shared fields colors, orientation, typeGradient or prog_radious, then calls
 * applyGradientBackground, which rebuilds the preview from those fields alone. Done shows an
 * interstitial ad if one has loaded. It then returns RESULT_OK with the current values, in the
 * same string formats initControl parses, plus typeGradient.
 */
package com.cyvotra.enlistertech.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.cyvotra.enlistertech.R;
import com.cyvotra.enlistertech.util.Constants;
import com.cyvotra.enlistertech.util.OnShowAdCompleteListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import yuku.ambilwarna.AmbilWarnaDialog;

public class GradientActivity extends BaseActivity implements View.OnClickListener {

    private ImageView img_1, img_2, img_3, img_4, img_flip;
    private RelativeLayout imgBack;
    /**
     * Two entries: index 0 is the start color and index 1 is the end color. Both swatches, the
     * flip button and the result extras follow this order.
     */
    private int[] colors;
    private ImageView img_result, img_start, img_end;

    /**
     * Radial radius as a percentage of the preview's shorter side. The seek bar keeps it at 2 or
     * above.
     */
    private int prog_radious = 0;

    private LinearLayout lay_orintation, lay_radius;
    private RadioButton radio_linear, radio_radial;
    /**
     * Holds either "LINEAR" or "RADIAL". applyGradientBackground treats any value other than
     * "LINEAR" as radial.
     */
    private String typeGradient = "LINEAR";


    private GradientDrawable.Orientation orientation;

    private SeekBar seek_radial;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gradient);

        initControl();
    }

    /**
     * Preconditions on the launching intent: "colors" must be two hex strings joined by ':', each
     * accepted by Color.parseColor once a '#' is added. "ortnIs" must be the exact name of a
     * GradientDrawable.Orientation constant, or valueOf throws.
     */
    private void initControl() {
        colors = new int[]{
                Color.parseColor("#BE65F2"),
                Color.parseColor("#16A1FA")

        };

        // The default colors set above are overwritten here whenever the extra parses.
        String color = getIntent().getStringExtra("colors");
        String[] sColor = color.split(":");
        colors[0] = Color.parseColor("#" + sColor[0]);
        colors[1] = Color.parseColor("#" + sColor[1]);

        prog_radious = getIntent().getIntExtra("prog_radious", 0);
        orientation = GradientDrawable.Orientation.valueOf(getIntent().getStringExtra("ortnIs"));

        imgBack = findViewById(R.id.imgBack);
        img_result = findViewById(R.id.img_result);
        img_start = findViewById(R.id.img_start);
        img_end = findViewById(R.id.img_end);
        img_start.setOnClickListener(this);
        img_end.setOnClickListener(this);

        lay_orintation = findViewById(R.id.lay_orintation);
        lay_radius = findViewById(R.id.lay_radius);
        seek_radial = findViewById(R.id.seek_radial);


        imgBack.setOnClickListener(this);

        img_1 = findViewById(R.id.img_1);
        img_2 = findViewById(R.id.img_2);
        img_3 = findViewById(R.id.img_3);
        img_4 = findViewById(R.id.img_4);
        img_flip = findViewById(R.id.img_flip);

        img_1.setOnClickListener(this);
        img_2.setOnClickListener(this);
        img_3.setOnClickListener(this);
        img_4.setOnClickListener(this);
        img_flip.setOnClickListener(this);
        findViewById(R.id.done_Go).setOnClickListener(this);

        radio_linear = findViewById(R.id.radio_linear);
        radio_radial = findViewById(R.id.radio_radial);
        radio_linear.setOnClickListener(this);
        radio_radial.setOnClickListener(this);
        // Posted so it runs after layout, when getHeight returns the measured value. Setting the
        // width to that height keeps the preview square.
        img_result.post(new Runnable() {

            @Override
            public void run() {


                ViewGroup.LayoutParams params = img_result.getLayoutParams();
                params.width = img_result.getHeight();
                img_result.postInvalidate();
                img_result.requestLayout();

            }
        });


        if (colors != null) {
            img_start.setBackgroundColor(colors[0]);
            img_end.setBackgroundColor(colors[1]);
            applyGradientBackground();
        }

        setImageOrientation(orientation);
        seek_radial.setProgress(prog_radious);
        seek_radial.setMax(100);
        // Registered after setProgress, so restoring the saved value does not call it. A restored
        // 0 or 1 is therefore not raised to 2 until the user moves the bar.
        seek_radial.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar skBar, int progress, boolean input) {
                // Progress 0 or 1 becomes 2. On the 160-pixel preview that gives a radius of
                // 160*2/100 = 3 pixels rather than 0 or 1.
                if (progress <= 1) {
                    prog_radious = 2;
                    applyGradientBackground();
                } else {
                    prog_radious = progress;
                    applyGradientBackground();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // typeGradient still has its initial "LINEAR" here, so creation always shows the linear
        // controls.
        if (typeGradient.equals("LINEAR")) {
            radio_linear.setChecked(true);
            radio_radial.setChecked(false);
            lay_orintation.setVisibility(View.VISIBLE);
            lay_radius.setVisibility(View.GONE);

        } else {
            radio_linear.setChecked(false);
            radio_radial.setChecked(true);
            lay_orintation.setVisibility(View.GONE);
            lay_radius.setVisibility(View.VISIBLE);

        }

        applyGradientBackground();
        loadAds();

    }


    private void loadAds() {

        // Starts the Google Mobile Ads SDK, then loads the banner. The interstitial is preloaded
        // so it may be ready by the time Done is tapped.
        MobileAds.initialize(this);

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        loadInterstitial();
    }

    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        // Only success is handled. If loading fails, mInterstitialAd stays null and Done returns
        // its result without showing an ad.
        InterstitialAd.load(this, getResources().getString(R.string.interstial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;

                    }
                });
    }


    /**
     * Redraws the 160x160 preview from orientation, colors, typeGradient and prog_radious, using a
     * fresh drawable on every call.
     */
    private void applyGradientBackground() {
        // mutate gives this drawable its own state, so setting the gradient type and radius cannot
        // affect other drawables built from shared state.
        GradientDrawable gradientDrawable = new GradientDrawable(orientation, colors);
        gradientDrawable.mutate();
        Bitmap bitmap = null;
        if (typeGradient.equals("LINEAR")) {
            gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            bitmap = Constants.drawableToBitmap(gradientDrawable, 160, 160);
            setImageBitmap(bitmap);
        } else {
            // This blank bitmap only supplies the 160x160 size. drawRadialGradient renders a new
            // bitmap from the drawable and displays that one instead.
            bitmap = Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888);
            setImageRadial(gradientDrawable, bitmap);
        }

    }

    /**
     * The radius uses the shorter side of the bitmap, in integer arithmetic. For the square
     * 160x160 preview the last branch runs, so prog_radious 75 gives 160*75/100 = 120 pixels.
     */
    private void drawRadialGradient(GradientDrawable gradientDrawable, Bitmap bitmap) {
        gradientDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        if (bitmap.getWidth() > bitmap.getHeight()) {
            gradientDrawable.setGradientRadius(bitmap.getHeight() * prog_radious / 100);
        } else if (bitmap.getWidth() < bitmap.getHeight()) {
            gradientDrawable.setGradientRadius(bitmap.getWidth() * prog_radious / 100);
        } else {
            gradientDrawable.setGradientRadius(bitmap.getWidth() * prog_radious / 100);
        }
        bitmap = Constants.drawableToBitmap(gradientDrawable, bitmap.getWidth(), bitmap.getHeight());
        img_result.setImageBitmap(bitmap);
    }

    private void setImageBitmap(Bitmap mBitmap) {
        if (mBitmap != null) {
            img_result.setImageBitmap(mBitmap);
        }
    }

    /**
     * Only the four orientations offered by the buttons are matched. Any other orientation leaves
     * the current highlight unchanged.
     */
    private void setImageOrientation(GradientDrawable.Orientation orientation) {
        if (orientation == GradientDrawable.Orientation.TOP_BOTTOM) {
            selectButton(R.id.img_1);
        } else if (orientation == GradientDrawable.Orientation.LEFT_RIGHT) {
            selectButton(R.id.img_2);
        } else if (orientation == GradientDrawable.Orientation.TL_BR) {
            selectButton(R.id.img_3);
        } else if (orientation == GradientDrawable.Orientation.TR_BL) {
            selectButton(R.id.img_4);
        }
    }

    private void setImageRadial(GradientDrawable gradient, Bitmap mBitmap) {
        if (mBitmap != null) {
            drawRadialGradient(gradient, mBitmap);
        }
    }

    /**
     * Opens the picker on the color being edited. Choosing OK goes through updateColor, while
     * cancelling changes nothing.
     */
    private void showColorPicker(final String type) {
        int color = Color.BLACK;
        if (type.equals("start")) {
            color = colors[0];
        } else {
            color = colors[1];
        }


        AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, color, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
            }

            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                updateColor(color, type);
            }
        });
        dialog.show();
    }

    /**
     * Resets all five buttons to the accent tint, then tints the chosen one with the selection
     * color. An id that matches none of them leaves all five unselected.
     */
    public void selectButton(int id) {
        img_1.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));
        img_2.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));
        img_3.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));
        img_4.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));
        img_flip.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));

        switch (id) {
            case R.id.img_1:
                img_1.setColorFilter(ContextCompat.getColor(this, R.color.selection));
                break;

            case R.id.img_2:
                img_2.setColorFilter(ContextCompat.getColor(this, R.color.selection));
                break;

            case R.id.img_3:
                img_3.setColorFilter(ContextCompat.getColor(this, R.color.selection));
                break;
            case R.id.img_4:
                img_4.setColorFilter(ContextCompat.getColor(this, R.color.selection));
                break;
            case R.id.img_flip:
                img_flip.setColorFilter(ContextCompat.getColor(this, R.color.selection));
                break;

        }


    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack: {
                onBackPressed();
                break;
            }


            case R.id.img_start: {
                showColorPicker("start");
                break;
            }

            case R.id.img_end: {
                showColorPicker("end");
                break;
            }

            case R.id.img_1: {
                orientation = GradientDrawable.Orientation.TOP_BOTTOM;
                selectButton(R.id.img_1);
                applyGradientBackground();
                break;
            }

            case R.id.img_2: {

                orientation = GradientDrawable.Orientation.LEFT_RIGHT;
                selectButton(R.id.img_2);
                applyGradientBackground();
                break;
            }
            case R.id.img_3: {

                orientation = GradientDrawable.Orientation.TL_BR;
                selectButton(R.id.img_3);
                applyGradientBackground();
                break;
            }
            case R.id.img_4: {
                orientation = GradientDrawable.Orientation.TR_BL;
                selectButton(R.id.img_4);
                applyGradientBackground();
                break;
            }


            // Swaps the start and end colors and their swatches but keeps the orientation. With
            // TOP_BOTTOM, for example, the former bottom color now appears at the top.
            case R.id.img_flip: {

                selectButton(R.id.img_flip);
                int tem = colors[0];
                colors[0] = colors[1];
                colors[1] = tem;
                img_start.setBackgroundColor(colors[0]);
                img_end.setBackgroundColor(colors[1]);
                applyGradientBackground();
                break;
            }
            case R.id.done_Go: {
                // The result is the same whether the ad is dismissed, fails to show, or never
                // loaded. isError is not read.
                showInterstitial(new OnShowAdCompleteListener() {
                    @Override
                    public void onShowAdComplete(boolean isError) {
                        // Always 8 digits with leading zeros, e.g. "ffbe65f2", so alpha below
                        // 0x10 parses back too.
                        String color1 = String.format("%08x", colors[0]);
                        String color2 = String.format("%08x", colors[1]);

                        Intent intent = new Intent(GradientActivity.this, CalligraphyActivity.class);
                        intent.putExtra("typeGradient", typeGradient);
                        intent.putExtra("prog_radious", prog_radious);
                        // String.valueOf on an enum gives its constant name, such as "TL_BR",
                        // which is the form Orientation.valueOf in initControl accepts.
                        intent.putExtra("ortnIs", String.valueOf(orientation));
                        intent.putExtra("colors", color1 + ":" + color2);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                });

                break;
            }


            case R.id.radio_linear: {
                radio_linear.setChecked(true);
                radio_radial.setChecked(false);
                typeGradient = "LINEAR";
                lay_orintation.setVisibility(View.VISIBLE);
                lay_radius.setVisibility(View.GONE);
                applyGradientBackground();

                break;
            }
            case R.id.radio_radial: {
                radio_linear.setChecked(false);
                radio_radial.setChecked(true);
                typeGradient = "RADIAL";
                lay_orintation.setVisibility(View.GONE);
                lay_radius.setVisibility(View.VISIBLE);
                applyGradientBackground();

                break;
            }
        }
    }


    /**
     * Clears mInterstitialAd after it is dismissed or fails to show, so each loaded ad is shown at
     * most once. Nothing here loads another one. Without a loaded ad, the listener is called at
     * once with true.
     */
    private void showInterstitial(OnShowAdCompleteListener adCompleteListener) {
        if (mInterstitialAd != null) {
            mInterstitialAd.show(GradientActivity.this);
            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when fullscreen content is dismissed.
                    mInterstitialAd = null;
                    adCompleteListener.onShowAdComplete(false);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when fullscreen content failed to show.
                    super.onAdFailedToShowFullScreenContent(adError);
                    mInterstitialAd = null;
                    adCompleteListener.onShowAdComplete(true);
                }
            });
        } else {
            adCompleteListener.onShowAdComplete(true);

        }
    }


    /**
     * Stores the picked color in the slot named by type: "start" means index 0, and anything else
     * means index 1. It then repaints that swatch and redraws the preview.
     */
    public void updateColor(int color, String type) {
        if (type.equals("start")) {
            colors[0] = color;
            String hexColor = Integer.toHexString(color);
            img_start.setBackgroundColor(Color.parseColor("#" + hexColor));
        } else {
            colors[1] = color;
            String hexColor = Integer.toHexString(color);
            img_end.setBackgroundColor(Color.parseColor("#" + hexColor));
        }
        applyGradientBackground();
    }
}
