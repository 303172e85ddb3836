/*
 * Shows a web page in a WebView with JavaScript enabled. The title comes from the WEBVIEW_TITLE
 * extra and the page address from the url extra.
 */
package com.valvario.fenwoo.activity.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valvario.fenwoo.ParentActivity;
import com.valvario.fenwoo.R;
import com.valvario.fenwoo.widget.LayoutTopWithBackBtnView;

/**
 * 活动详情：首页轮播图点击后显示 "url" 页面，标题为 "WEBVIEW_TITLE"
 */
public class ActivitiesDetailsActivity extends ParentActivity {

	private WebView wv_details;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activities_details);
		((LayoutTopWithBackBtnView) findViewById(R.id.layout_top)).setTitleText(getIntent().getStringExtra("WEBVIEW_TITLE"));
		wv_details = (WebView) findViewById(R.id.wv_details);
		wv_details.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient makes links followed by the page load in this WebView instead of
		// being handed to another app.
		wv_details.setWebViewClient(new WebViewClient());
		wv_details.loadUrl(getIntent().getStringExtra("url"));
	}
}
