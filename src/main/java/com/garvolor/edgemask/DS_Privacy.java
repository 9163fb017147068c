/*
 * Shows the privacy page in a WebView, loading the address stored in the privacy string resource.
 * The back key leads to DS_StartActivity.
 */
package com.garvolor.edgemask;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

public class DS_Privacy extends AppCompatActivity {

    private WebView webView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ds_activity_privacy);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        webView = findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        // Enabling JavaScript lets the loaded page run its scripts; built-in zoom adds pinch zoom
        // and zoom controls.
        webSettings.setJavaScriptEnabled(true);
        // With a WebViewClient set, links the page opens load inside this WebView instead of being
        // handed to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getResources().getString(R.string.privacy));
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Starts DS_StartActivity and finishes, so back always lands there, whichever screen
        // opened this one.
        Intent intent =new Intent(this, DS_StartActivity.class);
        startActivity(intent);
        finish();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    private class WebViewClient extends android.webkit.WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url){
            return super.shouldOverrideUrlLoading(view,url);
        }
    }
}
