package cc.seltavik.com.chefchili.activity;

import android.os.Bundle;
import android.webkit.WebView;

/** Shows the page at extra "path": a URL, an absolute file path, or else an asset. */
public class HtmlOpener extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        String path = getIntent().getStringExtra("path");
        webView.loadUrl(path.contains("://") ? path : path.startsWith("/") ? "file://" + path : "file:///android_asset/" + path);
    }
}
