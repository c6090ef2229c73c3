/*
 * Displays the saved picture whose file path arrives in the "uri" extra and lets the user send it
 * to another app. It also fills a grid with the stored share list through FrontActivity.showAds.
 */
package com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Shows the picture just saved (extra "uri", a file path), shares it, and lists the synced share
 * apps; a tap on one opens its store page.
 */
public class PhotoShare extends AppCompatActivity {
    String path;

    private void setToolbar() {
        ImageView back = findViewById(R.id.header_back);
        ImageView close = findViewById(R.id.close);
        TextView headerText = findViewById(R.id.header_text);
        headerText.setText("Share");
        close.setVisibility(View.GONE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Sends the picture through the FileProvider declared for package + ".provider".
     */
    public void share() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        // getUriForFile turns the file path into a content URI, and the read-grant flag lets
        // whichever app is chosen open it.
        share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(path)));
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(share, "Share to"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_share);
        setToolbar();
        path = getIntent().getStringExtra("uri");

        ImageView imageView = findViewById(R.id.share_iv);
        // decodeFile returns null for a file it cannot read or decode, which leaves the image
        // empty.
        imageView.setImageBitmap(BitmapFactory.decodeFile(path));
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });

        // Type 2 selects the share list. The returned flag is not needed here, because an empty
        // list just leaves the grid empty.
        FrontActivity.showAds(this, findViewById(R.id.share_grid), 2);
    }
}
