/*
 * Shows a paged list of videos for one of four tracker topics, chosen by the CONTENT_TYPE
 * argument. Each time a view is created, fetchFeeds resets paging, picks an array of feed entries
 * from remote config or bundled resources, and loads the first entry. loadFeedData takes the XML
 * from ContentSharedPrefHelper or downloads it with Parser, and YoutubeXMLParser hands the parsed
 * videos back through update. update appends each page to the list shared with the adapter and
 * keeps a trailing null placeholder while more entries remain; the scroll listener loads the next
 * entry once that last row is visible. Tapping a video opens TrackerContentVideoActivity with the
 * whole list.
 */
package com.garvinix;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obbetia.carecam.R;
import com.garvinix.parser.Parser;
import com.garvinix.parser.Video;
import com.garvinix.parser.YoutubeXMLParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jalbebex.util.FirebaseRemoteConfigUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import org.xmlpull.v1.XmlPullParserException;

public class TrackerContentFragment extends Fragment implements Observer {

    /**
     * Created once per fragment and handed by reference to the adapter and, on a tap, to the video
     * activity; it may end with a null placeholder row.
     */
    private ArrayList<Video> videosList;

    private VideosAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager linearLayoutManager;

    private int totalItemCount;
    private int lastVisibleItemPosition;
    /**
     * Set when a scroll starts a page load and cleared in update, so a second idle scroll cannot
     * request another entry while one is still pending.
     */
    private boolean isLoading = false;
    /**
     * Each entry is comma-separated, and only the field after the first comma is used as the feed
     * URL, e.g. "a,b" yields "b"; an entry with no comma makes split index 1 out of range.
     */
    private String[] feedLinks;
    /**
     * Index of the next entry in feedLinks to load; it grows with each page and is reset to 0 when
     * the feeds are fetched again for a new view.
     */
    private int feedLinksCount = 0;
    /**
     * Replaced in onCreate by the argument; it decides which resource array and remote config key
     * are read.
     */
    private int contentType = FEEDING_CONTENT_TYPE;
    /**
     * Holds the click subscription; clear in onDestroyView disposes it while leaving the composite
     * usable for the next view.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * These values travel as the CONTENT_TYPE argument and are forwarded to the video activity as
     * TRACKER_TYPE.
     */
    public static final int FEEDING_CONTENT_TYPE = 0;
    public static final int GROWTH_CONTENT_TYPE = 1;
    public static final int NAPPY_CONTENT_TYPE = 2;
    public static final int PUMPING_CONTENT_TYPE = 3;

    public TrackerContentFragment() {
        videosList = new ArrayList<Video>();
    }

    /**
     * Remote config is tried first; a JsonSyntaxException or an empty value falls back to the
     * bundled string array, but JSON that parses to an object with null URLs is not caught here.
     */
    private void fetchFeedingFeeds() {
        try {
            String feedingFeedLinks = FirebaseRemoteConfigUtil.getInstance().getFirebaseRemoteConfig().getString("baby_feeding_content_rss");
            Links contentData = new Gson().fromJson(feedingFeedLinks, Links.class);
            feedLinks = contentData != null ? contentData.getUrls() : getResources().getStringArray(R.array.baby_feeding_content_rss);
        } catch (JsonSyntaxException e) {
            feedLinks = getResources().getStringArray(R.array.baby_feeding_content_rss);
        }
        loadFeedLinks(feedLinks);
    }

    /**
     * Same steps as fetchFeedingFeeds with the nappy key and array; the pumping and growth
     * variants below differ only in these as well.
     */
    private void fetchNappyFeeds() {
        try {
            String nappyFeedLinks = FirebaseRemoteConfigUtil.getInstance().getFirebaseRemoteConfig().getString("baby_nappy_content_rss");
            Links contentData = new Gson().fromJson(nappyFeedLinks, Links.class);
            feedLinks = contentData != null ? contentData.getUrls() : getResources().getStringArray(R.array.baby_nappy_content_rss);
        } catch (JsonSyntaxException e) {
            feedLinks = getResources().getStringArray(R.array.baby_nappy_content_rss);
        }
        loadFeedLinks(feedLinks);
    }

