/*
 * Builds the screen from its launch intent. The title extra goes to the back toolbar, and the web
 * view or the text view is hidden depending on whether a url extra is present; a missing content
 * extra leaves the text empty.
 */
package com.jalrenix.zxinglite.zxinglite.webview;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.jalrenix.zxinglite.zxinglite.R;
import com.jalrenix.zxinglite.zxinglite.activity.BaseActivity;

/**
 * Shows a scan result: the link in the extra "url" loaded in a web view, or the text in "content".
 */
public class WebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        initBackToolbar(getIntent().getStringExtra("title"));

        TextView contentView = (TextView) findViewById(R.id.text);
        WebView webView = (WebView) findViewById(R.id.webview);
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            contentView.setVisibility(View.GONE);
            // A plain WebViewClient keeps link navigation inside this web view instead of passing
            // it to another app.
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(url);
        } else {
            webView.setVisibility(View.GONE);
            contentView.setText(getIntent().getStringExtra("content"));
        }
    }
}
