/*
 * Loads an online payment page in a WebView by POSTing the order fields carried in the
 * "paymentInfo" extra to the payment URL. It also exposes a JavaScript bridge named "payment". Its
 * finish callback acts only when the page currently shown has the same origin as the payment URL
 * or the merchant URL. On "0" it returns the goods details to the caller with RESULT_OK; on "1" it
 * shows a warning dialog that leads back to the shop home. The back key walks the WebView history
 * first and cancels the activity once there is none. The loading indicator started in onCreate is
 * closed when a page finishes or fails.
 */
package com.valvario.fenwoo.activity.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.valvario.fenwoo.AppContext;
import com.valvario.fenwoo.ParentActivity;
import com.valvario.fenwoo.R;
import com.valvario.fenwoo.activity.cloudshop.HomeActivity;
import com.valvario.fenwoo.activity.cloudshop.PaymentActivity;
import com.valvario.fenwoo.net.response.cloudshop.OnlinePaymentResponse;
import com.valvario.fenwoo.net.response.cloudshop.entity.OnlinePaymentReq;
import com.valvario.fenwoo.util.LogUtils;
import com.valvario.fenwoo.util.ToastUtil;
import com.valvario.fenwoo.widget.WarnDialog;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.util.EncodingUtils;

public class OnlinePaymentActivity extends ParentActivity {

