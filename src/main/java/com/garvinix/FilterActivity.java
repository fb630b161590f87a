/*
 * Lets the user choose which feed providers are shown, as a list of checkboxes. onCreate derives
 * the distinct provider names from the same remote config or bundled links the background job
 * uses. It reads the comma-separated SELECTED_FEEDS preference and marks the matching providers in
 * the selected array, which the adapter's checkboxes read and write. The selection is written back
 * on back press and on stop, and the last checked provider cannot be cleared.
 */
package com.garvinix;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.obbetia.carecam.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jalbebex.util.FirebaseRemoteConfigUtil;

import java.util.ArrayList;

public class FilterActivity extends AppCompatActivity {

    private static final String TAG = "FilterActivity";
    private LayoutInflater layoutInflater;
    private ArrayList<String> providers = new ArrayList<>();
    private ListView listView;
    private int[] colors;
    /**
     * Indexed by provider position, with null meaning unchecked. It is sized by the link count,
     * which is at least the provider count because providers are deduplicated links.
     */
    private String[] selected;
    private String[] filteredFeeds;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        layoutInflater = LayoutInflater.from(this);
        listView = findViewById(R.id.providers_list);
        colors = getResources().getIntArray(R.array.letter_tile_colors);
        String[] feedsLinks;
        try {
            String feedVal = FirebaseRemoteConfigUtil.getInstance().getFirebaseRemoteConfig().getString("baby_development_content_rss");
            Links links = new Gson().fromJson(feedVal, Links.class);
            // Gson gives null for an empty config string, so that case also uses the bundled
            // links.
            feedsLinks = links != null ? links.getUrls() : getResources().getStringArray(R.array.feed_links);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            feedsLinks = getResources().getStringArray(R.array.feed_links);
        }
        selected = new String[feedsLinks.length];
        for (String feedsLink : feedsLinks) {
            String[] keyValue = feedsLink.split(",");
            // Only the part before the first comma is kept, once per name, and its position
            // becomes the row index.
            if (!providers.contains(keyValue[0])) {
                providers.add(keyValue[0]);
            }
        }
        ProvidersAdapter adapter = new ProvidersAdapter();
        listView.setAdapter(adapter);
        String fs = ContentSharedPrefHelper.getInstance().getString("SELECTED_FEEDS", null);
        if (fs != null) {
            filteredFeeds = fs.split(",");
        } else {
            // With no saved selection the whole links are joined. Splitting that string on commas
            // yields every provider name among the URLs, so every provider starts checked.
            StringBuilder sb = new StringBuilder();
            for (String feedsLink : feedsLinks) {
                sb.append(feedsLink).append(",");
            }
            ContentSharedPrefHelper.getInstance().putString("SELECTED_FEEDS", sb.toString());
            filteredFeeds = sb.toString().split(",");
        }
        for (int i = 0; i < providers.size(); i++) {
            for (String filteredFeed : filteredFeeds) {
                // Matching ignores case, so a saved "abc" checks the provider "ABC".
                if (filteredFeed.equalsIgnoreCase(providers.get(i))) {
                    selected[i] = providers.get(i);
                }
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Saved before super finishes the activity; onStop later writes the same string again.
        saveSelection();
        super.onBackPressed();
    }

    private void saveSelection() {
        StringBuilder sb = new StringBuilder();
        // Slots past the provider count always stay null and are skipped, as are unchecked rows.
        for (String feedsLink : selected) {
            if (feedsLink != null) {
                sb.append(feedsLink).append(",");
            }
        }
        ContentSharedPrefHelper.getInstance().putString("SELECTED_FEEDS", sb.toString());
    }

    @Override
    public void onStop() {
        saveSelection();
        super.onStop();
    }

    public class ProvidersAdapter extends BaseAdapter {

        private ProvidersAdapter() {
        }

        @Override
        public int getCount() {
            return providers.size();
        }

        @Override
        public Object getItem(int position) {
            return providers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, so the convertView passed in is never reused.
            convertView = layoutInflater.inflate(R.layout.proovider_row, parent, false);
            final CheckBox checkBox = convertView.findViewById(com.jalbebex.R.id.checkbox);
            // The listener is attached before the initial check below, so restoring a checked row
            // just writes the same value into selected.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        selected[position] = providers.get(position);
                    } else if (getSelectedCount() == 1) {
                        Toast.makeText(FilterActivity.this, FilterActivity.this.getString(R.string.selected_provider_error), Toast.LENGTH_SHORT).show();
                        checkBox.setChecked(true);
                    } else {
                        selected[position] = null;
                    }
                }
            });
            if (selected[position] != null) {
                checkBox.setChecked(true);
            }
            TextView textView = convertView.findViewById(R.id.provider_logo);
            // Colors cycle by position; with 5 colors, row 7 gets colors[2].
            textView.setBackgroundColor(colors[position % colors.length]);
            textView.setText(providers.get(position));
            return convertView;
        }
    }

    /**
     * Counts non-null slots, so the listener can keep at least one provider selected.
     */
    private int getSelectedCount() {
        int count = 0;
        for (String selectedProvider : selected) {
            if (selectedProvider != null) {
                count++;
            }
        }
        return count;
    }
}
