/*
 * Shows a two-column grid of apps, taken from parallel arrays in Constants, above Yes and No
 * buttons. Tapping an icon opens that app's link with an ACTION_VIEW intent. Yes ends the whole
 * app. No and the back key close only this screen.
 */
package com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker.exit_adds;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker.Constants;
import com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker.R;
import com.bumptech.glide.Glide;

import java.util.concurrent.ScheduledExecutorService;

public class ExitAddsActivity extends Activity {

    RecyclerView adsRecyclerView;
    /**
     * Nothing in this class assigns it, so the Yes handler checks it for null before shutting it
     * down.
     */
    ScheduledExecutorService executor;

    @Override
    public void onBackPressed() {
        // Closes just this activity; the app keeps running.
        finish();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exit_adds_layout);
        // API 26 (O) and later leave the orientation to the system. Older versions are locked to
        // portrait.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        adsRecyclerView = findViewById(R.id.ads_recyclerview);


        // Two cells per row; the number of rows follows from getItemCount.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        adsRecyclerView.setLayoutManager(gridLayoutManager);
        adsRecyclerView.setAdapter(new AdsRecyclerview());


        Button yes = findViewById(R.id.btnyes);
        Button no = findViewById(R.id.btnno);

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // shutdownNow interrupts running tasks and drops queued ones before the process
                // ends.
                if (executor != null) {
                    executor.shutdownNow();
                }

                // finishAffinity closes this activity and those below it in the same task.
                // System.exit(0) then ends the process.
                finishAffinity();
                System.exit(0);


            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes only this screen and returns to whatever activity started it.
                finish();
            }
        });

    }


    public class AdsRecyclerview extends RecyclerView.Adapter<AdsRecyclerview.MyViewHolder> {


        /**
         * Read once, when the adapter is created, so later size changes are not picked up by
         * existing holders.
         */
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_item, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {


            // The position indexes three parallel Constants arrays: icons, names and links.
            // getItemCount uses the names length, so the icons and links arrays need at least that
            // many entries, or binding throws ArrayIndexOutOfBoundsException.
            Glide.with(getApplicationContext()).load(Constants.main_app_icons[position]).into(holder.ad_image);
            holder.ad_text.setText(Constants.main_app_names[position]);


            // A new listener is attached on every bind, replacing the one left on a recycled
            // holder, so a tap always opens the link for the current position.
            holder.ad_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Failures such as a device with no app to handle the URI are caught and
                    // printed rather than crashing the screen.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(Constants.main_app_links[position]));
                        ExitAddsActivity.this.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            return Constants.main_app_names.length;

        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public ImageView ad_image;
            public TextView ad_text;

            Animation itemAnimation;

            public MyViewHolder(View itemView) {
                super(itemView);

                // Each holder loads its own copy of the tilt animation, so the cells animate
                // independently.
                itemAnimation= AnimationUtils.loadAnimation(getApplicationContext(),R.anim.rtilt);

                ad_image = itemView.findViewById(R.id.ad_image);
                ad_text = itemView.findViewById(R.id.ad_text);

                // The icon is square and one third of the screen width. For example, a width of
                // 1080 px gives a 360 × 360 px icon.
                ad_image.getLayoutParams().width = displayMetrics.widthPixels / 3;
                ad_image.getLayoutParams().height = displayMetrics.widthPixels / 3;
                ad_image.setAnimation(itemAnimation);

            }
        }


    }


}
