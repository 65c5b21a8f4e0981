/*
 * Shows a saved image and lets the user send it elsewhere: as a generic share, as a "use as"
 * target, or straight to one app chosen by package name. onCreate reads the file path, previews it
 * with Glide and starts ad loading; the banner and interstitial are requested only after MobileAds
 * reports initialization complete. Each tap handled in onClick first goes through
 * showInterstitial, and the action for the tapped view runs from its completion callback, either
 * after the ad closes or at once when none is loaded. Every share path turns the file into a
 * content URI through getFileUri so receiving apps can read it under a granted permission.
 */
package com.cyvotra.enlistertech.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.cyvotra.enlistertech.R;
import com.cyvotra.enlistertech.util.Constants;
import com.cyvotra.enlistertech.util.OnShowAdCompleteListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;

public class ShareImageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Image to share, built from the "path" extra in onCreate and read by getFileUri on every
     * share.
     */
    private File file;
    private AdView mAdView;
    /**
     * Loaded interstitial, or null while none is ready; it is cleared after the ad is dismissed or
     * fails to show, so each loaded ad is shown at most once.
     */
    private InterstitialAd mInterstitialAd = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_image);

        // Requires the launching intent to carry a "path" string extra naming a file.
        String path = getIntent().getExtras().getString("path");
        file = new File(path);

        ImageView imgPreview = findViewById(R.id.imgPreview);

        // Glide loads the file asynchronously and sets it into the preview.
        Glide.with(this).load(file).into(imgPreview);

        findViewById(R.id.imageViewBack).setOnClickListener(view -> onBackPressed());

        // Home opens MainActivity and finishes this screen so it does not stay on the back stack.
        findViewById(R.id.imageViewHome).setOnClickListener(view -> {
            Intent intent = new Intent(ShareImageActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        });

        loadAds();
    }

    public void loadAds() {
        // The banner and interstitial requests wait for this callback, so no ad request is made
        // before the SDK is initialized.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                mAdView = findViewById(R.id.adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
                loadInterstitial();
            }
        });
    }

    private void loadInterstitial() {
        // Loading is asynchronous; until onAdLoaded runs, mInterstitialAd stays null and taps
        // proceed without an ad.
        InterstitialAd.load(
                ShareImageActivity.this,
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
     * Runs the listener at once with true when no ad is loaded. Otherwise it shows the ad and runs
     * the listener with false once the ad is dismissed or fails to show. The listener in onClick
     * does not read the flag.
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
                    adCompleteListener.onShowAdComplete(false);
                }
            });
        } else {
            adCompleteListener.onShowAdComplete(true);
        }
    }



    /**
     * Opens the generic share sheet with a wildcard image type rather than the type resolved from
     * the content provider.
     */
    public void shareActivity() {

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        Uri uri = getFileUri();
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // Grants the receiver access to the content URI; without the read grant the receiving app
        // cannot open the file.
        shareIntent.addFlags(
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent, "Share"));

    }

    @Override
    public void onClick(View v) {
        // Captured before the ad is shown because the switch runs later, inside the callback.
        final int id = v.getId();
        showInterstitial(new OnShowAdCompleteListener() {
            @Override
            public void onShowAdComplete(boolean isAdShow) {
                switch (id) {
                    case R.id.linearLayoutShareOne:
                        shareActivity();
                        break;
                    case R.id.linear_layout_share_more:

                        Uri localUri = getFileUri();

                        if (localUri != null) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_SEND);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.setDataAndType(localUri, getContentResolver().getType(localUri));
                            intent.putExtra(Intent.EXTRA_STREAM, localUri);
                            startActivity(Intent.createChooser(intent, "Choose an app"));
                        } else
                            Toast.makeText(ShareImageActivity.this, "Fail to sharing", Toast.LENGTH_SHORT).show();
                        break;
                    case R.id.linear_layout_wallpaper:

                        Uri attachUri = getFileUri();
                        if (attachUri != null) {
                            // ACTION_ATTACH_DATA offers the image to apps that can attach it
                            // somewhere, such as a contact photo or wallpaper.
                            Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            attachIntent.setDataAndType(attachUri, getContentResolver().getType(attachUri));
                            attachIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION).
                                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivity(Intent.createChooser(attachIntent, "Use as"));
                        } else
                            Toast.makeText(ShareImageActivity.this, "Fail", Toast.LENGTH_SHORT).show();

                        break;
                    case R.id.linear_layout_instagram:
                        sharePhoto(Constants.INSTAGRAM);
                        break;

                    case R.id.linear_layout_facebook:
                        sharePhoto(Constants.FACEBOOK);
                        break;
                    case R.id.linear_layout_messenger:
                        sharePhoto(Constants.MESSEGER);
                        break;
                    case R.id.linear_layout_twitter:
                        sharePhoto(Constants.TWITTER);
                        break;
                    case R.id.linear_layout_whatsapp:
                        sharePhoto(Constants.WHATSAPP);
                        break;
                    case R.id.linear_layout_gmail:
                        sharePhoto(Constants.GMAIL);
                        break;
                }
            }
        });

    }

    public void sharePhoto(String packageName) {
        if (isPackageInstalled(this, packageName)) {

            Uri localUri = getFileUri();

            if (localUri != null) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(localUri, getContentResolver().getType(localUri));
                intent.putExtra(Intent.EXTRA_STREAM, localUri);
                // setPackage limits delivery to that one app, so no chooser appears.
                intent.setPackage(packageName);
                startActivity(intent);
            } else
                Toast.makeText(ShareImageActivity.this,
                        "Fail to sharing", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(ShareImageActivity.this,
                    "Can't find this App, please download and try it again", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse("market://details?id=" + packageName);
            intent.setData(uri);
            startActivity(intent);
        }


    }

    /**
     * Checks installation by asking PackageManager for the package info; a NameNotFoundException
     * means the package is absent.
     */
    public static boolean isPackageInstalled(Context context, String packagename) {
        try {
            PackageManager manager = context.getPackageManager();
            manager.getPackageInfo(packagename, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Returns a content URI for the same file that was passed in "path".
     */
    private Uri getFileUri() {
        // FileProvider maps the file to a content URI under AUTHORITY; a file outside the paths
        // configured for that authority makes it throw IllegalArgumentException.
        return FileProvider.getUriForFile(getApplicationContext(), AUTHORITY, file);
    }

}
