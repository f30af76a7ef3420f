/*
 * Shows one web page inside the app. newInstance stores the URL in the arguments bundle.
 * onCreateView then inflates the layout, keeps link loads inside its WebView, enables JavaScript
 * and loads that URL. Keeping the URL in the arguments lets it survive the framework recreating
 * the fragment.
 */
package de.mibetix.reservation.utils;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.mibetix.reservation.R;

/**
 * Shows a web page (the shop) inside the app.
 */
public class WebViewFragment extends Fragment {

    private static final String ARG_URL = "url";

    public static WebViewFragment newInstance(String url) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_webview, container, false);
        WebView webView = (WebView) v.findViewById(R.id.webView);
        // Links of the page open in this view instead of an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // Without newInstance there are no arguments, and this line fails.
        webView.loadUrl(getArguments().getString(ARG_URL));
        return v;
    }
}
