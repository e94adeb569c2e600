/*
 * Plays a stream link by loading it in a WebView with JavaScript enabled. A blocking progress
 * dialog is shown in onCreate and dismissed when the page finishes, when the main page fails, or
 * when the URL is rejected. The link comes from the "extra_video_link" argument, read in onCreate
 * before init uses it in onCreateView. A main-page error shows a toast and then the link's
 * message, or the cannot-play text, in an overlay TextView.
 */
package com.elverel.ipl.live.screens.livestream.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.elverel.ipl.live.R;
import com.elverel.ipl.live.base_classes.BaseFragment;
import com.elverel.ipl.live.models.VideoLinkModel;
import com.elverel.ipl.live.utils.AppUtils;

public class WebViewFragment extends BaseFragment {

    private WebView wvSite;
    private View rootView;
    /**
     * The dialog is created and shown in onCreate, before any view exists. Because it cannot be
     * cancelled, it stays up until one of the dismiss paths runs.
     */
    ProgressDialog pDialog;
    private VideoLinkModel liveStream;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pDialog = new ProgressDialog(context);
        pDialog.setTitle("Please wait");
        pDialog.setMessage("Loading...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();
        getExtras();
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // The view is inflated and set up only once. Later onCreateView calls return the same
        // view, so the WebView keeps its page.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_web_view, container, false);
            init();
        }
        return rootView;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        wvSite = rootView.findViewById(R.id.wvSite);
        final TextView tvLoading = rootView.findViewById(R.id.tv_loading);
        tvLoading.setVisibility(View.GONE);
        String webUrl = liveStream.videoLink;

        wvSite.getSettings().setJavaScriptEnabled(true);

        wvSite.setWebViewClient(new WebViewClient() {

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                tvLoading.setVisibility(View.GONE);
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                tvLoading.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Failures of sub-resources, such as images or scripts, are ignored. Only a failed
                // main page replaces the content with a message.
                if (!request.isForMainFrame())
                    return;
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                if (!AppUtils.isEmpty(liveStream.message))
                    tvLoading.setText(liveStream.message);
                else
                    tvLoading.setText(R.string.cant_play_text);
                tvLoading.setVisibility(View.VISIBLE);
            }
        });
        // Only links starting with "http" are loaded. A null or empty link, or one with another
        // scheme, goes straight to the cannot-play text.
        if (webUrl != null && webUrl.length() > 0 && webUrl.startsWith("http")) {
            wvSite.loadUrl(webUrl);
        } else {
            pDialog.dismiss();
            tvLoading.setText(R.string.cant_play_text);
            tvLoading.setVisibility(View.VISIBLE);
        }
    }

    private void getExtras() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            liveStream = bundle.getParcelable("extra_video_link");
        }
    }

    /**
     * On stop, the disk and memory cache, form data, history, find matches and SSL choices are all
     * wiped, so the next visit loads the stream from scratch.
     */
    @Override
    public void onStop() {
        // clear web view data
        wvSite.clearCache(true);
        wvSite.clearFormData();
        wvSite.clearHistory();
        wvSite.clearMatches();
        wvSite.clearSslPreferences();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The dialog is also dismissed here in case the page never finished loading, and the
        // WebView is destroyed before the fragment.
        if (pDialog != null && pDialog.isShowing())
            pDialog.dismiss();
        if (wvSite != null)
            wvSite.destroy();
        super.onDestroy();
    }
}
