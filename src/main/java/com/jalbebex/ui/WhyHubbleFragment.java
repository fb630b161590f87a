/*
 * Shows a fixed web page in a WebView with a loading bar. onCreateView inflates the layout and
 * calls initialize, which finds the progress bar and WebView, turns on JavaScript and sets a
 * chrome client that shows the bar while loading and hides it at 100. onStart loads the URL on
 * every start and needs mWebView, which onCreateView must have set first.
 */
package com.jalbebex.ui;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.obbetia.carecam.R;

/**
 * This fragment handles Whyhubble webview.
 */
public class WhyHubbleFragment extends Fragment {

    private static final String HUBBLE_URL = "https://vendor.example/";
    private ProgressBar mProgressBar;
    private WebView mWebView;

    /**
     * Intialize UI elements
     *
     * @param baseView instance of view.
     */
    private void initialize(View baseView) {
        mProgressBar = (ProgressBar) baseView.findViewById(R.id.loading_pb);
        // Indeterminate mode animates without showing the numeric progress set later.
        mProgressBar.setIndeterminate(true);

        mWebView = (WebView) baseView.findViewById(R.id.root_web_view);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public Bitmap getDefaultVideoPoster() {
                // Returns a blank 50x50 bitmap as the video poster instead of relying on the
                // WebView default.
                return Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
            }

            @Override
            public void onProgressChanged(WebView view, int progress) {
                // The bar is shown, and its progress set, only when it was hidden, so later
                // updates below 100 leave it unchanged. For example, 30 shows it and 60 changes
                // nothing.
                if (progress < 100 && mProgressBar.getVisibility() == View.GONE) {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(progress);
                }

                if (progress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Fragment initialization.
     */


    public static Fragment newInstance() {
        // Arguments are set to an empty bundle; the fragment reads none.
        Fragment fragment = new WhyHubbleFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View baseView = inflater.inflate(R.layout.hubble_webview, container, false);
        initialize(baseView);
        return baseView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to the fragment reloads the page.
        mWebView.loadUrl(HUBBLE_URL);
    }


}
