/*
 * Shows articles from a list of RSS feeds, loading one feed at a time as the user scrolls to the
 * end. The feed list comes from a remote-config JSON value or a bundled array and is narrowed by
 * providers saved in ContentSharedPrefHelper. loadFeedData either reuses XML cached there under
 * the feed URL or runs Parser and then rereads that key, and XMLParser reports the parsed articles
 * back through update, since this fragment is its Observer. update appends the articles, keeps a
 * trailing null as the spinner row while feeds remain, and clears isLoading so scrolling can
 * request the next feed. feedLinksCount is the shared index of the next feed to load, advanced by
 * every load start and by the error path.
 */
package com.garvinix;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obbetia.carecam.R;
import com.garvinix.parser.Article;
import com.garvinix.parser.Parser;
import com.garvinix.parser.XMLParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jalbebex.HubbleApplication;
import com.jalbebex.util.FirebaseRemoteConfigUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.xmlpull.v1.XmlPullParserException;

/**
 * This Fragment Class is Responsible to Show and Load Articles
 */
public class ArticlesFragment extends Fragment implements Observer {

    private RecyclerView mRecyclerView;
    private ArticleAdapter mAdapter;
    private ImageView mLoadingAnimationView;
    /**
     * Shared with the adapter by reference; when a trailing null is present it stands for the
     * loading row.
     */
    private ArrayList<Article> articlesList = new ArrayList<>();
    /**
     * Each entry is split on commas and its second field is used as the feed URL, while
     * filterFeeds matches provider names against the whole entry.
     */
    private String[] feedLinks;
    private LinearLayoutManager linearLayoutManager;

    private int totalItemCount;
    private int lastVisibleItemPosition;
    private boolean isLoading = false;
    /**
     * Index of the next entry in feedLinks; compared with feedLinks.length to decide whether more
     * feeds remain.
     */
    private int feedLinksCount = 0;
    private ArrayList<String> providers = new ArrayList<>();

    public ArticlesFragment() {
    }

