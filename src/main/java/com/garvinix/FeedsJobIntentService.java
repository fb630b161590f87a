/*
 * Refreshes cached article and video feeds on a background thread. onHandleWork takes the feed
 * list from a remote config JSON and falls back to a bundled string array when that JSON is empty
 * or malformed. It then reconciles stored preferences with the config version: version 0.1 moves
 * old entries out of the SDK preferences, and a higher version clears the content preferences but
 * keeps the provider selection. When no fetch is recorded, or 24 hours have passed since the last
 * one, loadFeedLinks updates the selection and starts one Parser per article and video link.
 */
package com.garvinix;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.obbetia.carecam.R;
import com.garvinix.parser.Parser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jalbebex.framework.common.util.SDKSharedPreferenceHelper;
import com.jalbebex.util.FirebaseRemoteConfigUtil;

import java.util.ArrayList;
import java.util.Calendar;

public class FeedsJobIntentService extends JobIntentService implements Parser.OnTaskCompleted {

    private static final String TAG = FeedsJobIntentService.class.getSimpleName();
    private static final String FEED_TIME = "feed_fetch_time";

    public static void enqueueWork(Context context, Intent work) {
        // JobIntentService requires the same job id for every enqueue of this class, and
        // FeedsActivity calls this on each creation.
        enqueueWork(context, FeedsJobIntentService.class, 1000, work);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }


