/*
 * Edits the text of one text sticker and returns its settings to the caller. initControl reads the
 * sticker's position, text, font, colours, texture and background from the intent extras, applies
 * them to the AutoFitEditText and opens the keyboard. Confirming with non-blank text writes the
 * current values into a bundle that goes back as RESULT_OK data, while back closes with no result.
 * updateColor is where the text and shadow colours are both stored and drawn.
 */
package com.cyvotra.enlistertech.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.cyvotra.enlistertech.R;
import com.cyvotra.enlistertech.TextStickerLib.AutoFitEditText;
import com.cyvotra.enlistertech.util.Constants;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class TextActivity extends BaseActivity implements View.OnClickListener {

    private AutoFitEditText autoFitEditText;
    private ImageView btn_ok;
    private RelativeLayout btn_back;

    private InputMethodManager imm;
    /**
     * Asset path of a texture drawn across the glyphs; empty means none.
     */
    private String textureName = "";
    private String bgDrawable = "0";
    private int bgColor;
    private int tColor;

    private String tColorHex = "";
    private int shadowColor;
    /**
     * Holds the incoming extras so getInfoBundle can update them in place; keys it does not
     * rewrite, such as "textTetureString", go back to the caller as they came.
     */
    private Bundle bundle;
    /**
     * Sticker position from "X" and "Y"; this screen only passes it back unchanged.
     */
    private float xpos;
    private float ypos;
    private String text = "";
    private String shadowColorHex = "";
    private String fontName = "";
    private AdView mAdView;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        initControl();


        loadAds();

    }

    private void initControl() {
        bgColor = 0;
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // These defaults apply only when there are no extras: black shadow and white text. In that
        // case updateColor is not called, so the colours are stored but not applied to the view.
        shadowColor = ContextCompat.getColor(getApplicationContext(), R.color.black);
        tColor = ContextCompat.getColor(getApplicationContext(), R.color.white);
        autoFitEditText = findViewById(R.id.autoedittext);

        btn_back = findViewById(R.id.btn_back);
        btn_ok = findViewById(R.id.btn_ok);

        btn_back.setOnClickListener(this);
        btn_ok.setOnClickListener(this);


        Bundle extras = getIntent().getExtras();
        bundle = extras;

        if (extras != null) {
            xpos = extras.getFloat("X", 0);
            ypos = extras.getFloat("Y", 0);
            text = extras.getString("text", "0");
            fontName = extras.getString("fontName", "0");
            textureName = extras.getString("textTetureString", "0");
            // These fallback colours differ from the ones above and apply when extras exist but
            // lack the key.
            tColor = extras.getInt("tColor", Color.parseColor("#4149b6"));
            shadowColor = extras.getInt("shadowColor", Color.parseColor("#7641b6"));
            bgDrawable = extras.getString("bgDrawable", "0");
            bgColor = extras.getInt("bgColor", 0);

            autoFitEditText.setCursorVisible(true);
            autoFitEditText.setText(text);
            // Posted so selection, focus and keyboard happen after the view is laid out and
            // attached; showSoftInput needs a focused view in the window.
            autoFitEditText.post(new Runnable() {
                @Override
                public void run() {
                    autoFitEditText.setSelection(autoFitEditText.getText().length());
                    autoFitEditText.requestFocus();
                    autoFitEditText.setFocusableInTouchMode(true);
                    imm.showSoftInput(autoFitEditText, InputMethodManager.SHOW_IMPLICIT);
                }
            });
            // The values 1 and 2 select text colour and shadow colour in updateColor.
            updateColor(tColor, 1);
            updateColor(shadowColor, 2);
            try {
                // createFromAsset throws when fontName, which defaults to "0", names no asset; the
                // catch leaves the default typeface in place.
                autoFitEditText.setTypeface(Typeface.createFromAsset(getAssets(), fontName));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // textureName defaults to "0" when the key is absent, so this branch still runs; the
            // null check below skips the shader when no bitmap comes back.
            if (!textureName.isEmpty()) {

                Bitmap textureBitmap = Constants.getBitmapFromAsset(getApplicationContext(), textureName);
                // REPEAT tiles the texture in both directions so it covers text of any size.
                Shader.TileMode textureMod = Shader.TileMode.REPEAT;

                if (textureBitmap != null) {
                    BitmapShader shader = new BitmapShader(textureBitmap, textureMod, textureMod);

                    autoFitEditText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    autoFitEditText.getPaint().setShader(shader);
                }
            }
        }

    }


    /**
     * Reuses the incoming extras if there were any, otherwise creates a new bundle.
     */
    private Bundle getInfoBundle() {
        if (bundle == null) {
            bundle = new Bundle();
        }
        // Trims the text and flattens it to one line, for example " Hi\nthere " becomes "Hi
        // there".
        text = autoFitEditText.getText().toString().trim().replace("\n", " ");
        bundle.putFloat("X", xpos);
        bundle.putFloat("Y", ypos);
        bundle.putString("text", text);
        bundle.putString("fontName", fontName);
        bundle.putInt("tColor", tColor);
        bundle.putInt("shadowColor", shadowColor);
        bundle.putString("bgDrawable", bgDrawable);
        bundle.putInt("bgColor", bgColor);

        return bundle;
    }

    private void loadAds() {
        MobileAds.initialize(this);
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_back:
                if (null != imm) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }


                finish();

                break;
            case R.id.btn_ok:

                // Only non-blank text is returned; blank text shows a warning toast and keeps the
                // screen open.
                if (autoFitEditText.getText().toString().trim().length() > 0) {
                    if (null != imm) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    Intent resultIntent = new Intent();
                    Bundle exBundle = getInfoBundle();
                    resultIntent.putExtras(exBundle);
                    setResult(RESULT_OK, resultIntent);
                    finish();
                } else {

                    Toast.makeText(this, getResources().getString(R.string.warning_text), Toast.LENGTH_LONG).show();
                }
                break;
            // Resets the background to none: drawable "0" and colour 0.
            case R.id.txt_bg_none:
                bgDrawable = "0";
                bgColor = 0;
                break;
        }


    }


    /**
     * colorType 1 sets the text colour and 2 sets the shadow colour. Other values are ignored. The
     * int is turned into 8 hex digits and parsed back, for example 0xFF4149B6 becomes "#ff4149b6"
     * and a transparent 0 becomes "#00000000".
     */
    public void updateColor(int color, int colorType) {
        if (colorType == 1) {
            tColor = color;
            this.tColorHex = String.format("%08x", color);
            String Colour = "#" + tColorHex;
            autoFitEditText.setTextColor(Color.parseColor(Colour));
        } else if (colorType == 2) {
            shadowColor = color;
            this.shadowColorHex = String.format("%08x", color);
            String Colour = "#" + shadowColorHex;
            // The shadow radius is the colorType value, which is 2 here, with no x or y offset.
            autoFitEditText.setShadowLayer(colorType, 0, 0, Color.parseColor(Colour));
        }

    }


}
