/*
 * Builds a tabbed sticker browser from the subfolders of the "Stickers" assets directory. An
 * AsyncTask lists the folders off the main thread and fills the static folder and title lists. On
 * the main thread it hands them to StickerViewPagerAdapter, creates one tab per page and links
 * tabs and pager in both directions. A banner ad is requested in onCreate alongside this loading.
 */
package com.cyvotra.enlistertech.Activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.cyvotra.enlistertech.Adapter.StickerViewPagerAdapter;
import com.cyvotra.enlistertech.R;
import com.cyvotra.enlistertech.util.CDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.tabs.TabLayout;

import java.io.IOException;
import java.util.ArrayList;

public class StickerActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These are static and are replaced on every onCreate, so readers see only the latest
     * instance's lists. They stay index-aligned: stickerFolders holds folder names and
     * stickerTitles holds titles.
     */
    public static ArrayList<String> stickerTitles;
    public static ArrayList<String> stickerFolders;
    private ViewPager pager;
    private String[] arrStickers;
    private TabLayout tabHost;
    private ImageView imgBack;
    private StickerViewPagerAdapter stickerViewPagerAdapter;
    private AdView mAdView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker);
        // Fresh lists must exist before StickerOperation runs, because doInBackground clears and
        // fills them.
        stickerTitles = new ArrayList<String>();
        stickerFolders = new ArrayList<String>();
        imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(this);

        tabHost = findViewById(R.id.tabHost);
        pager = findViewById(R.id.pager);
        // Tabs and the adapter are set up only when this task finishes.
        new StickerOperation().execute();

        loadAds();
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
        if (v.getId() == R.id.imgBack) {
            onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public class StickerOperation extends AsyncTask<Void, Void, String> {
        @Override
        public void onPreExecute() {
            CDialog.showLoading(StickerActivity.this);
        }

        @Override
        public String doInBackground(Void... params) {
            try {
                // Each returned name is an entry directly under "Stickers" in the app's assets.
                arrStickers = getAssets().list("Stickers");
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Cleared before filling so a repeated run does not duplicate entries; both lists then
            // get one entry per folder in the same order, keeping their indexes aligned.
            stickerFolders.clear();
            stickerTitles.clear();
            for (int i = 0; i < arrStickers.length; i++) {
                // tab title is the folder name without its first two characters
                String sKeyword = arrStickers[i].substring(2);
                stickerFolders.add(arrStickers[i]);
                stickerTitles.add(sKeyword);
            }
            return "success";
        }

        @Override
        public void onPostExecute(String message) {
            CDialog.hideLoading();
            // Keeps one page on each side of the current page alive.
            pager.setOffscreenPageLimit(1);
            stickerViewPagerAdapter = new StickerViewPagerAdapter(StickerActivity.this, getSupportFragmentManager(), stickerTitles, stickerFolders);
            stickerViewPagerAdapter.notifyDataSetChanged();
            pager.setAdapter(stickerViewPagerAdapter);
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Moves the tab indicator along with the pager while swiping; the trailing
                    // true also updates which tab text looks selected.
                    tabHost.setScrollPosition(position, 0f, true);
                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });


            // Adds one tab per adapter page, titled by getPageTitle, so each tab index matches its
            // page index.
            for (int i = 0; i < stickerViewPagerAdapter.getCount(); i++) {
                tabHost.addTab(tabHost.newTab().setText(stickerViewPagerAdapter.getPageTitle(i)));
            }
            tabHost.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    if (null != pager) {
                        // Tab positions equal pager positions, so selecting a tab smoothly scrolls
                        // the pager to the same index.
                        pager.setCurrentItem(tab.getPosition(), true);
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    // Reselecting a tab also scrolls back to its page.
                    if (null != pager) {
                        pager.setCurrentItem(tab.getPosition(), true);
                    }
                }
            });


        }

    }


}