    @Override
    public void onHandleWork(@NonNull Intent intent) {
        String[] feedsLinks;
        // -1 remains when the config fails to parse, so neither version branch below can run and
        // only the daily fetch check applies.
        float latestVersion = -1;
        try {
            String feedVal = FirebaseRemoteConfigUtil.getInstance().getFirebaseRemoteConfig().getString("baby_development_content_rss");
            Links links = new Gson().fromJson(feedVal, Links.class);
            if (links == null) {
                // Gson returns null for an empty string, so this sends an unset config down the
                // same bundled-links path as malformed JSON.
                throw new JsonSyntaxException("Empty feed config");
            }
            latestVersion = links.getVersion();
            feedsLinks = links.getUrls();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            // Each entry, remote or bundled, is read as "provider,url": later code splits on the
            // comma and uses indexes 0 and 1.
            feedsLinks = getResources().getStringArray(R.array.feed_links);
        }

        float currentVersion = ContentSharedPrefHelper.getInstance().getFloat("VERSION", -1f);
        long lastFetchedTime = ContentSharedPrefHelper.getInstance().getLong(FEED_TIME, -1);
        // Migration step: deletes cached feed entries and the old fetch time from the SDK
        // preferences, moves the selection into the content preferences and records the version.
        // It runs on every job while the remote version stays 0.1.
        if (latestVersion == 0.1f) {
            checkExistingFeeds();
            if (SDKSharedPreferenceHelper.getInstance().getLong(FEED_TIME, -1) != -1) {
                SDKSharedPreferenceHelper.getInstance().remove(FEED_TIME);
            }
            String selectedFeeds = SDKSharedPreferenceHelper.getInstance().getString("SELECTED_FEEDS", null);
            if (selectedFeeds != null) {
                ContentSharedPrefHelper.getInstance().putString("SELECTED_FEEDS", selectedFeeds);
            }
            SDKSharedPreferenceHelper.getInstance().remove("SELECTED_FEEDS");
            ContentSharedPrefHelper.getInstance().putFloat("VERSION", latestVersion);
        } else if (latestVersion > currentVersion) {
            String selectedFeeds = ContentSharedPrefHelper.getInstance().getString("SELECTED_FEEDS", null);
            String currentProviders = ContentSharedPrefHelper.getInstance().getString("CURRENT_ARTICLES", null);
            ContentSharedPrefHelper.getInstance().clear();
            ContentSharedPrefHelper.getInstance().putString("SELECTED_FEEDS", selectedFeeds);
            ContentSharedPrefHelper.getInstance().putString("CURRENT_ARTICLES", currentProviders);
            ContentSharedPrefHelper.getInstance().putFloat("VERSION", latestVersion);
        }
        // 86400000 ms is 24 hours. A fetch 23 hours ago (82800000 ms) is skipped, and one 24 or
        // more hours ago reloads.
        if (lastFetchedTime == -1 || (Calendar.getInstance().getTimeInMillis() - lastFetchedTime) >= 86400000) {
            loadFeedLinks(feedsLinks);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onError() {
    }

    /**
     * Rebuilds SELECTED_FEEDS and CURRENT_ARTICLES, starts the parsers and stamps the fetch time.
     * The stamp is written as soon as the parsers are started, not when they finish.
     */
    private void loadFeedLinks(String[] feedsLinks) {
        String selectedFeeds = ContentSharedPrefHelper.getInstance().getString("SELECTED_FEEDS", null);
        ArrayList<String> providers = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        //collect the distinct providers from the links.
        for (String feedsLink : feedsLinks) {
            String[] feedsLinkProvider = feedsLink.split(",");
            // A provider with several links is kept once, in first-seen order, and sb joins the
            // names with a trailing comma after each.
            if (!providers.contains(feedsLinkProvider[0])) {
                providers.add(feedsLinkProvider[0]);
                sb.append(feedsLinkProvider[0]).append(",");
            }
        }
        StringBuilder selectedProviders = new StringBuilder();
        // With no saved selection, every provider is selected.
        if (selectedFeeds == null) {
            for (String provider : providers) {
                selectedProviders.append(provider).append(",");
            }
        } else {
            String currentArticles = ContentSharedPrefHelper.getInstance().getString("CURRENT_ARTICLES", null);
            if (currentArticles != null) {
                for (int position = 0; position < providers.size(); position++) {
                    // Providers not found in the previous list are new since the last run and go
                    // in front of the saved selection. For example, providers A, B, C with
                    // CURRENT_ARTICLES "A,B," and SELECTED_FEEDS "A," give "C,A,". contains is a
                    // substring test.
                    if (!currentArticles.contains(providers.get(position))) {
                        selectedProviders.append(providers.get(position)).append(",");
                    }
                }
            }
            selectedProviders.append(selectedFeeds);
        }
        ContentSharedPrefHelper.getInstance().putString("SELECTED_FEEDS", selectedProviders.toString());
        // Storing this run's providers lets the next run detect which ones are new.
        ContentSharedPrefHelper.getInstance().putString("CURRENT_ARTICLES", sb.toString());
        providers.clear();
        String[] videoLinks;
        try {
            String videoURLString = FirebaseRemoteConfigUtil.getInstance().getFirebaseRemoteConfig().getString("baby_development_content_youtube");
            Links links = new Gson().fromJson(videoURLString, Links.class);
            // An empty video config falls back to the bundled links inline rather than by
            // throwing.
            videoLinks = links != null ? links.getUrls() : getResources().getStringArray(R.array.video_links);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            videoLinks = getResources().getStringArray(R.array.video_links);
        }
        // Runs to the longer array length and interleaves the starts: 3 feed links and 5 video
        // links start feed, video, feed, video, feed, video, video, video.
        int iterationLimit = feedsLinks.length >= videoLinks.length ? feedsLinks.length : videoLinks.length;
        for (int i = 0; i < iterationLimit; i++) {
            if (i < feedsLinks.length) {
                Parser parser = new Parser();
                parser.addOnTaskCompleteListener(this);
                // Only the URL after the comma reaches the parser, not the provider name.
                parser.execute(new String[]{feedsLinks[i].split(",")[1]});
            }
            if (i < videoLinks.length) {
                Parser parser = new Parser();
                parser.addOnTaskCompleteListener(this);
                String[] vURL = videoLinks[i].split(",");
                parser.execute(new String[]{vURL[1]});
            }
        }
        ContentSharedPrefHelper.getInstance().putLong(FEED_TIME, Calendar.getInstance().getTimeInMillis());
    }

    @Override
    public void onTaskCompleted() {
    }

    /**
     * Part of the 0.1 migration: removes each bundled link's cached entry, keyed by its URL, from
     * the SDK preferences. It seeds CURRENT_ARTICLES from the bundled provider names joined with
     * "$" if the key is still unset, and the later substring test reads either separator.
     */
    private void checkExistingFeeds() {
        String[] feedsLinks = getResources().getStringArray(R.array.feed_links);
        for (String feedsLink : feedsLinks) {
            if (SDKSharedPreferenceHelper.getInstance().getString(feedsLink.split(",")[1], null) != null) {
                SDKSharedPreferenceHelper.getInstance().remove(feedsLink.split(",")[1]);
            }
        }
        String[] videoLinks = getResources().getStringArray(R.array.video_links);
        for (String videoLink : videoLinks) {
            if (SDKSharedPreferenceHelper.getInstance().getString(videoLink.split(",")[1], null) != null) {
                SDKSharedPreferenceHelper.getInstance().remove(videoLink.split(",")[1]);
            }
        }
        //store the providers list at initial time.
        if (ContentSharedPrefHelper.getInstance().getString("CURRENT_ARTICLES", null) == null) {
            StringBuilder sbr = new StringBuilder();
            String[] providerList = getResources().getStringArray(R.array.feed_providers);
            for (String provider : providerList) {
                sbr.append(provider).append("$");
            }
            ContentSharedPrefHelper.getInstance().putString("CURRENT_ARTICLES", sbr.toString());
        }
    }
}
