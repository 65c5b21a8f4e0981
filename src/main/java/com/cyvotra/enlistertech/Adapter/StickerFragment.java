/*
 * The folder name travels in the argument bundle from newInstance to onCreateView. There the
 * folder's asset files are listed and one 96 dp ImageView per file is placed in a three-column
 * grid, wrapped in a ScrollView. Each tap sets the host activity's result and finishes it, so the
 * host never has to read the fragment directly.
 */
package com.cyvotra.enlistertech.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import com.cyvotra.enlistertech.util.Constants;

import java.io.IOException;

/**
 * A page of the sticker screen: every image in assets Stickers/&lt;folder&gt;. A tap finishes the
 * screen with RESULT_OK and the sticker's asset path in "sticker".
 */
public class StickerFragment extends Fragment {

    public static StickerFragment newInstance(String folder) {
        // Kept in arguments rather than a field because the framework restores arguments when it
        // recreates the fragment.
        Bundle args = new Bundle();
        args.putString("folder", folder);
        StickerFragment fragment = new StickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Names are relative to the assets root; for example, "01Hearts" becomes
        // "Stickers/01Hearts".
        String folder = "Stickers/" + requireArguments().getString("folder");
        int size = (int) (96 * getResources().getDisplayMetrics().density);
        GridLayout grid = new GridLayout(getContext());
        grid.setColumnCount(3);
        try {
            // An empty folder gives an empty grid. An IOException stops the loop, leaving whatever
            // cells were already added.
            for (String name : getContext().getAssets().list(folder)) {
                // Each iteration captures its own path, so each listener returns the sticker it
                // shows.
                String path = folder + "/" + name;
                ImageView sticker = new ImageView(getContext());
                // An unreadable asset yields a null bitmap and an empty cell that still answers
                // taps.
                sticker.setImageBitmap(Constants.getBitmapFromAsset(getContext(), path));
                sticker.setOnClickListener(v -> {
                    requireActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("sticker", path));
                    requireActivity().finish();
                });
                grid.addView(sticker, size, size);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        ScrollView scroll = new ScrollView(getContext());
        scroll.addView(grid);
        return scroll;
    }
}
