/*
 * Lists the pictures in one folder as a two-column grid, newest first, and lets the user open,
 * select and delete them. onStart rebuilds everything: getFiles refills the shared imagePaths,
 * then a plain adapter is set, or, when native ads were loaded at launch, an adapter over a list
 * with ads mixed in, whose ad rows span both columns. The adapters report taps back through
 * onItemClicked and onItemLongClicked, and selection state lives in the adapter. The close icon in
 * the toolbar serves as the delete button.
 */
package com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker.creations;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker.All_Fragment;
import com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker.Constants;
import com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker.R;
import com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker.SplashScreenActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

/**
 * Grid of the saved pictures. "category" names the folder they are read from (Constants.mainFolder
 * when absent); ImageViewer hands it back after a delete. A long press starts selecting, and while
 * anything is selected a tap toggles instead of opening the picture.
 */
public class Creations extends AppCompatActivity implements CreationsAdapterOffline.MenuItemViewHolder.ClickListener, CreationsAdapterOnline.MenuItemViewHolder.ClickListener {
    /**
     * Paths of the pictures, newest first. Both adapters and ImageViewer index into it.
     */
    public static ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Absolute path of the folder being shown; ImageViewer receives it with each opened picture.
     */
    String category;
    RecyclerView recyclerView;
    ImageView close;
    /**
     * Replaced on every load, so whatever it had selected is discarded with it.
     */
    SelectableAdapter<RecyclerView.ViewHolder> adapter;
    /**
     * Adapter slots for the ad version: each entry is either a native ad or a picture index, with
     * the matching picture index, or 0 for an ad, at the same place in the positions list.
     */
    private List<Object> mRecyclerViewItems;
    private List<Integer> mRecyclerViewItems_positions;

    private void setToolbar() {
        ImageView back = findViewById(R.id.header_back);
        close = findViewById(R.id.close);
        TextView headerText = findViewById(R.id.header_text);
        headerText.setText("My Creations");
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                deleteSelected();
            }
        });
    }

    /**
     * Only files are listed, which leaves out the .Downloads folder of frames.
     */
    private void getFiles() {
        // Cleared in place rather than replaced, so any screen holding this static list sees the
        // new contents.
        imagePaths.clear();
        File[] files = new File(category).listFiles();
        // listFiles returns null when the folder does not exist or cannot be read; the list then
        // stays empty and the grid shows nothing.
        if (files == null) return;
        Arrays.sort(files, new Comparator<File>() {
            public int compare(File a, File b) {
                // Arguments are reversed for a descending order: files modified at times 100 and
                // 200 come out as 200, then 100.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        for (File file : files) {
            if (file.isFile()) imagePaths.add(file.getAbsolutePath());
        }
    }

    /**
     * Same slots as All_Fragment.insertUnifiedAds: an ad after every ITEMS_PER_AD - 1 pictures
     * (adapter positions 10, 21, 32 ...), never at the end. Ad slots map to 0 in the position list.
     */
    private void insertUnifiedAds(int prevsize, int unifiedAdCount) {
        mRecyclerViewItems = new ArrayList<>();
        mRecyclerViewItems_positions = new ArrayList<>();
        Random rand = new Random();
        for (int i = 0; i < prevsize; i++) {
            if (i > 0 && i % (All_Fragment.ITEMS_PER_AD - 1) == 0) {
                // Picks an ad at random from those loaded, so one ad may appear in several slots.
                // The caller only gets here with a count above zero, which nextInt requires.
                mRecyclerViewItems.add(SplashScreenActivity.unifiedAdsList.get(rand.nextInt(unifiedAdCount)));
                mRecyclerViewItems_positions.add(0);
            }
            mRecyclerViewItems.add(i);
            mRecyclerViewItems_positions.add(i);
        }
    }

    /**
     * Reads the folder again and sets a new adapter, which also drops any selection.
     */
    private void loadCreations() {
        getFiles();
        int unifiedAdCount = SplashScreenActivity.unifiedAdsList.size();
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        // With no native ads loaded, the grid uses the offline adapter and every cell takes one
        // column.
        if (unifiedAdCount > 0) {
            insertUnifiedAds(imagePaths.size(), unifiedAdCount);
            final CreationsAdapterOnline onlineAdapter = new CreationsAdapterOnline(this, this, mRecyclerViewItems, mRecyclerViewItems_positions);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // an ad takes the whole row, a picture one of the two columns
                    return onlineAdapter.getItemViewType(position) == CreationsAdapterOnline.UNIFIED_NATIVE_AD_VIEW_TYPE ? 2 : 1;
                }
            });
            adapter = onlineAdapter;
        } else {
            adapter = new CreationsAdapterOffline(this, this);
        }
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // A new adapter starts with nothing selected, so the delete icon is hidden to match.
        close.setVisibility(View.GONE);
    }

    private void toggleSelection(int position) {
        adapter.toggleSelection(position);
        // The delete icon stays visible while at least one item is selected; deselecting the last
        // one hides it.
        close.setVisibility(adapter.getSelectedItemCount() > 0 ? View.VISIBLE : View.GONE);
    }

    private void deleteSelected() {
        final Dialog dialog = new Dialog(Creations.this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_completed);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.CENTER);

        dialog.findViewById(R.id.positive_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Each selected position is used as an index into imagePaths. After all deletions,
                // the reload reads the folder again and resets the selection.
                for (int position : adapter.getSelectedItems()) {
                    new File(imagePaths.get(position)).delete();
                }
                loadCreations();
            }
        });
        dialog.findViewById(R.id.negative_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creations);
        category = getIntent().getStringExtra("category");
        // Without the extra, the app's main folder is shown.
        if (category == null) category = Constants.mainFolder.getAbsolutePath();
        setToolbar();
        // onStart runs after this, so the view and the close icon are in place before the first
        // load.
        recyclerView = findViewById(R.id.recyclerView);
    }

    /**
     * The list is read here so that it is fresh whenever the screen comes back.
     */
    @Override
    protected void onStart() {
        super.onStart();
        loadCreations();
    }

    public void onItemClicked(int position) {
        if (adapter.getSelectedItemCount() > 0) {
            toggleSelection(position);
            return;
        }
        Intent intent = new Intent(Creations.this, ImageViewer.class);
        intent.putExtra("from", "gallery");
        intent.putExtra("position", position);
        intent.putExtra("category", category);
        startActivity(intent);
    }

    public boolean onItemLongClicked(int position) {
        toggleSelection(position);
        // Reports the long press as handled.
        return true;
    }
}
