package com.ralrera.IBookmark.IBookmark;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * In-app reader of a bookmark (Intent.EXTRA_TEXT). Back goes back in the page's history first, then
 * to the screen named by previousIntent: Main (also when absent, as from the reminder
 * notification), CatEdit, Archive or Search, which gets its whereClause and searchText back.
 */
public class WebViewActivity extends AppCompatActivity {
    WebView webView;
    String previousIntent, whereClause, searchText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        Intent intent = getIntent();
        String link = intent.getStringExtra(Intent.EXTRA_TEXT);
        previousIntent = intent.getStringExtra("previousIntent");
        whereClause = intent.getStringExtra("whereClause");
        searchText = intent.getStringExtra("searchText");

        webView = findViewById(R.id.webView);
        // Pages the user follows open here too, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        // A bookmark saved with the offline switch on loads from the cache first.
        if (new DBHelper(this).checkIfOfflineEnabled(link) == 1) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webView.loadUrl(link);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        Intent intent;
        if ("CatEdit".equals(previousIntent)) {
            intent = new Intent(this, EditCatesActivity.class);
        } else if ("Archive".equals(previousIntent)) {
            intent = new Intent(this, ArchiveActivity.class);
        } else if ("Search".equals(previousIntent)) {
            intent = new Intent(this, SearchResultsActivity.class);
            intent.putExtra("whereClause", whereClause);
            intent.putExtra("searchText", searchText);
        } else {
            intent = new Intent(this, MainActivity.class);
        }
        startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();
    }
}