    public static ArticlesFragment newInstance() {
        return new ArticlesFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the filter screen started from onOptionsItemSelected; resultCode is
        // not checked, so any return clears the list, resets the index and reloads from the first
        // matching feed.
        if (requestCode == 1) {
            articlesList.clear();
            mAdapter.setArticles(articlesList);
            mAdapter.notifyDataSetChanged();
            feedLinksCount = 0;
            fetchFeeds();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.articles_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.articles_fragmnet, container, false);
        mRecyclerView = view.findViewById(R.id.list);
        mLoadingAnimationView = (ImageView) view.findViewById(R.id.progress_image);
        setHasOptionsMenu(true);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        // Keeps up to 20 off-screen rows bound, which avoids rebinding them when they scroll back
        // into view.
        mRecyclerView.setItemViewCacheSize(20);
        mRecyclerView.setDrawingCacheEnabled(true);
        mRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        mAdapter = new ArticleAdapter(articlesList, getActivity());
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A load starts only after scrolling stops with the last item visible. For
                // example, with 11 items (10 articles plus the spinner), last visible position 10
                // gives 11 == 10 + 1, so when feedLinksCount is 1 the entry at index 1 is loaded.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                    if (feedLinksCount < feedLinks.length && !isLoading && totalItemCount == (lastVisibleItemPosition + 1)) {
                        isLoading = true;
                        loadFeedData(feedLinks[feedLinksCount++].split(",")[1]);
                    }
                }

            }
        });
        // The rotating image stays up until update hides it when the first batch arrives.
        showLoading();
        fetchFeeds();
        mRecyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Because the adapter shares articlesList, clearData empties the fragment's own list here
        // as well.
        if (mAdapter != null) {
            mAdapter.clearData();
        }
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = true;
        switch (item.getItemId()) {
            case R.id.action_filter:
                Intent intent = new Intent(getActivity(), FilterActivity.class);
                intent.putExtra("TYPE", "ARTICLES");
                startActivityForResult(intent, 1);
                break;
            default:
                consumed = false;
                break;
        }
        return consumed;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        HubbleApplication.getAnalyticsManager().trackScreen(getActivity(), "Baby Content Article");
    }

    /**
     * Fetch Feed Links From FireBase Remote Config Util and Filter Links If Any Filters Present
     */
    private void fetchFeeds() {
        try {
            String remoteValue = FirebaseRemoteConfigUtil.getInstance()
                    .getFirebaseRemoteConfig()
                    .getString("baby_development_content_rss");
            Gson gson = new Gson();
            Links links = gson.fromJson(remoteValue, Links.class);
            // If Gson yields no object, or the JSON is malformed (caught below), the bundled
            // string array is used instead.
            feedLinks = links != null ? links.getUrls() : getResources().getStringArray(R.array.feed_links);
        } catch (JsonSyntaxException e) {
            feedLinks = getResources().getStringArray(R.array.feed_links);
        }
        filterFeeds();
    }

    private void filterFeeds() {
        String filteredProviders = ContentSharedPrefHelper
                .getInstance()
                .getString("SELECTED_FEEDS", null);
        // With no saved selection, every feed is kept. Otherwise the comma-separated names are
        // checked in order, and each entry containing a name is kept, so the result follows the
        // selection order and an entry matching two names appears twice.
        if (filteredProviders == null) {
            loadFeedLinks(feedLinks);
        } else {
            String[] providers = filteredProviders.split(",");
            List<String> links = new ArrayList<>();
            for (String provider : providers) {
                for (String feedLink : feedLinks) {
                    if (feedLink.contains(provider)) {
                        links.add(feedLink);
                    }
                }
            }
            feedLinks = links.toArray(new String[links.size()]);
            loadFeedLinks(feedLinks);
        }
    }

    /**
     * Hide Loading View Once Data Loaded
     */
    private void hideLoading() {
        if (mLoadingAnimationView != null) {
            mLoadingAnimationView.clearAnimation();
            mLoadingAnimationView.setVisibility(View.GONE);
        }
    }

    /**
     * Restarts from index 0 and loads the first entry, leaving feedLinksCount at 1 for the next
     * scroll or error.
     */
    private void loadFeedLinks(String[] routineList) {
        feedLinksCount = 0;
        String[] split = routineList[feedLinksCount++].split(",");
        loadFeedData(split[1]);
    }

    /**
     * A new parser is created per feed with this fragment registered, so update receives that
     * feed's articles; a thrown parse error is only printed and not passed on.
     */
    private void parseXml(String xmlContent) {
        try {
            XMLParser xmlParser = new XMLParser();
            xmlParser.addObserver(this);
            xmlParser.parseXML(xmlContent);
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Show Loading View
     */
    private void showLoading() {
        Animation rotation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.image_rotate);
        mLoadingAnimationView.setVisibility(View.VISIBLE);
        mLoadingAnimationView.startAnimation(rotation);
    }

    public void loadFeedData(String url) {
        // The feed URL is the cache key for raw XML; a hit parses it right away without running
        // Parser.
        String parsedData = ContentSharedPrefHelper.getInstance().getString(url, null);
        if (parsedData != null) {
            parseXml(parsedData);
        } else {
            Parser parser = new Parser();
            parser.addOnTaskCompleteListener(new Parser.OnTaskCompleted() {
                @Override
                public void onTaskCompleted() {
                    String parsedString = ContentSharedPrefHelper.getInstance().getString(url, null);
                    parseXml(parsedString);
                }

                @Override
                public void onError() {
                    // On failure the next feed is tried, so one bad URL does not stop the chain;
                    // once none remain, nothing further happens.
                    if (feedLinksCount < feedLinks.length) {
                        loadFeedData(feedLinks[feedLinksCount++].split(",")[1]);
                    }
                }
            });
            parser.execute(url);
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Ends the in-flight load so the scroll listener may start another.
        isLoading = false;
        // The first batch fills the empty list and adds the spinner; later batches drop the old
        // spinner, append, and add a new one only while feeds remain, otherwise enabling
        // overscroll to mark the end.
        if (articlesList.size() == 0) {
            articlesList.addAll((ArrayList<Article>) arg);
            articlesList.add(null); // add null to show progress bar at end
            hideLoading();
        } else {
            articlesList.remove(articlesList.size() - 1); // remove progress bar
            articlesList.addAll((ArrayList<Article>) arg); // add items return by service
            if (feedLinksCount < feedLinks.length) {
                articlesList.add(null); // add progress bar at end
            } else {
                mRecyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_ALWAYS);
            }
        }
        // With a single feed there is nothing more to load, so the trailing spinner is dropped;
        // for example, 8 articles become 9 entries and then go back to 8.
        if (feedLinks.length == 1) {
            articlesList.remove(articlesList.size() - 1); // remove progress bar at end
            mRecyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_ALWAYS);
        }
        mAdapter.setArticles(articlesList);
        mAdapter.notifyDataSetChanged();
    }

}
