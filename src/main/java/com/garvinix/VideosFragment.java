/*
 * Reads a JSON list of feed entries from remote config and then loads the feeds one at a time.
 * onCreateView starts the first feed. Each finished parse (update) or failed download (onError)
 * starts the next, with feedLinksCount as the shared cursor. A feed's XML comes from
 * ContentSharedPrefHelper when it is cached under its URL; otherwise Parser fetches it, and the
 * XML is read back from that same key. Every parsed list is appended to videosList, which the
 * adapter shows, and taps arrive through the adapter's click stream.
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

import com.garvinix.parser.Parser;
import com.garvinix.parser.Video;
import com.garvinix.parser.YoutubeXMLParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jalbebex.util.FirebaseRemoteConfigUtil;
import com.obbetia.carecam.R;

import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * The videos tab of FeedsActivity: the baby development videos of the YouTube feeds named in
 * remote config, one feed after another; a tapped video plays in TrackerContentVideoActivity.
 */
public class VideosFragment extends Fragment implements Observer {
    /**
     * Grows across all feeds in load order and is the same list object the adapter was given, so
     * appending and then calling notifyDataSetChanged refreshes the screen.
     */
    private final ArrayList<Video> videosList = new ArrayList<>();
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    private RecyclerView mRecyclerView;
    private VideosAdapter mAdapter;
    private String[] feedLinks;
    /**
     * Index of the next feed to load; it is read and advanced in one step and never reset, so a
     * later onCreateView does not start again from the first feed.
     */
    private int feedLinksCount = 0;

    public static VideosFragment newInstance() {
        return new VideosFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tracker_content_fragmnet, container, false);
        mRecyclerView = v.findViewById(R.id.list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new VideosAdapter(videosList, getActivity());
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.getClickedItem().subscribe(new io.reactivex.Observer<Video>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Kept so that the clear in onDestroyView ends this click subscription along with
                // the view.
                compositeDisposable.add(d);
            }

            @Override
            public void onNext(Video video) {
                // A tap that arrives after the fragment has left its activity is dropped, since
                // the Intent needs a Context.
                if (getActivity() == null) return;
                Intent launchVideoActivity = new Intent(getActivity(), TrackerContentVideoActivity.class);
                launchVideoActivity.putExtra("VIDEO_ID", video.getId());
                // The whole list goes along, so the player screen gets every loaded video and not
                // just the tapped one.
                launchVideoActivity.putParcelableArrayListExtra("VIDEO_LIST", videosList);
                startActivity(launchVideoActivity);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
        try {
            String value = FirebaseRemoteConfigUtil.getInstance().getFirebaseRemoteConfig().getString(FirebaseRemoteConfigUtil.BABY_DEVELOPMENT_CONTENT_YOUTUBE);
            Links links = new Gson().fromJson(value, Links.class);
            // Gson gives null for an empty value; that case, like malformed JSON, leaves feedLinks
            // null and nothing loads.
            feedLinks = links == null ? null : links.getUrls();
        } catch (JsonSyntaxException e) {
            feedLinks = null;
        }
        if (feedLinks != null && feedLinksCount < feedLinks.length) {
            // Each entry is split on commas and its second field is the feed URL: an entry
            // "label,u" loads u.
            loadFeedData(feedLinks[feedLinksCount++].split(",")[1]);
        }
        return v;
    }

    private void loadFeedData(final String url) {
        String cached = ContentSharedPrefHelper.getInstance().getString(url, null);
        // A cached feed is parsed at once and no download is started.
        if (cached != null) {
            parseXml(cached);
            return;
        }
        Parser parser = new Parser();
        parser.addOnTaskCompleteListener(new Parser.OnTaskCompleted() {
            @Override
            public void onTaskCompleted() {
                parseXml(ContentSharedPrefHelper.getInstance().getString(url, null));
            }

            @Override
            public void onError() {
                // A failed feed is skipped and the next one is tried, so one bad URL does not stop
                // the rest.
                if (feedLinksCount < feedLinks.length) {
                    loadFeedData(feedLinks[feedLinksCount++].split(",")[1]);
                }
            }
        });
        parser.execute(url);
    }

    private void parseXml(String xml) {
        try {
            YoutubeXMLParser parser = new YoutubeXMLParser();
            parser.addObserver(this);
            parser.parseXML(xml);
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds each parsed feed's videos and goes on with the next feed until all are read.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void update(Observable o, Object arg) {
        // The observed argument is cast to an ArrayList of Video without a check.
        videosList.addAll((ArrayList<Video>) arg);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        // Continues the chain; once the cursor reaches feedLinks.length, loading stops.
        if (feedLinksCount < feedLinks.length) {
            loadFeedData(feedLinks[feedLinksCount++].split(",")[1]);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mRecyclerView != null) mRecyclerView.setAdapter(null);
        // clear, unlike dispose, leaves the container usable for the subscription made by a later
        // onCreateView.
        compositeDisposable.clear();
    }
}
