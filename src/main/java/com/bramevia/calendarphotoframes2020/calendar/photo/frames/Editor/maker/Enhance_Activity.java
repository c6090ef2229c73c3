/*
 * Lets the user adjust contrast, brightness and saturation of a shared bitmap and hand back the
 * result. onCreate reads the header colour from the "color" extra, shows Constants.originalBitmap
 * and wires three seek bars. Each bar updates its field and redraws from the original using all
 * three current values, so adjustments never compound. The done button snapshots the image view
 * into Constants.editedBitmap and finishes with RESULT_OK. The launching code must set
 * originalBitmap and pass the extra beforehand.
 */
package com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class Enhance_Activity extends AppCompatActivity {
    Intent launchIntent;
    String headerColor;
    ImageView effectImageView;
    SeekBar contrastSeekBar, saturationSeekBar, brightnessSeekBar;
    /**
     * Neutral starting values: contrast 1 and saturation 1 leave colours unchanged, and brightness
     * 0 adds nothing.
     */
    int saturation = 1, contrast = 1, brightness = 0;

    private void setToolbar() {
        final ImageView backView = findViewById(R.id.header_back);
        final ImageView doneView = findViewById(R.id.close);
        RelativeLayout header = findViewById(R.id.header);
        header.setBackgroundColor(Color.parseColor(headerColor));
        TextView headerText = findViewById(R.id.header_text);
        headerText.setText("Enhance");
        backView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        doneView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The snapshot has the view's on-screen size and includes its background, not the
                // source bitmap's pixel size.
                Constants.editedBitmap = captureScreen(effectImageView);
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The caller reads the image from Constants.editedBitmap, not from this intent.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Returns null when v is null or when creating or drawing fails; errors, including running out
     * of memory, are only logged.
     */
    public Bitmap captureScreen(View v) {
        Bitmap screenshot = null;
        try {
            if (v != null) {
                // A view not yet laid out has width or height 0, which makes createBitmap throw;
                // that is caught and null is returned.
                screenshot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(screenshot);
                v.draw(canvas);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        System.gc();
        return screenshot;
    }

    /**
     * Renders source through one colour matrix into a new bitmap of the same size and config and
     * shows it in effectImageView; the result is kept nowhere else.
     */
    public void drawAlteredImage(float contrast, float brightness, float saturation, Bitmap source){
        Bitmap editedBitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), source.getConfig());
        Canvas canvas = new Canvas(editedBitmap);
        Paint paint = new Paint();

        // Scales R, G and B by contrast and adds brightness to each, leaving alpha alone; for
        // example, contrast 2 and brightness 10 turn a channel of 100 into 210, and results above
        // 255 are clamped.
        float[] contrastArray = {
                contrast, 0, 0, 0, brightness,
                0, contrast, 0, 0, brightness,
                0, 0, contrast, 0, brightness,
                0, 0, 0, 1, 0};

        ColorMatrix cm = new ColorMatrix();

        cm.set(contrastArray);

        ColorMatrix cmSat = new ColorMatrix();

        cmSat.setSaturation(saturation);

        // postConcat makes the saturation matrix apply after contrast and brightness; saturation 1
        // is the identity and larger values strengthen colour.
        cm.postConcat(cmSat);

        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        canvas.drawBitmap(source, new Matrix(), paint);
        effectImageView.setImageBitmap(editedBitmap);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enhance);

        launchIntent = getIntent();
        Bundle extras = launchIntent.getExtras();

        headerColor = extras.getString("color");

        setToolbar();

        effectImageView = findViewById(R.id.effect_iv);
        effectImageView.setImageBitmap(Constants.originalBitmap);

        contrastSeekBar = findViewById(R.id.contrast_seekbar);
        saturationSeekBar = findViewById(R.id.seekbar_saturat);
        brightnessSeekBar = findViewById(R.id.bright_seekbar);

        contrastSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 is raised to 1 so contrast never reaches 0, which would reduce every
                // channel to the brightness value alone; progress 0 and 1 therefore look the same.
                contrast = progress > 0 ? progress : 1;
                drawAlteredImage(contrast, brightness, saturation, Constants.originalBitmap);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        saturationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Uses the same floor as contrast, so saturation never drops below 1 and grayscale
                // (0) cannot be reached.
                saturation = progress > 0 ? progress : 1;
                drawAlteredImage(contrast, brightness, saturation, Constants.originalBitmap);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Brightness has no floor: progress is used directly as the offset added to each
                // channel.
                brightness = progress;
                drawAlteredImage(contrast, brightness, saturation, Constants.originalBitmap);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }


}