    private void fetchPumpingFeeds() {
        try {
            String pumpingFeedLinks = FirebaseRemoteConfigUtil.getInstance().getFirebaseRemoteConfig().getString("baby_pumping_content_rss");
            Links contentData = new Gson().fromJson(pumpingFeedLinks, Links.class);
            feedLinks = contentData != null ? contentData.getUrls() : getResources().getStringArray(R.array.baby_pumping_content_rss);
        } catch (JsonSyntaxException e) {
            feedLinks = getResources().getStringArray(R.array.baby_pumping_content_rss);
        }
        loadFeedLinks(feedLinks);
    }

    private void fetchGrowthFeeds() {
        try {
            String pumpingFeedLinks = FirebaseRemoteConfigUtil.getInstance().getFirebaseRemoteConfig().getString("baby_growth_content_rss");
            Links contentData = new Gson().fromJson(pumpingFeedLinks, Links.class);
            feedLinks = contentData != null ? contentData.getUrls() : getResources().getStringArray(R.array.baby_growth_content_rss);
        } catch (JsonSyntaxException e) {
            feedLinks = getResources().getStringArray(R.array.baby_growth_content_rss);
        }
        loadFeedLinks(feedLinks);
    }

    /**
     * Resetting the index and emptying the list first makes update treat the next page as the
     * first one; any unknown type falls to the growth feeds.
     */
    private void fetchFeeds() {
        feedLinksCount = 0;
        videosList.clear();
        switch (contentType) {
            case FEEDING_CONTENT_TYPE:
                fetchFeedingFeeds();
                break;
            case GROWTH_CONTENT_TYPE:
                fetchGrowthFeeds();
                break;
            case NAPPY_CONTENT_TYPE:
                fetchNappyFeeds();
                break;
            case PUMPING_CONTENT_TYPE:
                fetchPumpingFeeds();
                break;

            default:
                fetchGrowthFeeds();
        }
    }

    /**
     * Uses the current index and then advances it, so after the first page feedLinksCount is 1.
     * There is no bounds check here: the scroll listener checks the index first, and the fetch
     * methods rely on the array having at least one entry.
     */
    private void loadFeedLinks(final String[] feedLinks) {
        loadFeedData(feedLinks[feedLinksCount++].split(",")[1]);
    }

    /**
     * A cached copy keyed by the URL is parsed at once, inside this call; otherwise the download
     * runs and onTaskCompleted reads the feed back from ContentSharedPrefHelper under the same
     * key, so it depends on Parser storing it there.
     */
    public void loadFeedData(final String dataUrl) {
        final String cachedData = ContentSharedPrefHelper.getInstance().getString(dataUrl, null);
        if (cachedData != null) {
            parseXml(cachedData);
        } else {
            Parser task = new Parser();
            task.addOnTaskCompleteListener(new Parser.OnTaskCompleted() {

                @Override
                public void onError() {
                    // A failed download moves on to the next entry, recursively, until one
                    // succeeds or the entries run out; after that nothing more is loaded.
                    if (feedLinksCount < feedLinks.length) {
                        String nextDataUrl = feedLinks[feedLinksCount++].split(",")[1];
                        loadFeedData(nextDataUrl);
                    }
                }

                @Override
                public void onTaskCompleted() {
                    String rssFeed = ContentSharedPrefHelper.getInstance().getString(dataUrl, null);
                    parseXml(rssFeed);
                }
            });
            task.execute(dataUrl);
        }
    }

