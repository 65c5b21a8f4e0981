/*
 * Lets the user crop an image passed as a "picture" URI extra, rotate it in 90-degree steps and
 * save the crop, returning the saved path to the caller as an activity result. Saving runs on an
 * AsyncTask: the cropped bitmap is scaled by ImageUtils and written by
 * Constants.saveImageToInternalStorage in the background, then the result is set on the main
 * thread. An interstitial loaded in onCreate is shown after saving, and the result is delivered
 * only once the ad closes, fails to show or was never loaded. Back and the exit button report
 * RESULT_CANCELED.
 */
package com.cyvotra.enlistertech.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyvotra.enlistertech.R;
import com.cyvotra.enlistertech.util.CDialog;
import com.cyvotra.enlistertech.util.Constants;
import com.cyvotra.enlistertech.util.ImageUtils;
import com.cyvotra.enlistertech.util.OnShowAdCompleteListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.isseiaoki.simplecropview.CropImageView;

public class StartCropActivity extends BaseActivity implements View.OnClickListener {


    private LinearLayout llSave;
    private ImageView imgRotate;
    private ImageView imgExit;
    private CropImageView mCropView;
    private InterstitialAd mInterstitialAd;
    /**
     * Saved image location, written in doInBackground and read in onPostExecute; AsyncTask runs
     * the latter after the former finishes, so the value is set by then.
     */
    private String strImagepath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_activity);

        llSave = findViewById(R.id.llSave);
        imgRotate = findViewById(R.id.imgRotate);
        mCropView = findViewById(R.id.cropImageView);

        llSave.setOnClickListener(this);
        imgRotate.setOnClickListener(this);
        imgExit = findViewById(R.id.imgExit);
        imgExit.setOnClickListener(this);

        // FREE lets the crop frame take any aspect ratio.
        mCropView.setCropMode(CropImageView.CropMode.FREE);
        Bundle extras = getIntent().getExtras();
        // Without extras, no image is set on the crop view.
        if (extras != null) {

            Uri imageUri = Uri.parse(extras.getString("picture"));
            mCropView.setImageURI(imageUri);

        }

        loadInterstitial();
    }


    private void cropImageNow() {


        // The loading dialog is shown before and hidden after the background work, so it covers
        // the whole crop, scale and save step.
        new AsyncTask<Void, Void, Void>() {
            @Override
            public void onPreExecute() {
                super.onPreExecute();
                CDialog.showLoading(StartCropActivity.this);
            }

            @Override
            public Void doInBackground(Void... params) {
                Bitmap src = mCropView.getCroppedBitmap();
                Bitmap cropBitmap = ImageUtils.getInstance().getScaledBitmap(src, StartCropActivity.this);
                // Keeps the string form of the saved location, which becomes the
                // "croppedImagePath" extra.
                strImagepath = Constants.saveImageToInternalStorage(StartCropActivity.this, cropBitmap).toString();
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                CDialog.hideLoading();
                // The result is set only inside the ad callback, so a loaded ad delays finishing
                // until it is dismissed or fails to show.
                showInterstitial(new OnShowAdCompleteListener() {
                    @Override
                    public void onShowAdComplete(boolean isAdShow) {
                        Intent mIntent = new Intent(StartCropActivity.this, CalligraphyActivity.class);
                        mIntent.putExtra("croppedImagePath", strImagepath);
                        setResult(RESULT_OK, mIntent);
                        finish();
                    }
                });
            }
        }.execute();

    }

    private void loadInterstitial() {
        InterstitialAd.load(
                StartCropActivity.this,
                getResources().getString(R.string.interstial_ad_unit_id),
                new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        mInterstitialAd = null;
                    }
                }
        );
    }

    /**
     * Reports false after a dismissed ad, and true when no ad is loaded or it fails to show; the
     * only listener here ignores the flag.
     */
    private void showInterstitial(OnShowAdCompleteListener adCompleteListener) {
        if (mInterstitialAd != null) {
            mInterstitialAd.show(this);
            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    mInterstitialAd = null;
                    adCompleteListener.onShowAdComplete(false);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    mInterstitialAd = null;
                    adCompleteListener.onShowAdComplete(true);
                }
            });
        } else {
            adCompleteListener.onShowAdComplete(true);
        }
    }

    @Override
    public void onBackPressed() {
        // Set before super.onBackPressed finishes the activity, so the caller sees a cancel.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }


    @Override
    public void onClick(View v) {
        if (v == imgExit) {
            onBackPressed();
        } else if (v == imgRotate) {
            // Each tap rotates the image a further 90 degrees.
            mCropView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
        } else if (v == llSave) {
            cropImageNow();
        }
    }
}
