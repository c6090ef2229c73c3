/*
 * Lets the user pick one sticker from Constants.stickerFrames in a grid and returns its index to
 * the calling activity. Each cell loads its image with Glide, and a tap sets the result and
 * finishes. Leaving through back sets no result, so the caller gets RESULT_CANCELED.
 */
package com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

/**
 * Grid of Constants.stickerFrames. A tap returns the sticker's index as "position".
 */
public class Sticker_Selection extends AppCompatActivity {
    RecyclerView stickerRecycler;

    private void setToolbar() {
        ImageView back = findViewById(R.id.header_back);
        ImageView close = findViewById(R.id.close);
        TextView headerText = findViewById(R.id.header_text);
        headerText.setText("Select Sticker");
        // a tap on a sticker is the choice, so there is nothing to confirm
        close.setVisibility(View.GONE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_selection);
        setToolbar();
        stickerRecycler = findViewById(R.id.sticker_recycler);
        // Three cells per row.
        stickerRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        stickerRecycler.setAdapter(new StickersAdapter());
    }

    class StickersAdapter extends RecyclerView.Adapter<StickersAdapter.MyViewHolder> {

        private LayoutInflater inflater = LayoutInflater.from(Sticker_Selection.this);

        @Override
        public int getItemCount() {
            // One cell per entry of the array, in the same order, so a cell's position is the
            // index sent back.
            return Constants.stickerFrames.length;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(inflater.inflate(R.layout.recycler_item2, parent, false));
        }

        /**
         * The adapter's data never changes here, so a position captured at bind time stays valid
         * when the tap comes.
         */
        @Override
        public void onBindViewHolder(MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            // Glide's into replaces any earlier load on a recycled ImageView, so a reused cell
            // does not show an older sticker.
            Glide.with(Sticker_Selection.this).load(Constants.stickerFrames[position]).into(holder.imageView);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // The index into Constants.stickerFrames; the caller reads it under the key
                    // "position" once this activity finishes with RESULT_OK.
                    intent.putExtra("position", position);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            private final ImageView imageView;

            MyViewHolder(View itemView) {
                super(itemView);
                // Looked up once per holder, so binding does not search the view tree again.
                imageView = itemView.findViewById(R.id.imageview);
            }
        }
    }
}
