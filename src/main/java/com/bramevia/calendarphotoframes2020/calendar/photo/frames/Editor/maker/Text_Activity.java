/*
 * A screen where the user types a line of text, picks one of the bundled asset fonts and one
 * colour, and hands all three back to the activity that started it. onCreate styles the edit box
 * with the first font and colour, then fills two horizontal lists. Each list's click handler
 * restyles the edit box directly and writes its choice into the shared fontFile or color field.
 * The close button reads those fields when it finishes with RESULT_OK, while the back button
 * leaves without setting a result here.
 */
package com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class Text_Activity extends Activity {
    /**
     * Bare file names under the assets "fonts/" folder. The font list shows one item per entry,
     * since getItemCount returns this array's length, and a tapped entry is returned unprefixed.
     */
    String[] fontFiles={"f1.ttf","f2.ttf","f3.ttf","f4.ttf","f5.ttf","f6.ttf","f7.ttf","f8.ttf","f9.ttf","f10.ttf",
            "f11.ttf","f12.ttf","f13.ttf","f14.ttf","f15.ttf","f16.ttf","f17.ttf",
            "f18.ttf","f19.ttf","f20.ttf"};
    /**
     * Each entry goes through Color.parseColor at bind time and on tap, so it must be a form that
     * method accepts or it throws IllegalArgumentException. The chosen string itself, not the
     * parsed int, is returned under "color".
     */
    public String[] colors = {"#F52887", "#7D0552", "#800517", "#F88017", "#7F462C", "#7D1B7E", "#C12283", "#F433FF", "#7F525D", "#000000", "#2C3539", "#2B1B17" ,
            "#25383C", "#25383C", "#ffffff", "#151B54", "#000080", "#00FFFF", "#77BFC7", "#348781", "#728C00", "#254117", "#3EA055", "#FFFF00", "#E238EC", "#728C00", "#254117", "#3EA055", "#FFFF00", "#E238EC", "#7D1B7E", "#C12283", "#F433FF", "#7F525D", "#000000"};
    RecyclerView fontRecycler,colorRecycler;
    /**
     * Shared by both adapters, whose click handlers restyle it in place instead of going through
     * the activity.
     */
    EditText editText;
    /**
     * These are the values returned if nothing is tapped: colour is colors[0] and font is
     * fontFiles[0], as the edit box shows them. They must stay below both arrays, because field
     * initializers run in source order.
     */
    String color=colors[0], fontFile=fontFiles[0];
    /**
     * Looks up views in the activity layout, so it must run after setContentView.
     */
    private void setToolbar() {
        ImageView back=findViewById(R.id.header_back);
        ImageView close=findViewById(R.id.close);
        RelativeLayout header=findViewById(R.id.header);
        header.setBackgroundColor(Color.parseColor("#000000"));
        TextView headerText=findViewById(R.id.header_text);
        headerText.setText("Add Text");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener reads editText only when tapped, which is after onCreate has
                // assigned it, so calling setToolbar before that lookup is harmless. Empty text
                // keeps the screen open with a toast.
                if (editText.getText().toString().isEmpty()){
                    Toast.makeText(Text_Activity.this, "Please Enter Some Text", Toast.LENGTH_SHORT).show();
                }else {
                    Intent intent=new Intent();
                    intent.putExtra("text",editText.getText().toString());
                    // The name without the "fonts/" prefix; for example, tapping the fifth font
                    // item yields "f5.ttf".
                    intent.putExtra("font",fontFile);
                    intent.putExtra("color",color);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }
        });


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        setToolbar();
        editText=findViewById(R.id.edittext);
        // Index 0 here matches the field defaults and the initially highlighted items in both
        // lists, so the box, the lists and the returned values agree before any tap.
        editText.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/"+fontFiles[0]));
        editText.setTextColor(Color.parseColor(colors[0]));
        editText.setHintTextColor(Color.parseColor(colors[0]));
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the hint on tap so it does not linger once the user starts typing.
                editText.setHint("");
            }
        });
        fontRecycler=findViewById(R.id.font_recycler);
        fontRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The first argument is the initially highlighted position; it only moves the highlight,
        // not the fontFile field.
        fontRecycler.setAdapter(new Text_Activity.Font_Recycler_Adapter(0, this,"Style"));
        colorRecycler=findViewById(R.id.color_recycler);
        colorRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        colorRecycler.setAdapter(new Text_Activity.Color_Recycler_Adapter(0, this,"Style"));
    }


    class Font_Recycler_Adapter extends RecyclerView.Adapter<Text_Activity.Font_Recycler_Adapter.MyViewHolder> {


        /**
         * Position of the highlighted item. onBindViewHolder compares every position with it to
         * pick a background.
         */
        private int lastclicked=0;
        private LayoutInflater inflater;
        String style;
        private Context context;

        public Font_Recycler_Adapter(int i,Context context, String style) {
            lastclicked=i;
            this.context=context;
            inflater = LayoutInflater.from(context);
            this.style=style;
        }



        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = inflater.inflate(R.layout.recycle_layout_text,null);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final Text_Activity.Font_Recycler_Adapter.MyViewHolder myViewHolder, final int i) {


            // A new Typeface is built from assets on every bind, so each row previews its own
            // font.
            myViewHolder.textView.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/"+fontFiles[i]));
            myViewHolder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    lastclicked=i;
                    // Rebinding every row is what removes the highlight from the previously chosen
                    // item; without it the old row would stay marked until scrolled away.
                    notifyDataSetChanged();
                    editText.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/"+fontFiles[i]));
                    fontFile=fontFiles[i];
                }
            });

            // Both branches set the background because recycled holders keep whatever the previous
            // binding left.
            if(lastclicked==i) {
                myViewHolder.textView.setBackgroundResource(R.drawable.custombg_text);
            }else {
                myViewHolder.textView.setBackgroundResource(R.drawable.custombg_text2);

            }
            // White text is applied on every bind regardless of the selected colour, so font
            // previews stay readable on either background.
            myViewHolder.textView.setTextColor(Color.WHITE);


        }

        @Override
        public int getItemCount() {
            return fontFiles.length;
        }
        class MyViewHolder extends RecyclerView.ViewHolder
        {

            private final TextView textView;

            MyViewHolder(View itemView)
            {
                super(itemView);
                textView=itemView.findViewById(R.id.effect_text);


            }
        }
    }

    class Color_Recycler_Adapter extends RecyclerView.Adapter<Text_Activity.Color_Recycler_Adapter.MyViewHolder> {


        /**
         * Position of the selected swatch, checked against each position during binding, as in the
         * font adapter.
         */
        private int lastclicked=0;
        private LayoutInflater inflater;
        String style;

        public Color_Recycler_Adapter( int i,Context context,String style) {
            lastclicked=i;
            inflater = LayoutInflater.from(context);
            this.style=style;
        }



        @Override
        public Text_Activity.Color_Recycler_Adapter.MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = inflater.inflate(R.layout.recycle_layout_color,null);
            return new Text_Activity.Color_Recycler_Adapter.MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final Text_Activity.Color_Recycler_Adapter.MyViewHolder myViewHolder, final int position) {

            // SRC_ATOP tints only the opaque pixels of the swatch image with this entry's colour.
            myViewHolder.color_iv.setColorFilter(Color.parseColor(colors[position]), PorterDuff.Mode.SRC_ATOP);
            myViewHolder.color_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    lastclicked = position;
                    // As with fonts, a full rebind moves the tick and green ring from the old
                    // swatch to the tapped one.
                    notifyDataSetChanged();
                    editText.setTextColor(Color.parseColor(colors[position]));
                    // The hint colour is kept in step with the text colour so the placeholder
                    // previews the choice too.
                    editText.setHintTextColor(Color.parseColor(colors[position]));
                    color=colors[position];

                }
            });
            // The selected swatch shows its tick and a green ring; every other swatch hides the
            // tick and gets a white ring. Both are reset on each bind because holders are reused.
            if (lastclicked == position) {
                myViewHolder.selection_iv.setVisibility(View.VISIBLE);
                myViewHolder.back_round.setColorFilter(Color.parseColor("#4CAF50"));
            } else {
                myViewHolder.selection_iv.setVisibility(View.GONE);
                myViewHolder.back_round.setColorFilter(Color.parseColor("#ffffff"));
            }
        }

        @Override
        public int getItemCount() {
            return colors.length;
        }

        class MyViewHolder extends RecyclerView.ViewHolder
        {


            private final ImageView selection_iv;
            private final ImageView color_iv;
            private final ImageView back_round;

            MyViewHolder(View itemView)
            {
                super(itemView);
                selection_iv=itemView.findViewById(R.id.selection_iv);
                color_iv=itemView.findViewById(R.id.color_iv);
                back_round=itemView.findViewById(R.id.back_round);


            }
        }
    }
}
