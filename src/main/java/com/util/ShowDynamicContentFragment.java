/*
 * Shows a web page inside a full-screen dialog and reports to a listener whether it loaded
 * cleanly. newInstance puts the URL in the arguments, onCreateView reads it, and each onStart sets
 * up the WebView, adds "?hl=" plus the device language, resets the readiness flag and loads the
 * page. WebViewClient callbacks record the current page URL and clear the flag on errors.
 * onPageFinished then calls onPageLoaded or onPageLoadError. Page script can call the bridge
 * methods under the name "Android"; each one acts only while the current page has the same scheme,
 * host and port as the base URL.
 */
package com.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.obbetia.carecam.R;
import com.jalbebex.HubbleApplication;
import com.jalbebex.SecureConfig;

import java.util.Locale;

/**
 * This dialog fragment is dedicated for loading webview inside dialog.
 */
public class ShowDynamicContentFragment extends DialogFragment {

    /**
     * Returned by getLogTag.
     */
    private static final String TAG = ShowDynamicContentFragment.class.getSimpleName();

    private Context mContext;

    /**
     * Bundle key under which newInstance stores the URL and onCreateView reads it back.
     */
    private static final String LOAD_URL = "load_url";

    private SecureConfig mSettings;

    private static final String LANG_APPEND = "?hl=";

    private String mWebURL;

    private WebView mWebView;

    private DynamicContentListener mDynamicContentListener;

    /**
     * Set to true just before each load; any error callback sets it to false; onPageFinished reads
     * it.
     */
    private boolean readyToShowPage = true;

    /**
     * Written by WebViewClient callbacks on the UI thread and read by bridge methods, which
     * WebView calls on a different thread; volatile makes each write visible to those readers.
     */
    private volatile String mCurrentPageUrl;

    /**
     * The platform recreates fragments through this public no-argument constructor, so the URL
     * must come from the arguments and not from constructor parameters.
     */
    public ShowDynamicContentFragment() {
        super();
        mSettings = HubbleApplication.AppConfig;
    }

    /**
     * Creates a new instance of this fragment that will load the given URL.
     *
     * @param loadURL
     * @return The new instance of this class.
     */
    public static ShowDynamicContentFragment newInstance(String loadURL) {

        // Keeping the URL in the arguments bundle lets it survive when the system recreates the
        // fragment.
        ShowDynamicContentFragment showDynamicContentFragment = new ShowDynamicContentFragment();
        Bundle args = new Bundle();
        args.putString(LOAD_URL, loadURL);
        showDynamicContentFragment.setArguments(args);
        return showDynamicContentFragment;
    }

    public void dismissDialog() {
        // Dismisses even after the host state has been saved, where a plain dismiss() would throw.
        dismissAllowingStateLoss();
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Both onAttach overloads store the context; onDetach clears it, and every later use
        // checks it for null.
        mContext = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@NonNull Bundle savedInstanceState) {
        if (getActivity() != null) {
            // A plain dialog with the fragment's theme; the override keeps the default back-press
            // behavior, which dismisses it.
            return new Dialog(getActivity(), getTheme()) {
                @Override
                public void onBackPressed() {
                    super.onBackPressed();
                }
            };
        }
        return super.onCreateDialog(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.content_dynamic_content, container, false);
        mWebView = (WebView) v.findViewById(R.id.dynamic_page_webview);
        final ImageButton ib_close = (ImageButton) v.findViewById(R.id.dynamic_page_close);
        ib_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // onStart depends on the URL read here, so it relies on onCreateView having run first.
        Bundle bundle = getArguments();
        if (null != bundle) {
            mWebURL = bundle.getString(LOAD_URL);
        }
        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
        mDynamicContentListener = null;
    }

