/*
 * Pages are built on demand: getItem makes a fresh StickerFragment for the folder at that index,
 * and getPageTitle reads the title at the same index. The page count comes from folders, so titles
 * needs at least as many entries. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on
 * screen is resumed.
 */
package com.cyvotra.enlistertech.Adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * One StickerFragment page per folder under assets Stickers; titles and folders are index-aligned.
 */
public class StickerViewPagerAdapter extends FragmentPagerAdapter {

    private final ArrayList<String> titles;
    private final ArrayList<String> folders;

    public StickerViewPagerAdapter(Context context, FragmentManager fragmentManager,
                                   ArrayList<String> titles, ArrayList<String> folders) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.titles = titles;
        this.folders = folders;
    }

    @Override
    public Fragment getItem(int position) {
        // Called only when the fragment manager holds no fragment for this position yet.
        return StickerFragment.newInstance(folders.get(position));
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
