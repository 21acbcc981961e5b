/*
 * Shows a help page bundled in the app's assets inside a WebView, with JavaScript enabled.
 */
package com.velrivel.tknown.mmine;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velrivel.tknown.R;
import com.velrivel.tknown.p_object.TYBaseActivity;
import com.velrivel.tknown.title.BaseTitle;
import com.velrivel.tnframework.Annotations.FindRes.InitView;

/**
 * Description: 帮助
 */
public class MHelp extends TYBaseActivity {
    @InitView(id = R.id.webView_help)
    private WebView helpWebView;

    @Override
    protected void InitViews(Bundle savedInstanceState) {
        setMyTitle(new BaseTitle(this,"帮助"));
        setContentView(R.layout.a_mine_help);
        FindViewByID(this);

        helpWebView.loadUrl("file:///android_asset/help.html");
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        helpWebView.setWebViewClient(new WebViewClient());
        helpWebView.getSettings().setJavaScriptEnabled(true);
    }
}
