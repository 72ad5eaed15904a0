/* Stand-in for the com.lb.library helper library, which no registry serves: a WebView in a frame
 * with a loading bar, written from its callers (the callers theme the views tagged
 * "simpleWebViewContainer", "simpleWebView" and "simpleWebProgressBar"). */
package com.lb.library.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import listener.WebLongClickListener;
import web.OnStackChangedListener;

public class SimpleWebView extends FrameLayout {

    private WebView webView;
    private ProgressBar progressBar;
    private OnStackChangedListener stackChangedListener;

    public SimpleWebView(Context context) {
        this(context, null);
    }

    public SimpleWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        FrameLayout container = new FrameLayout(context);
        container.setTag("simpleWebViewContainer");
        addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        webView = new WebView(context);
        webView.setTag("simpleWebView");
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                if (stackChangedListener != null) {
                    stackChangedListener.onStackChanged(view.canGoBack(), view.canGoForward());
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });
        container.addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setTag("simpleWebProgressBar");
        progressBar.setMax(100);
        progressBar.setVisibility(View.GONE);
        addView(progressBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    public WebView getWebView() {
        return webView;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void goBack() {
        webView.goBack();
    }

    public void setOnStackChangedListener(OnStackChangedListener listener) {
        stackChangedListener = listener;
    }

    public void setOnWebLongClickListener(WebLongClickListener listener) {
        webView.setOnLongClickListener(listener);
    }

    public void onPause() {
        webView.onPause();
    }

    public void onResume() {
        webView.onResume();
    }

    public void pause() {
        onPause();
    }

    public void resume() {
        onResume();
    }

    /**
     * The web view is taken out of the layout and destroyed; this view is not usable afterwards.
     */
    public void destroy() {
        ((ViewGroup) webView.getParent()).removeView(webView);
        webView.destroy();
    }

    public void release() {
        destroy();
    }
}
