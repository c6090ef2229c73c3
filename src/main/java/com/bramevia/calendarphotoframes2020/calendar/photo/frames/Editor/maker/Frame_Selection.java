/*
 * Shows frame choices as swipeable tabbed pages, one page per entry in Constants.tabnames.
 * onCreate sets up the toolbar and makes sure the shared storage folder exists. setupviewpager
 * then links the tab strip to the pager, fills the pager with one All_Fragment per title and gives
 * every tab a custom white bold label. A tab listener swaps in a freshly inflated label of the
 * same style whenever a tab is selected or unselected, while its parent class still moves the
 * pager.
 */
package com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class Frame_Selection extends AppCompatActivity {
    Intent launchIntent;
    RelativeLayout headerLayout;
    TabLayout tabLayout;
    ViewPager viewPager;
    /**
     * Each field holds only the most recently inflated tab label; the tabs themselves keep the
     * views in use.
     */
    private TextView tabtext, selectedTabText, unselectedTabText;

    /**
     * mkdirs also creates any missing parent folders; nothing happens when the folder already
     * exists.
     */
    private void createFolder() {
        if (!Constants.mainFolder.exists()) {
            Constants.mainFolder.mkdirs();
        }
    }


    private void setToolbar() {
        ImageView backView = findViewById(R.id.header_back);
        TextView headerText = findViewById(R.id.header_text);
        headerText.setText("Select Calender Frame");
        backView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void setupviewpager() {
        this.tabLayout.setupWithViewPager(this.viewPager);
        // The adapter is set after linking, and the tab strip rebuilds its tabs from the adapter's
        // page titles, so getTabAt(i) in the loop below has tabs to return only because this call
        // comes first.
        setviewpager(this.viewPager);
        this.viewPager.setCurrentItem(0);
        for (int i = 0; i < Constants.tabnames.length; i++) {
            this.tabtext = (TextView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.tabtext, null);
            this.tabtext.setText(Constants.tabnames[i]);
            this.tabtext.setTextColor(Color.parseColor("#ffffff"));
            this.tabtext.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
            this.tabtext.setTextSize(14.0f);
            // Clears any earlier custom view before attaching the new label.
            this.tabLayout.getTabAt(i).setCustomView(null);
            this.tabLayout.getTabAt(i).setCustomView(this.tabtext);
        }
        this.tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(this.viewPager) {
            public void onTabSelected(TabLayout.Tab tab) {
                // The parent class switches the pager to the tapped tab, so this call keeps taps
                // working.
                super.onTabSelected(tab);
                int p = tab.getPosition();
                Frame_Selection.this.selectedTabText = (TextView) LayoutInflater.from(Frame_Selection.this.getApplicationContext()).inflate(R.layout.tabtext, null);
                // Searches for the index equal to the tab's position, restyles only that tab and
                // returns at the match.
                for (int i = 0; i <= Constants.tabnames.length; i++) {
                    if (p == i) {
                        Frame_Selection.this.selectedTabText.setText(Constants.tabnames[i]);
                        Frame_Selection.this.selectedTabText.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
                        Frame_Selection.this.selectedTabText.setTextSize(14.0f);
                        Frame_Selection.this.selectedTabText.setTextColor(Color.parseColor("#ffffff"));
                        Frame_Selection.this.tabLayout.getTabAt(i).setCustomView(null);
                        Frame_Selection.this.tabLayout.getTabAt(i).setCustomView(Frame_Selection.this.selectedTabText);
                        return;
                    }
                }
            }

            // Uses the same style as the selected label, so selected and unselected tabs look
            // alike; only the view object is replaced.
            public void onTabUnselected(TabLayout.Tab tab) {
                super.onTabUnselected(tab);
                int p = tab.getPosition();
                Frame_Selection.this.unselectedTabText = (TextView) LayoutInflater.from(Frame_Selection.this.getApplicationContext()).inflate(R.layout.tabtext, null);
                for (int i = 0; i <= Constants.tabnames.length; i++) {
                    if (p == i) {
                        Frame_Selection.this.unselectedTabText.setText(Constants.tabnames[i]);
                        Frame_Selection.this.unselectedTabText.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
                        Frame_Selection.this.unselectedTabText.setTextSize(14.0f);
                        Frame_Selection.this.unselectedTabText.setTextColor(Color.parseColor("#ffffff"));
                        Frame_Selection.this.tabLayout.getTabAt(i).setCustomView(null);
                        Frame_Selection.this.tabLayout.getTabAt(i).setCustomView(Frame_Selection.this.unselectedTabText);
                        return;
                    }
                }
            }
        });
    }

    private void setviewpager(ViewPager pager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        for (int i = 0; i < Constants.tabnames.length; i++) {
            All_Fragment fragment = new All_Fragment();
            Bundle bundle = new Bundle();
            // The "position" argument carries the tab title, not an index: page 0 gets "Vertical
            // Frames" and page 1 gets "Square Frames".
            bundle.putString("position", Constants.tabnames[i]);
            fragment.setArguments(bundle);
            adapter.addFragment(fragment, Constants.tabnames[i]);
        }
        pager.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frames);

        launchIntent = getIntent();

        headerLayout = findViewById(R.id.header);
        setToolbar();
        createFolder();

        tabLayout = findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.pager);
        // Must run after tabLayout and viewPager are found, because it uses both fields.
        setupviewpager();

    }

    /**
     * Keeps fragments and titles in two lists that addFragment fills together, so index i in one
     * matches index i in the other; the page count is the size of the fragment list.
     */
    public class ViewPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> mFragmentList = new ArrayList<>();
        private List<String> mFragmentTitleList = new ArrayList<>();

        ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        public Fragment getItem(int position) {
            return this.mFragmentList.get(position);
        }

        public int getCount() {
            return this.mFragmentList.size();
        }

        void addFragment(Fragment fragment, String title) {
            this.mFragmentList.add(fragment);
            this.mFragmentTitleList.add(title);
        }

        public CharSequence getPageTitle(int position) {
            return this.mFragmentTitleList.get(position);
        }
    }
}
