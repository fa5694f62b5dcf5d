/*
 * A fragment whose whole view is a new WebView loading one page from the app's assets. Each
 * subclass fixes the page's file name and the WebView's id through the package-private
 * constructor.
 */
package com.evmemex.digitallogic;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * A chapter page: a WebView showing one HTML file of the assets.
 */
public class ChapterPage extends Fragment
{
    private final String mPage;
    private final int mWebViewID;

    ChapterPage(String page, int webViewID)
    {
        mPage = page;
        mWebViewID = webViewID;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        WebView webView = new WebView(inflater.getContext());
        // Game pages pass View.NO_ID, so only content pages can be looked up by id; the game
        // WebView is reached as the first child of its container instead.
        webView.setId(mWebViewID);
        webView.loadUrl("file:///android_asset/" + mPage);
        return webView;
    }
}
