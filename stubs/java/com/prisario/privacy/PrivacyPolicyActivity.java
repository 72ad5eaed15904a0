/* Stand-in for the privacy-policy screen of the maker's library, which no registry serves: a web
 * view showing the policy page, the Chinese one for a Chinese system language. Written from its
 * callers. */
package com.prisario.privacy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import java.util.Locale;

import policy.PrivacyPolicyBuilder;

public class PrivacyPolicyActivity extends Activity {

    public static void open(Activity activity, PrivacyPolicyBuilder builder) {
        boolean chinese = "zh".equals(Locale.getDefault().getLanguage()) && builder.getChineseUrl() != null;
        Intent intent = new Intent(activity, PrivacyPolicyActivity.class);
        intent.putExtra("url", chinese ? builder.getChineseUrl() : builder.getUrl());
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