    @Override
    public void onStart() {
        // Runs on every start, so the page reloads and the flag resets each time the dialog
        // becomes visible again.
        super.onStart();

        /*
         * Dismiss the dialog fragment if it doesn't have the URL it needs.
         */
        if (mWebURL == null) {
            dismissDialog();
        }

        // Page script reaches the inner class as, for example, Android.launchPlanTab().
        mWebView.addJavascriptInterface(new DynamicPageInterface(), "Android");

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public Bitmap getDefaultVideoPoster() {
                // Gives video elements without a poster a blank 50×50 bitmap as a placeholder.
                return Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
            }
        });
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // A lowercase language code such as "en".
        final String langPref = Locale.getDefault().getLanguage();
        final String langUrl = mWebURL + LANG_APPEND + langPref;
        String langLog = "langUrl :- " + langUrl;
        // Resets the flag before the new load, so an error from an earlier load does not mark this
        // one.
        setReadyToShowPage(this, true);
        mWebView.loadUrl(langUrl);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Recording the URL at page start means bridge checks follow redirects and new
                // navigations as soon as they begin.
                mCurrentPageUrl = url;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mCurrentPageUrl = url;
                String logMessage = "Received URL : " + url + " \n original URL : " + langUrl;
                if (mDynamicContentListener != null) {
                    if (!isReadyToShowPage(ShowDynamicContentFragment.this) || TextUtils.isEmpty(url) || TextUtils.isEmpty(langUrl) || langUrl.compareToIgnoreCase(url) != 0) {
                        mDynamicContentListener.onPageLoadError();
                    } else {
                        mDynamicContentListener.onPageLoaded();
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {

                String logMessage = "Some error occured while loading page " + description;
                // The toast needs a context, so it is skipped once the fragment has detached.
                if (mContext != null) {
                    Toast.makeText(mContext, mContext.getString(R.string.unknown_error), Toast.LENGTH_LONG).show();
                }
                // The flag is set back to true only when onStart loads the page again, so until then
                // every later page finish counts as an error for this fragment.
                setReadyToShowPage(ShowDynamicContentFragment.this, false);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // WebView reports HTTP errors for every resource, including images and scripts, so
                // a failing sub-resource also marks the page as an error.
                setReadyToShowPage(ShowDynamicContentFragment.this, false);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The default handler cancels the load, and the flag marks the page as failed.
                super.onReceivedSslError(view, handler, error);
                String logMessage = "SSL error occured while loading page " + error;
                setReadyToShowPage(ShowDynamicContentFragment.this, false);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);

            }
        });

        // Centers the dialog, dims what is behind it by half, and sizes it to fill the screen.
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window
                    .getAttributes();
            params.gravity = Gravity.CENTER;
            params.dimAmount = 0.5f;
            window.setAttributes(params);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
        }


    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A transparent window background lets the inflated layout provide the only visible
        // background.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(
                    new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }
    }

    /**
     * The three launch methods are called by the bridge after the dialog is dismissed; the page
     * methods are called from onPageFinished.
     */
    public interface DynamicContentListener {
        public void onLaunchManagePlan();

        public void onLaunchPlanTab();

        public void launchURL(String url);

        public void onPageLoaded();

        public void onPageLoadError();
    }

    /**
     * onDetach clears the listener, so it must be set again after the fragment is re-attached.
     */
    public void setDynamicContentListener(DynamicContentListener dynamicContentListener) {
        this.mDynamicContentListener = dynamicContentListener;
    }

    /**
     * Methods exposed to JavaScript of the loaded page as "Android".
     */
    public class DynamicPageInterface {

        @JavascriptInterface
        public void launchManagePlanPage() {
            // Calls made while the current page is on another origin are ignored silently.
            if (!isExpectedPage()) {
                return;
            }
            // When online but no listener is set, nothing happens. The dialog is dismissed before
            // the listener runs.
            if (mContext != null && CommonUtils.isInternetAvailable(mContext)) {
                if (mDynamicContentListener != null) {
                    dismissAllowingStateLoss();
                    mDynamicContentListener.onLaunchManagePlan();
                }
            } else {
                if (mContext != null) {
                    Toast.makeText(mContext, R.string.enable_internet_connection, Toast.LENGTH_LONG).show();
                }
            }
        }

        @JavascriptInterface
        public void launchPlanTab() {
            if (!isExpectedPage()) {
                return;
            }
            if (mContext != null && CommonUtils.isInternetAvailable(mContext)) {
                if (mDynamicContentListener != null) {
                    dismissAllowingStateLoss();
                    mDynamicContentListener.onLaunchPlanTab();
                }
            } else {
                if (mContext != null) {
                    Toast.makeText(mContext, R.string.enable_internet_connection, Toast.LENGTH_LONG).show();
                }
            }
        }

        @JavascriptInterface
        public void launchURL(String url) {
            if (!isExpectedPage()) {
                return;
            }
            // An empty url also takes the else branch, so it shows the same connection message as
            // being offline.
            if (mContext != null && CommonUtils.isInternetAvailable(mContext) && !TextUtils.isEmpty(url)) {
                if (mDynamicContentListener != null) {
                    dismissAllowingStateLoss();
                    mDynamicContentListener.launchURL(url);
                }
            } else {
                if (mContext != null) {
                    Toast.makeText(mContext, R.string.enable_internet_connection, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    private boolean isExpectedPage() {
        String page = mCurrentPageUrl;
        if (page == null || mWebURL == null) {
            return false;
        }
        Uri pageUri = Uri.parse(page);
        Uri baseUri = Uri.parse(mWebURL);
        return baseUri.getHost() != null && baseUri.getHost().equalsIgnoreCase(pageUri.getHost())
                && baseUri.getScheme() != null && baseUri.getScheme().equalsIgnoreCase(pageUri.getScheme())
                && baseUri.getPort() == pageUri.getPort();
    }

    public static String getLogTag() {
        return TAG;
    }

    /**
     * These static accessors read or write one given fragment's fields; the setter returns the
     * value it assigned.
     */
    public static Context getFragmentContext(ShowDynamicContentFragment fragment) {
        return fragment.mContext;
    }

    public static boolean isReadyToShowPage(ShowDynamicContentFragment fragment) {
        return fragment.readyToShowPage;
    }

    public static boolean setReadyToShowPage(ShowDynamicContentFragment fragment, boolean readyToShowPage) {
        return fragment.readyToShowPage = readyToShowPage;
    }

    public static DynamicContentListener getDynamicContentListener(ShowDynamicContentFragment fragment) {
        return fragment.mDynamicContentListener;
    }
}
