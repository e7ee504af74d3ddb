/*
 * Shows a web page in the layout's WebView at the address passed in the starting intent's "url"
 * extra.
 */
package kr.co.velvera.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import kr.co.vallenix.R;

public class Faq extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.faq);
		WebView webview = (WebView) findViewById(R.id.webview);
		// links open inside this view, as TabSet.FaqWebViewClient does
		webview.setWebViewClient(new WebViewClient());
		// getStringExtra gives null when the starter passed no "url" extra.
		webview.loadUrl(getIntent().getStringExtra("url"));
	}
}
