/*
 * Shows the web page at a given URL inside an overlay window, with a line progress bar fed by the
 * page's load progress. A JavaScript bridge named "mhtSDK" lets the page close the window or open
 * an external messaging link. Bridge methods are not called on the UI thread, so they reach it
 * through a handler on the main looper or through runOnUiThread. The back key in the WebView, the
 * close button and onBack all remove the window.
 */
package com.abc.def.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.abc.def.compon.SDKConstant;
import com.abc.def.utils.ResourceHelper;
import com.abc.def.utils.SDKUtil;

import java.util.List;

/**
 * 用户隐私条款页面
 *
 */

public class TermsServiceView extends BaseView implements View.OnClickListener, BaseView.OnBackPressListener {

    private final String TAG = TermsServiceView.class.getSimpleName();

    String url = "";

    /**
     * The handler is bound to the main looper, so its work runs on the UI thread. What 1 and 2
     * show fixed error toasts and 3 removes the window; only 3 is ever sent by the shown code.
     */
    Handler handler=new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case 1:
            	SDKUtil.showErrToast(mActivity, 1, "Oups！暂时无法打开Facebook Messenger,请稍后再试");
            	break;
            case 2:
            	SDKUtil.showErrToast(mActivity, 1, "您未安装Facebook Messenger");
            	break;
            case 3:
				removeAllWindow();
				break;
			default:
				break;
            }
            
        }
    };

    /**
     * url is stored before initView, because initView loads it straight away.
     */
    public TermsServiceView(Activity activity, String url) {
        super(activity);
        this.mActivity = activity;
        this.url = url;
        initView();
    }

    private void initView() {

        if (baseView != null) {
            removeAllWindow();
        }
        
        baseView = LayoutInflater.from(mActivity).inflate(ResourceHelper.getIdByName(mActivity, "layout", "mht_user_protocol"), null);
        // The bar is drawn 5 dp high, converted to pixels, and starts empty.
        final LineProgressBar lpb = (LineProgressBar) baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "webview_lpb"));
        lpb.setColor("#FFCC00");
        lpb.setHeight(SDKUtil.dip2px(mActivity, 5));
        lpb.setProgress(0.0f);
		
        RelativeLayout mWebContainer = (RelativeLayout) baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "webcontainer"));
        /**
        *  创建WebView实例对象，设置宽高后加入容器
        **/
        final WebView webView = new WebView(mActivity.getApplicationContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(layoutParams);
        mWebContainer.addView(webView);
        WebSettings settings = webView.getSettings();
        // JavaScript must be enabled for the page to call the mhtSDK bridge added below.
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
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Activity.setProgress takes 0 to 10000, so the WebView's 0 to 100 is scaled by
                // 100; for example 45 becomes 4500. The line bar receives the raw 0 to 100 value.
                mActivity.setProgress(newProgress * 100);
                lpb.setProgress(newProgress);
            }
        });
        webView.loadUrl(url);

        //关闭按钮，默认隐藏
        ImageView iv_close = (ImageView) baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "close"));
        iv_close.setOnClickListener(this);
        // The close button starts hidden, and no shown code makes it visible again.
        iv_close.setVisibility(View.GONE);
        
        // The WebView takes focus so its key listener receives the back key.
        webView.setFocusableInTouchMode(true);
        webView.requestFocus();// 设置获取到焦点
        webView.setOnKeyListener( new View.OnKeyListener() {// 设置监听
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP handles one press once. Returning true consumes it,
                // while other keys pass through to the WebView.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                	wManager.removeView(baseView);
                	return true;
                }
                return false;
            }
        });

        MhtPaySDKInterface sdkInterface=new MhtPaySDKInterface();
        // 添加js交互接口类，并起别名 mhtSDK
        webView.addJavascriptInterface(sdkInterface, "mhtSDK");
        wManager.addView(baseView, wmParams);
    }

    public class MhtPaySDKInterface {

    	/**
    	 * cancel posts what 3, so the window is removed on the main thread rather than on the
    	 * bridge's thread.
    	 */
    	@JavascriptInterface
    	public void cancel(){
    		Message msg=new Message();
    		msg.what=3;
    		handler.sendMessage(msg);
    	}
    	
    	@JavascriptInterface
    	public void JumpMessenger() {
    		 mActivity.runOnUiThread(new Runnable() {  
                 @Override  
                 public void run() {
						Intent intent = new Intent("android.intent.action.VIEW",
    			        Uri.parse("http://m.me/" + SDKConstant.PAGE_NAME));
            mActivity.startActivity(intent);
                 }

			});
		}
    }
    /**
     * 判断是否安装了指定包名的应用
     */
    public static boolean isApplicationAvilible(Context context, String name) {
        // The installed packages are scanned linearly and compared by exact name. A null list
        // gives false, and a name of null throws only when the list is non-empty.
        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packageName = packageInfos.get(i).packageName;
                if (name.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // The close button and onBack both use removeAllWindow, unlike the back key listener,
        // which calls removeView directly.
        if (v.getId() == ResourceHelper.getIdByName(mActivity, "id", "close")) {
            removeAllWindow();
        }
    }

    @Override
    public void onBack() {
            removeAllWindow();
    }
    
}