	private static final String APP_CACHE_DIRNAME = "/webcache";
	private WebView wv_recharge;
	/**
	 * Bound to the main looper because JavaScript interface methods run on a WebView thread, so
	 * finish posts its work here before touching views or ending the activity.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Both are set in onCreate from the payment URL and MERCHANTURL; a null origin matches no
	 * page, so finish then only accepts the other origin.
	 */
	private String mPayOrigin, mMerchantOrigin;// 只有支付页与商户页可以报告支付结果
	
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_payment);
		Intent intent = getIntent();
		// The extras bundle itself must be present; a missing "paymentInfo" skips the page load
		// but still shows the loading indicator.
		Serializable paymentInfo = intent.getExtras().getSerializable("paymentInfo");
		wv_recharge = (WebView) findViewById(R.id.wv_recharge);

		WebSettings webSettings = wv_recharge.getSettings();
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		// From KitKat on, cached content is used when available and the network only otherwise;
		// older versions use the default cache rules.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		} else {
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		}
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);

		String cacheDirPath = getFilesDir().getAbsolutePath() + APP_CACHE_DIRNAME;
		LogUtils.drayge("cacheDirPath=" + cacheDirPath);
		webSettings.setAppCachePath(cacheDirPath);
		webSettings.setAppCacheEnabled(true);

		wv_recharge.setWebChromeClient(new WebChromeClient());
		wv_recharge.setWebViewClient(new MyWebViewClient());
		// Makes the bridge callable from page script as window.payment.
		wv_recharge.addJavascriptInterface(new PaymentJavaScriptInterface(), "payment");
		wv_recharge.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// Only key-down is handled, so one back press is not acted on twice for its down
				// and up events.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {// 只处理按下事件
					if ((keyCode == KeyEvent.KEYCODE_BACK) && wv_recharge.canGoBack()) {
						wv_recharge.goBack();
						return true;
					} else if (keyCode == KeyEvent.KEYCODE_BACK && !wv_recharge.canGoBack()) {
						setResult(RESULT_CANCELED);
						finish();
					}
				}

				return false;
			}
		});
		if (paymentInfo != null) {
			try {
				// A wrong type or a null post_data throws here, is caught below, and nothing is
				// loaded.
				OnlinePaymentResponse pr = (OnlinePaymentResponse) paymentInfo;
				OnlinePaymentReq opr = pr.getPost_data();
				mPayOrigin = origin(pr.getUrl());
				mMerchantOrigin = origin(opr.getMERCHANTURL());

				// HashMap gives no fixed iteration order, so the order of fields in the POST body
				// is unspecified.
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("MERCHANTID", opr.getMERCHANTID());
				params.put("ORDERSEQ", opr.getORDERSEQ());
				params.put("ORDERREQTRANSEQ", opr.getORDERREQTRANSEQ());
				params.put("ORDERDATE", opr.getORDERDATE());
				params.put("ORDERAMOUNT", opr.getORDERAMOUNT());
				params.put("PRODUCTAMOUNT", opr.getPRODUCTAMOUNT());
				params.put("ATTACHAMOUNT", opr.getATTACHAMOUNT());
				params.put("CURTYPE", opr.getCURTYPE());
				params.put("ENCODETYPE", opr.getENCODETYPE());
				params.put("BACKMERCHANTURL", opr.getBACKMERCHANTURL());
				params.put("BUSICODE", opr.getBUSICODE());
				params.put("PRODUCTID", opr.getPRODUCTID());
				params.put("PRODUCTDESC", opr.getPRODUCTDESC());
				params.put("MERCHANTURL", opr.getMERCHANTURL());
				params.put("MAC", opr.getMAC());

				StringBuffer sb = new StringBuffer();
				if (params != null && params.size() != 0) {
					for (Map.Entry<String, Object> e : params.entrySet()) {
						// Null values are dropped entirely, so that key is absent from the body
						// rather than sent empty.
						if (e.getValue() != null) {
							sb.append(e.getKey());
							sb.append("=");
							sb.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
							sb.append("&");
						}
					}
					// Strips the trailing '&', e.g. "A=1&B=2&" becomes "A=1&B=2"; the length check
					// skips this when every value was null and nothing was appended.
					if (sb.length() >= 1) {
						sb.deleteCharAt(sb.length() - 1);
					}
				}
				wv_recharge.postUrl(pr.getUrl(), EncodingUtils.getBytes(sb.toString(), "base64"));

			} catch (Exception e) {
				e.printStackTrace();

			}
		}
		// Paired with the destroyDialog calls in MyWebViewClient's onPageFinished and
		// onReceivedError.
		loading("");
	}

	final class PaymentJavaScriptInterface {

		@JavascriptInterface
		public void showSource(String html) {

			// Writes whatever page script passes straight to the app log.
			LogUtils.drayge(html);
		}

		@JavascriptInterface
		public void finish(final String goodsThumb, final String goodsName, final String payTime, final String cycleNO, final String isOver) {
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					
					// The origin is read when the runnable runs on the main thread, not when
					// script made the call.
					String page = origin(wv_recharge.getUrl());
					// && binds tighter than ||, so this rejects a null origin or one equal to
					// neither the payment nor the merchant origin.
					if (page == null || !page.equals(mPayOrigin) && !page.equals(mMerchantOrigin)) {
						return;// 其他网站的页面不能报告支付结果
					}
					if(isOver.equals("0")){
						Intent intent = new Intent(OnlinePaymentActivity.this, PaymentActivity.class);
						intent.putExtra("goodsThumb", goodsThumb);
						intent.putExtra("goodsName", goodsName);
						intent.putExtra("payTime", payTime);
						intent.putExtra("cycleNO", cycleNO);
						// Hands the goods thumbnail, name, pay time and cycle number back to the
						// activity that started this one.
						setResult(RESULT_OK, intent);
						OnlinePaymentActivity.this.finish();
					}else if(isOver.equals("1")){
						WarnDialog dialog = new WarnDialog(OnlinePaymentActivity.this, R.style.common_dialog);
						dialog.show();
						TextView tv_message = (TextView) dialog.findViewById(R.id.tv_message);
						tv_message.setText("本期商品的份额不足,交易失败,支付金额已退回到您智慧蜂窝账户");
						dialog.setOnClickListener(new WarnDialog.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// The dialog button opens HomeActivity, calls the two AppContext
								// cleanup methods, and broadcasts the payment action for any
								// registered receivers.
								Intent intent = new Intent(OnlinePaymentActivity.this.mContext, HomeActivity.class);
								startActivity(intent);
								AppContext.getInstance().exitCloudShopPlay();
								AppContext.getInstance().finishPaymentActivity();
								Intent intent_Broadcast = new Intent("com.valvario.fenwoo.payment.action");
								sendBroadcast(intent_Broadcast);
							}
						});
					}
				}
			});
		}
	}

	/** 网址的源（协议://主机:端口），无法解析时为null */
	private static String origin(String url) {
		Uri uri = url == null ? null : Uri.parse(url);
		return uri == null || uri.getAuthority() == null ? null : uri.getScheme() + "://" + uri.getAuthority();
	}

	class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Every navigation stays in this WebView instead of opening another app, so later
			// pages are still checked by the bridge's origin test.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			
			destroyDialog();
			LogUtils.drayge("onPageFinished");
			super.onPageFinished(view, url);
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			
			super.onReceivedError(view, errorCode, description, failingUrl);
			destroyDialog();
			LogUtils.drayge("errorCode: " + errorCode + ", description: " + description + ", failingUrl: " + failingUrl);
			// Shows the WebView's error description to the user as a toast.
			ToastUtil.showTextToast(getApplicationContext(), description);
		}
		
	}
	
	@Override
	protected void onResume() {
		// Reports this screen to the analytics page counter; onPause closes the same page name.
		MobclickAgent.onPageStart("在线支付");
		super.onResume();
	}
	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("在线支付");
		super.onPause();
	}
}
