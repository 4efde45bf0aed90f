/*
 * Shows an external dictionary page in a WebView with JavaScript enabled, keeping a progress bar
 * visible from page start to page finish. A URL can arrive through loadUrlFromIntent before the
 * view exists. In that case it is parked in pendingUrl and loaded once onCreateView has built the
 * WebView.
 */
package com.solrelia.common.details;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.solrelia.common.activity.BaseFragment;
import com.solrelia.common.managers.AnalyticsHelper;
import com.solrelia.phrases.R;

public class DictionaryWebFragment extends BaseFragment {
    private String pendingUrl = "";
    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_ph_web_view, container, false);

        webView = rootView.findViewById(R.id.word_details_web_view);
        webView.getSettings().setJavaScriptEnabled(true);

        final ProgressBar progressBar = rootView.findViewById(R.id.word_details_web_view_progress_bar);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError (WebView view, WebResourceRequest request, WebResourceError error) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });

        if (!pendingUrl.equals("")) {
            webView.loadUrl(pendingUrl);
        }

        return rootView;
    }

    public void loadUrlFromIntent(Intent intent) {
        String url = "";

        // A null intent leaves the URL empty; the extra key is the one CardsAdapter puts on its
        // link broadcast.
        if (intent != null) {
            url = intent.getStringExtra("DictionaryUrl");
        }

        if (webView == null) {
            pendingUrl = url;
        } else {
            webView.loadUrl(url);
            // Cleared once the URL is loaded directly, so a later onCreateView does not load a
            // stale pending URL.
            pendingUrl = "";
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsHelper.logEvent("sc_PHWebViewFr");
    }
}