    /**
     * A fresh parser with this fragment as observer is made per feed, so the videos arrive in
     * update; on a parse error the page is only logged and never added.
     */
    private void parseXml(String rssFeed) {
        try {
            YoutubeXMLParser youtubeXMLParser = new YoutubeXMLParser();
            youtubeXMLParser.addObserver(this);
            youtubeXMLParser.parseXML(rssFeed);
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeping the type in the arguments lets it survive when the system recreates the fragment.
     */
    public static TrackerContentFragment newInstance(final int contentType) {
        Bundle args = new Bundle();
        args.putInt("CONTENT_TYPE", contentType);
        TrackerContentFragment instance = new TrackerContentFragment();
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is non-null only when the fragment was built through newInstance.
        this.contentType = getArguments().getInt("CONTENT_TYPE", FEEDING_CONTENT_TYPE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tracker_content_fragmnet, container, false);

        mRecyclerView = (RecyclerView) v.findViewById(R.id.list);

        //Must call setHasOptionsMenu for fragments to have menu items
        setHasOptionsMenu(true);

        linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemViewCacheSize(20);
        mRecyclerView.setDrawingCacheEnabled(true);
        mRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        mAdapter = new VideosAdapter(videosList, getActivity());

        // The adapter and recycler view must exist before fetchFeeds runs below, because a cached
        // feed reaches update, which touches both, within that same call.
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Checks only when scrolling stops. The next entry loads when the last visible
                // position is the final item, the null placeholder; e.g. with 11 items, position
                // 10 gives 10 + 1 == 11.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                    if (feedLinksCount < feedLinks.length && !isLoading
                            && totalItemCount == (lastVisibleItemPosition + 1)) {
                        isLoading = true;
                        loadFeedLinks(feedLinks);
                    }
                }
            }
        });
        //fetch video feeds
        fetchFeeds();

        // Overscroll stays off while more pages can load; update turns it on once the last page is
        // in.
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        mAdapter.getClickedItem().subscribe(new io.reactivex.Observer<Video>() {
            @Override
            public void onSubscribe(Disposable d) {
                compositeDisposable.add(d);
            }

            @Override
            public void onNext(Video video) {
                // A tap can arrive after the fragment is detached, when there is no activity to
                // start from.
                if (getActivity() == null) return;

                Intent launchVideoActivity = new Intent(getActivity(), TrackerContentVideoActivity.class);
                launchVideoActivity.putExtra("VIDEO_ID", video.getId());
                // The list may still end with the null placeholder; TrackerVideosFragment removes
                // it before use.
                launchVideoActivity.putParcelableArrayListExtra("VIDEO_LIST", videosList);
                launchVideoActivity.putExtra("TRACKER_TYPE", contentType);
                startActivity(launchVideoActivity);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });


        return v;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs on each view teardown; the fragment and its list can outlive the view, and
        // fetchFeeds rebuilds the list on the next onCreateView.
        if (mAdapter != null) mAdapter.clearData();

        if (mRecyclerView != null) mRecyclerView.setAdapter(null);
        if (compositeDisposable != null) compositeDisposable.clear();
    }


    @Override
    public void onResume() {
        super.onResume();
        if (mAdapter != null) mAdapter.notifyDataSetChanged();
    }

    @Override
    public void update(Observable o, Object arg) {

        // Called by YoutubeXMLParser through java.util.Observable with the videos of one feed; the
        // casts below assume arg is an ArrayList of Video.
        isLoading = false;
        // a trailing null item is kept in the list while more feeds remain to be loaded
        if (videosList.size() == 0) {
            // The first page always gets a placeholder, even when it is the only entry; the
            // single-entry check below removes it in that case.
            videosList.addAll((ArrayList) arg);
            videosList.add(null);
        } else {
            // Drops the previous placeholder so the new videos follow the old ones directly.
            videosList.remove(videosList.size() - 1);
            videosList.addAll((ArrayList) arg);
            // feedLinksCount has already advanced past the page just loaded, so it is the index of
            // the next link. Example: with 3 links, the second page arrives with count 2, and 2 < 3
            // is true, so a placeholder is kept; after the third page overscroll is enabled.
            if (feedLinksCount < feedLinks.length) {
                videosList.add(null);
            } else {
                mRecyclerView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
            }
        }

        // With a single entry the first-page branch has already added a placeholder; e.g. [v1, v2,
        // null] becomes [v1, v2], and overscroll is enabled since no further page exists.
        if (feedLinks.length == 1) {
            videosList.remove(videosList.size() - 1);
            mRecyclerView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        }
        mAdapter.setVideos(videosList);
        mAdapter.notifyDataSetChanged();
    }
}
