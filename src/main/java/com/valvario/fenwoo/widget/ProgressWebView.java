/*
 * Puts a horizontal ProgressBar at the top-left of the WebView and drives it from the chrome
 * client's progress callbacks. The web client keeps link navigation inside this view. When a page
 * finishes, it also ends the refresh of the SwipeRefreshLayout given earlier through
 * setSwipeRefreshLayout, if one was set.
 */
package com.valvario.fenwoo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.valvario.widget.swipeRefresh.SwipeRefreshLayout;

/**
 * A WebView with a thin loading bar at its top; links open in it, and the refresh of the
 * SwipeRefreshLayout handed to it ends when a page finishes.
 */
@SuppressWarnings("deprecation")
public class ProgressWebView extends WebView {

	private ProgressBar mProgressBar;
	private SwipeRefreshLayout mSwipeRefreshLayout;

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// AbsoluteLayout params place the bar at (0, 0). Its height is 3 dp cast to whole pixels,
		// so density 1.5 gives (int) 4.5 = 4 px.
		addView(mProgressBar, new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT,
				(int) (3 * getResources().getDisplayMetrics().density), 0, 0));
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets this WebView load the URL itself instead of passing it on.
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (mSwipeRefreshLayout != null) {
					// Every finished page reports success. The layout shows its result label only
					// while its header is open.
					mSwipeRefreshLayout.setRefreshing(false, true);
				}
			}
		});
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				mProgressBar.setProgress(newProgress);
				// The bar stays visible for any progress below 100 and is gone once the page
				// reports 100.
				mProgressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
			}
		});
	}

	public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
		mSwipeRefreshLayout = swipeRefreshLayout;
	}
}
