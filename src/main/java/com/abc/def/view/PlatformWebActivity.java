/*
 * Hosts a WebView that loads the URL passed in the launching intent's "url" extra and lets the
 * page talk back to the SDK. onCreate looks up its views by resource name at runtime and applies
 * the shared settings. It then installs a client that keeps web links in the view and hands other
 * schemes to the system, and a progress client that feeds both the window progress and the
 * in-layout bar. It exposes MhtPaySDKInterface to scripts as "mhtSDK" before loading, so the page
 * can close the activity or ask for an order check whose result is shown as a toast.
 */
package com.abc.def.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.abc.def.LDSDK;
import com.abc.def.LDSDKListener;
import com.abc.def.controller.PController;
import com.abc.def.utils.ResourceHelper;
import com.abc.def.utils.SDKUtil;

public class PlatformWebActivity extends Activity {

	private WebView web_platform;
	private LineProgressBar mProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceHelper.getIdByName(this, "layout", "mht_p_web_activity"));
		web_platform = (WebView) findViewById(ResourceHelper.getIdByName(this, "id", "web_platform"));
		mProgressBar = (LineProgressBar) findViewById(ResourceHelper.getIdByName(this, "id", "progress"));
		mProgressBar.setColor("#FFCC00");
		mProgressBar.setHeight(SDKUtil.dip2px(this, 5.0F));
		mProgressBar.setProgress(0.0F);
		String url = getIntent().getStringExtra("url");
		initWebViewSettings(web_platform);
		web_platform.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("http:") || url.startsWith("https:")) {
					return false;
				}
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
				} catch (Exception e) {
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// If image loading is off when a page finishes, it is switched on, so pages load
				// with images from then on.
				if (!web_platform.getSettings().getLoadsImagesAutomatically()) {
					web_platform.getSettings().setLoadsImagesAutomatically(true);
				}
				super.onPageFinished(view, url);
			}
		});
		web_platform.setWebChromeClient(new WebChromeClient() {
							@Override
							public void onProgressChanged(WebView view, int newProgress) {
								// Activity.setProgress expects 0 to 10000 while the callback gives
								// 0 to 100, so 42 becomes 4200; the layout bar takes the raw
								// value.
								PlatformWebActivity.this.setProgress(newProgress * 100);
								mProgressBar.setProgress(newProgress);
							}
		});
		// Registered before loadUrl so that the first page loaded already has window.mhtSDK.
		web_platform.addJavascriptInterface(new MhtPaySDKInterface(), "mhtSDK");
		web_platform.loadUrl(url);
	}

	private void initWebViewSettings(WebView webView) {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		settings.setSupportZoom(false);
		settings.setBuiltInZoomControls(false);
		settings.setDisplayZoomControls(false);
		settings.setDomStorageEnabled(true);
		settings.setSupportMultipleWindows(false);
		settings.setAppCacheEnabled(false);
		settings.setDatabaseEnabled(false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the WebView history first and closes the activity only when none is left;
		// every other key returns false without going to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (web_platform != null && web_platform.canGoBack()) {
				web_platform.goBack();
			} else {
				finish();
			}
			return true;
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is detached from its parent before destroy, and the field is nulled so later
		// calls such as onKeyDown see null and skip it.
		if (web_platform != null) {
			web_platform.removeAllViews();
			if (web_platform.getParent() != null) {
				((ViewGroup) web_platform.getParent()).removeView(web_platform);
			}
			web_platform.setTag(null);
			web_platform.clearHistory();
			web_platform.destroy();
			web_platform = null;
		}
	}

	public class MhtPaySDKInterface {

		@JavascriptInterface
		public void cancel() {
			// finish is posted to the UI thread because this call arrives on the script thread.
			PlatformWebActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			});
		}

		@JavascriptInterface
		public void checkOrderId(final String initiatedReference, String orderid, String merchant_orderid) {
			// The three identifiers go to PController unchanged. On success a toast shows and the
			// activity closes. On failure the activity stays open after the toast, and FAILED is
			// sent to the SDK listener with the same message.
			PController.getInstance().checkOrderByServer(initiatedReference, orderid, merchant_orderid, PlatformWebActivity.this, new PController.OrderCallback() {
				@Override
				public void onSuc() {
					SDKUtil.showToast(PlatformWebActivity.this, ResourceHelper.getStringById(PlatformWebActivity.this, "mht_pay_suc"));
					finish();
				}

				@Override
				public void onFail() {
					SDKUtil.showToast(PlatformWebActivity.this, ResourceHelper.getStringById(PlatformWebActivity.this, "mht_pay_err"));
					LDSDK.getInstance().getListener().onPay(LDSDKListener.FAILED, ResourceHelper.getStringById(PlatformWebActivity.this, "mht_pay_err"));
				}
			});
		}

	}

}
