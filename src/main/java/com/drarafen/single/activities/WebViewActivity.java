/*
 * Reads a Banner from the intent, shows its title in the action bar and loads its link in a
 * WebView. It registers with ExitApplication so a later finishAllAc closes it too.
 */
package com.drarafen.single.activities;

import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.drarafen.single.R;
import com.drarafen.single.model.Banner;
import com.drarafen.single.utils.ExitApplication;
import com.drarafen.single.widget.ActionBarWidget;

/**
 * Shows the link_url of the Banner passed as JSON in the "bannerStr" extra, titled with its title.
 */
public class WebViewActivity extends ActionBarWidget {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.ac_webview);
        ExitApplication.getInstance().addActivity(this);

        // The caller must put the Banner's JSON under "bannerStr"; both the title and the URL are
        // taken from it.
        Banner banner = new Gson().fromJson(getIntent().getStringExtra("bannerStr"), Banner.class);
        initActionBar(banner.title);

        WebView webView = (WebView) findViewById(R.id.webview);
        // 链接在本页面内打开
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(banner.link_url);
    }
}
