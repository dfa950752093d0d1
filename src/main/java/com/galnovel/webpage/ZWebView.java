/*
 * Hosts web pages inside the app and exposes native features to their scripts through a JavaScript
 * interface named "fortune". Call init once after construction: it loads saved ids from
 * preferences, stores the activity and listener, configures settings, and installs the chrome
 * client, navigation client, download and long-click handlers, and the script bridge. Bridge
 * methods open activities, report login and user data, start purchases and payments, and navigate
 * or reload the view. Payment and purchase outcomes return to the page through buyOver, which
 * calls the page's buyOver(n) function. The ZWebViewListener passed to init gets page starts, load
 * errors, titles and click events.
 */
package com.galnovel.webpage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galnovel.ad.AdUtils;
import com.galnovel.ad.ZyyInstAdView;
import com.galnovel.alipay.AliPayListener;
import com.galnovel.alipay.Payer;
import com.galnovel.buy.BuyListener;
import com.galnovel.buy.BuyUtils;
import com.galnovel.buy.Buyer;
import com.galnovel.buy.DialogUtils;
import com.galnovel.login.utils.LoginUtils;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.wxpay.WXPayListener;
import com.galnovel.wxpay.WXPayer;

public class ZWebView extends WebView{

	/**
	 * When true, every http link is handed to an external app through ACTION_VIEW instead of
	 * loading in this view.
	 */
	public boolean isforcewebbrowser = false;

	/**
	 * Set by init; almost every handler and bridge method uses it, so init must run before any
	 * page is loaded.
	 */
	private Activity mActivity = null;
	private ZWebViewListener mZWebViewListener = null;

	/**
	 * Grows storage quotas on request and swaps this view out of its parent while a page shows a
	 * full-screen custom view.
	 */
	private WebChromeClient mChromeClient = new WebChromeClient(){

		private View myView = null;
		private CustomViewCallback myCallback = null;
		
		@Override
		public void onExceededDatabaseQuota(String url,  
                String databaseIdentifier, long currentQuota,  
                long estimatedSize, long totalUsedQuota,  
                WebStorage.QuotaUpdater quotaUpdater){
			
            // Grants twice the page's estimate, so an estimate of 5 MB gets a 10 MB database
            // quota.
            quotaUpdater.updateQuota(estimatedSize * 2);
        }
		
		@Override
        public void onReachedMaxAppCacheSize(long spaceNeeded,  
                long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater){  
            // Grants double the space asked for. A request for 1 MB raises the app cache quota to
            // 2 MB.
            quotaUpdater.updateQuota(spaceNeeded * 2);
        }
        
		
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// If a custom view is already showing, the new request only hides the current one and
			// does not swap views.
			if (myCallback != null) {
				myCallback.onCustomViewHidden();
				myCallback = null;
				return;
			}
			
			// Assumes this view already sits in a ViewGroup. It is replaced there by the custom
			// view until onHideCustomView swaps it back.
			ViewGroup parent = (ViewGroup) ZWebView.this.getParent();
			parent.removeView(ZWebView.this);
			parent.addView(view);
			myView = view;
			myCallback = callback;
			mChromeClient = this;
		}
		
		@Override
		public void onHideCustomView() {
			// Acts only while a custom view is shown, so a stray hide call does nothing.
			if (myView != null) {
				
				if (myCallback != null) {
					myCallback.onCustomViewHidden();
					myCallback = null;
				}
				
		        // Puts this view back into whatever parent now holds the custom view.
		        ViewGroup parent = (ViewGroup) myView.getParent();
		        parent.removeView(myView);
		        parent.addView(ZWebView.this);
		        myView = null;
			}
		}
		
	};
	
	/**
	 * Decides for each link whether to load it here or hand it to the system, and forwards page
	 * starts and errors to the listener.
	 */
	private WebViewClient thisClient = new WebViewClient(){
		
		@Override
 		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
			// Checked first, so a link with this marker loads in this view even when
			// isforcewebbrowser is set.
			if (url.contains("fairytalezyyforcemyownwebpage")) {
				view.loadUrl(url);
 				return true;
			}
			
			// 非 http 链接或强制使用外部浏览器时交给系统处理
			if (!url.startsWith("http")
					|| isforcewebbrowser
					|| url.contains("fairytalezyyforcewebbrowser")) {
				// A URL with no app to handle it throws from startActivity. The exception is
				// caught and the link is dropped.
				try {
					Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	    			mActivity.startActivity(it);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else{
				// Both http and https pass the startsWith check, so they load here unless forced
				// out.
				view.loadUrl(url);
			}
			
 			// Every branch returns true, so the WebView never loads a link by itself. Links that
 			// stay inside load only through the view.loadUrl calls above.
 			return true;
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Lets the listener inspect each URL as it starts loading, including redirects and
			// direct loadUrl calls.
			if (mZWebViewListener != null) {
				mZWebViewListener.checkPage(url);
			}
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			if (mZWebViewListener != null) {
				mZWebViewListener.onReceivedError(errorCode, failingUrl);
			}
		}
		
	};

	public ZWebView(Context context) {
		super(context);
	}
	public ZWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public ZWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	/**
	 * Convenience form that turns the cache on.
	 */
	public void init(Activity activity, ZWebViewListener ZWebViewListener) {
		init(activity, ZWebViewListener, true);
	}
	public void init(Activity activity, ZWebViewListener ZWebViewListener,
			boolean isUseCache) {
		
        // Loads the saved ids before anything else, so bridge methods such as readshengxiao start
        // from stored values.
        readInfos(activity);
		mActivity = activity;
		mZWebViewListener = ZWebViewListener;
 		
		WebSettings mWebSettings = this.getSettings();

		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setDomStorageEnabled(true);

		// 启用本地应用程序缓存
		mWebSettings.setAppCacheEnabled(true);
		// 设置应用程序缓存路径
		String dir = mActivity.getDir("cache", Context.MODE_PRIVATE).getPath();
		mWebSettings.setAppCachePath(dir);

		// With caching off, every load goes to the network. Otherwise normal HTTP cache rules
		// apply.
		if (!isUseCache) {
			System.out.println("@@@--->>LOAD_NO_CACHE");
			// 不使用缓存：
			mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		}
		else{
			System.out.println("@@@--->>LOAD_DEFAULT");
			mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		}

		// 应用程序缓存容量(20M)
		long quota = 1024 * 1024 * 20;
		// 1024 * 1024 * 20 = 20,971,520 bytes.
		mWebSettings.setAppCacheMaxSize(quota);
		// 允许文件系统访问
		mWebSettings.setAllowFileAccess(true);
		// 启用数据库
		mWebSettings.setDatabaseEnabled(true);
		// 设置数据库路径
		dir = mActivity.getDir("database", Context.MODE_PRIVATE).getPath();
		// The geolocation database below reuses this same private "database" directory.
		mWebSettings.setDatabasePath(dir);
		// 启用地理定位
		mWebSettings.setGeolocationEnabled(true);
		// 设置定位数据库路径
		mWebSettings.setGeolocationDatabasePath(dir);

		// 设置渲染优先级
		mWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		// Both clients are fields built at construction time. They are attached here only after
		// mActivity has been set.
		this.setWebChromeClient(mChromeClient);
		this.setWebViewClient(thisClient);

		// 下载链接交给系统处理
		this.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				// If no installed app can handle the URL, the exception from startActivity is not
				// caught here.
				mActivity.startActivity(intent);
			}
		});

		// Returning true consumes every long press, so the WebView's own long-press handling never
		// runs.
		this.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View view) {
				return true;
			}
		});
		
		// 绑定javascript 方法
		this.addJavascriptInterface(new Object() {

			// Opens an activity through PublicUtils. A purchase class name goes to openBuy
			// instead, and a "1" in isneedlogin stops with a login prompt when no user is signed
			// in.
			@JavascriptInterface
			public void openactivity(String clsname, String isneedlogin,
					String isclose, String contentinfo) {
				if ("com.galnovel.wealth.PurchaseActivity".equals(clsname)) {
					openBuy();
					return;
				}
				if ("1".equals(isneedlogin)) {
					if (!checkLogined(mActivity)) {
						return;
					}
				}
				PublicUtils.openactivity(clsname, isneedlogin, isclose, contentinfo,
						mActivity);
			}
			// Starts the named class with up to two string extras. A name that is null or empty
			// skips its pair, so extraname01="id", extrainfo01="7" with an empty extraname02 adds
			// only id=7.
			@JavascriptInterface
			public void openactivity(final String clsname, final String extraname01,
					final String extrainfo01,
					final String extraname02,
					final String extrainfo02,
					String isneedlogin, String isclose) {
				
				if ("com.galnovel.wealth.PurchaseActivity".equals(clsname)) {
					openBuy();
					return;
				}
				if ("1".equals(isneedlogin)) {
					if (!checkLogined(mActivity)) {
						return;
					}
				}
				try {
					Intent intent = new Intent();
					// A class name that does not resolve is logged and no activity starts. The
					// isclose step below still runs.
					intent.setClass(mActivity, Class.forName(clsname));
					if (extraname01 != null && !"".equals(extraname01))
						intent.putExtra(extraname01, extrainfo01);
					if (extraname02 != null && !"".equals(extraname02))
						intent.putExtra(extraname02, extrainfo02);
					
					mActivity.startActivity(intent);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
				// Finishes the hosting activity when isclose is "1", whether or not the start
				// succeeded.
				if ("1".equals(isclose)) {
					mActivity.finish();
				}
				
			}
			// Same as the two-pair form, but takes up to ten string extra pairs. Each pair is
			// added only when its name is non-empty.
			@JavascriptInterface
			public void openactivity(final String clsname, final String extraname01,
					final String extrainfo01,
					final String extraname02,
					final String extrainfo02,
					final String extraname03,
					final String extrainfo03,
					final String extraname04,
					final String extrainfo04,
					final String extraname05,
					final String extrainfo05,
					final String extraname06,
					final String extrainfo06,
					final String extraname07,
					final String extrainfo07,
					final String extraname08,
					final String extrainfo08,
					final String extraname09,
					final String extrainfo09,
					final String extraname10,
					final String extrainfo10,
					String isneedlogin, String isclose) {
				
				if ("com.galnovel.wealth.PurchaseActivity".equals(clsname)) {
					openBuy();
					return;
				}
				if ("1".equals(isneedlogin)) {
					if (!checkLogined(mActivity)) {
						return;
					}
				}
				try {
					Intent intent = new Intent();
					intent.setClass(mActivity, Class.forName(clsname));
					if (extraname01 != null && !"".equals(extraname01))
						intent.putExtra(extraname01, extrainfo01);
					if (extraname02 != null && !"".equals(extraname02))
						intent.putExtra(extraname02, extrainfo02);
					if (extraname03 != null && !"".equals(extraname03))
						intent.putExtra(extraname03, extrainfo03);
					if (extraname04 != null && !"".equals(extraname04))
						intent.putExtra(extraname04, extrainfo04);
					if (extraname05 != null && !"".equals(extraname05))
						intent.putExtra(extraname05, extrainfo05);
					if (extraname06 != null && !"".equals(extraname06))
						intent.putExtra(extraname06, extrainfo06);
					if (extraname07 != null && !"".equals(extraname07))
						intent.putExtra(extraname07, extrainfo07);
					if (extraname08 != null && !"".equals(extraname08))
						intent.putExtra(extraname08, extrainfo08);
					if (extraname09 != null && !"".equals(extraname09))
						intent.putExtra(extraname09, extrainfo09);
					if (extraname10 != null && !"".equals(extraname10))
						intent.putExtra(extraname10, extrainfo10);
					
					mActivity.startActivity(intent);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
				if ("1".equals(isclose)) {
					mActivity.finish();
				}
				
			}

			// Passes int extras instead of strings. Here the purchase check is in the else branch,
			// so it applies only when isneedlogin is not "1".
			@JavascriptInterface
			public void openactivitywithint(final String clsname, final String extraname01,
					final int extrainfo01,
					final String extraname02,
					final int extrainfo02,
					String isneedlogin, String isclose) {
				
				if ("1".equals(isneedlogin)) {
					if (!checkLogined(mActivity)) {
						return;
					}
				}
				else if ("com.galnovel.wealth.PurchaseActivity".equals(clsname)) {
					openBuy();
					return;
				}
				try {
					Intent intent = new Intent();
					intent.setClass(mActivity, Class.forName(clsname));
					if (extraname01 != null && !"".equals(extraname01))
						intent.putExtra(extraname01, extrainfo01);
					if (extraname02 != null && !"".equals(extraname02))
						intent.putExtra(extraname02, extrainfo02);
					
					mActivity.startActivity(intent);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
				if ("1".equals(isclose)) {
					mActivity.finish();
				}
				
			}

			@JavascriptInterface
			public void closepage() {
				System.out.println("@@@closepage-->>");
				mActivity.finish();
			}

			@JavascriptInterface
			public int getuserid() {
				// Reads the shared UserInfoUtils.sUserInfo object directly, so the value reflects
				// whatever user state is currently held there.
				return UserInfoUtils.sUserInfo.getUserId();
			}

			@JavascriptInterface
			public String getusername() {
				return UserInfoUtils.sUserInfo.getName();
			}

			// Builds "userId@authCode", for example "42@abc" for user 42 with code "abc", and
			// returns it through PublicUtils.stringToMD5.
			@JavascriptInterface
			public String getauthcode() {
				StringBuffer sOUT = new StringBuffer();
				sOUT.append(UserInfoUtils.sUserInfo.getUserId()).append("@")
						.append(UserInfoUtils.sUserInfo.getAuthCode());
				return PublicUtils.stringToMD5(sOUT.toString());
			}

			@JavascriptInterface
			public void tologin() {
				gotologin();
			}

			@JavascriptInterface
			public int islogin() {
				// Gives the page 1 for logged in and 0 otherwise, because the bridge returns ints
				// instead of booleans.
				return (UserInfoUtils.isLogined() ? 1 : 0);
			}

			// Returns the same flag as islogin, but also opens the login prompt when the user is
			// not logged in.
			@JavascriptInterface
			public int checklogin() {
				int result = 1;
				if (!UserInfoUtils.isLogined()) {
					gotologin();
					result = 0;
				}
				return result;
			}
			// A buyid of zero or less, for a buytype BuyUtils already reports as bought, returns
			// buyOver(1) at once. Any other case goes through Buyer.prepareBuy.
			@JavascriptInterface
			public void buyaction(int buytype, int buyid) {
				
				int result = 1;
				if (buyid <= 0
						&& BuyUtils.isBuy(mActivity, buytype)) {
					buyOver(result);
				}
				else {
					Buyer.getInstance().prepareBuy(mActivity, buytype, buyid, new BuyListener() {
						
						@Override
						public void onScuess() {
							// The page always receives 1 on success. Failure only shows a dialog
							// and never calls back into the page.
							buyOver(result);
							
							PublicUtils.tipDialog(mActivity,
											R.string.public_tishi, R.string.public_buysucc_tip,
											null);
						}
						
						@Override
						public void onFail() {
							PublicUtils.tipDialog(mActivity,
									R.string.public_tishi, R.string.public_buyfail_tip,
									null);
						}
					});
				}
				
			}

			@JavascriptInterface
			public void showinstad() {
				ZyyInstAdView.getInstance().showInstAdView(mActivity,
						mActivity.getClass().getName());
			}

			@JavascriptInterface
			public void tuijianclick(final String classid, final String classname) {
				if (mZWebViewListener != null) {
					mZWebViewListener.yunshi_tuijianclick(classid, classname);
				}
			}
			@JavascriptInterface
			public void itemclick(final int classid,final int xzid) {
				if (mZWebViewListener != null) {
					mZWebViewListener.yunshi_itemclick(classid, xzid);
				}
			}

			@JavascriptInterface
			public int ismember() {
				// Reads AdUtils.isMember as it stands at call time and returns 1 or 0.
				return AdUtils.isMember ? 1 : 0;
			}

			@JavascriptInterface
			public int getversioncode() {
				PackageManager packageManager = mActivity.getPackageManager();
				PackageInfo packInfo = null;
				try {
					packInfo = packageManager.getPackageInfo(
							mActivity.getPackageName(), 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Returns -1 if the package lookup fails.
				return packInfo != null ? packInfo.versionCode : -1;
			}

			@JavascriptInterface
			public String getversionname() {
				PackageManager packageManager = mActivity.getPackageManager();
				PackageInfo packInfo = null;
				try {
					packInfo = packageManager.getPackageInfo(
							mActivity.getPackageName(), 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Falls back to "0" when the package info cannot be read.
				return packInfo != null ? packInfo.versionName : "0";
			}
			@JavascriptInterface
			public String getchannel(){
				String c = PublicUtils.getChannel(mActivity);
				return c;
			}
			
			@JavascriptInterface
			public int getisfanti(){
				// Returns 1 exactly when PublicUtils.YUYAN is 0.
				return PublicUtils.YUYAN==0?1:0;
			}
			

			@JavascriptInterface
			public void goBack() {
				// Bridge calls arrive off the UI thread, so navigation is posted to the view's UI
				// queue.
				ZWebView.this.post(new Runnable() {

					@Override
					public void run() {
						System.out.println("@@@goBack-->>");
						if (ZWebView.this.canGoBack()) {
							ZWebView.this.goBack();
						}

					}
				});
			}

			// The wait happens inside the posted runnable, so it holds the UI thread for timeout
			// milliseconds before stepping back.
			@JavascriptInterface
			public void goBack(final int timeout) {
				ZWebView.this.post(new Runnable() {

					@Override
					public void run() {
						
						try {
							System.out.println("@@@goBack-->>sleep");
							Thread.sleep(timeout);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						
						System.out.println("@@@goBack-->>");
						if (ZWebView.this.canGoBack()) {
							ZWebView.this.goBack();
						}

					}
				});
			}
			
			@JavascriptInterface
			public String getWebVersion() {
				
				return PublicUtils.sWebVersion;
			}
			
			// Returns 1 if the class name resolves in this app and 0 if it does not.
			@JavascriptInterface
			public int classIsExist(String classPath) {
				
				boolean isExist = false;  
				try {  
					Class.forName(classPath);  
					isExist = true;  
				} catch (ClassNotFoundException e) {  
					isExist = false;  
					e.printStackTrace();  
				}  
				
				return isExist ? 1 : 0;
			}
			@JavascriptInterface
			public void androidlog(String logstr) {
				
				System.out.println("@@@androidlog--->>>" + logstr);
			}
			@JavascriptInterface
			public void reloadpage() {
				// Reloads through the UI queue, since WebView methods must run on the UI thread.
				ZWebView.this.post(new Runnable() {
 
					@Override
					public void run() {
						ZWebView.this.reload();
					}
				});
			}
			@JavascriptInterface
			public void beginload() {
				// Posts to the UI thread so the listener's beginreload runs there.
				ZWebView.this.post(new Runnable() {
 
					@Override
					public void run() {
						if (mZWebViewListener != null) {
							mZWebViewListener.beginreload();
						}
					}
				});
			}
			@JavascriptInterface
			public void updatemoney(int money) {
				// Updates the shared user record and then persists it through
				// UserInfoUtils.updateUserInfos.
				if (mActivity != null) {
					UserInfoUtils.sUserInfo.setUserMoney(money);
					UserInfoUtils.updateUserInfos(mActivity);
				}
			}
			@JavascriptInterface
			public void updatepoints(int points) {
				if (mActivity != null) {
					UserInfoUtils.sUserInfo.setUserPoints(points);
					UserInfoUtils.updateUserInfos(mActivity);
				}
			}
			@JavascriptInterface
			public void initnewtitle(final String title) {
				// The title update goes through runOnUiThread so the listener can touch views.
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (mZWebViewListener != null) {
							mZWebViewListener.inittitle(title);
						}
					}
				});
			}

			@JavascriptInterface
			public void saveshengxiao(int sxid) {
				// Saving writes xingzuoId as well, using its current in-memory value.
				shengXiaoId = sxid;
				saveInfos(mActivity);
			}

			@JavascriptInterface
			public int readshengxiao() {
				// Reads from preferences again on each call, so a value saved through
				// saveshengxiao or elsewhere shows up at once.
				readInfos(mActivity);
				return shengXiaoId;
			}

			@JavascriptInterface
			public void gotohaoping() {
				PublicUtils.gotoMarketAction(mActivity);
			}

			@JavascriptInterface
			public void gotomarket() {
				PublicUtils.gotoMarketAction(mActivity);
			}

			@JavascriptInterface
			public void pay(String userid, String paypoint, String payindex) {
				
				// A payindex of "2" goes through Payer. Any other value, including null, goes
				// through WXPayer.
				if ("2".equals(payindex)) {
					Payer.getInstance().pay(mActivity, userid, paypoint,
							new AliPayListener() {
								
								@Override
								public void buySucc(int buyid, int payindex) {
									
									// The page receives the buyid on success and -1 on failure. A
									// cancel sends nothing.
									buyOver(buyid);
								}
								@Override
								public void buyFail(int buyid, int payindex) {
									
									buyOver(-1);
								}
								
								@Override
								public void buyCancel(int buyid, int payindex) {
								}
							});
				}
				else {
					WXPayer.getInstance().pay(mActivity, userid, paypoint,
							new WXPayListener() {
								
								@Override
								public void buySucc(int buyid, int payindex) {
									
									buyOver(buyid);
								}
								@Override
								public void buyFail(int buyid, int payindex) {
									
									buyOver(-1);
								}
								
								@Override
								public void buyCancel(int buyid, int payindex) {
								}
							});
				}
				
			}

			@JavascriptInterface
			public void storebuy(String userid, String storeid,
					String productid, String productname, String price,
					String productcolor, String message, String sessionkey,
					String payindex) {
				
				
				// Uses the same payindex routing as pay. Here only success calls back into the
				// page; failure and cancel send nothing.
				if ("2".equals(payindex)) {
					Payer.getInstance().pay(mActivity, userid, storeid,
							productid, productname, price, productcolor,
							message, sessionkey, payindex, new AliPayListener() {
								
								@Override
								public void buySucc(int buyid, int payindex) {
									
									buyOver(buyid);
								}
								@Override
								public void buyFail(int buyid, int payindex) {
								}
								
								@Override
								public void buyCancel(int buyid, int payindex) {
								}
							});
				}
				else {
					WXPayer.getInstance().pay(mActivity, userid, storeid,
							productid, productname, price, productcolor,
							message, sessionkey, payindex, new WXPayListener() {
								
								@Override
								public void buySucc(int buyid, int payindex) {
									
									buyOver(buyid);
								}
								@Override
								public void buyFail(int buyid, int payindex) {
								}
								
								@Override
								public void buyCancel(int buyid, int payindex) {
								}
							});
				}
				
				
			}
		}, "fortune");

	}

	/**
	 * Sends an outcome to the page by loading "javascript: buyOver(n)". For example, result 1
	 * loads "javascript: buyOver(1)". This is queued on the UI thread because callers may be on
	 * other threads.
	 */
	private void buyOver(final int result) {
		
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				System.out.println("@@@->>>>>111call js code>>buyOver");
				StringBuffer sb = new StringBuffer();
				sb.append("javascript: buyOver(")
				.append(result).append(")");
				ZWebView.this.loadUrl(sb.toString());
			}
		});
	}
	
	/**
	 * Both ids are read by readInfos and written together by saveInfos. shengXiaoId is also set
	 * and read by the bridge.
	 */
	public int xingzuoId = 0;
	public final String XINGZUO_KEY = "xingzuoid_key";

	public int shengXiaoId = 0;
	public final String SHENGXIAO_KEY = "shengxiao_key";

	public void saveInfos(Context cxt) {

		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(cxt);
		
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Each putInt is committed on its own, writing preferences once per key.
		editor.putInt(XINGZUO_KEY, xingzuoId).commit();
		editor.putInt(SHENGXIAO_KEY, shengXiaoId).commit();
		
	}

	/**
	 * Missing keys read as 0, so a fresh install starts with both ids at 0.
	 */
	public void readInfos(Context cxt) {

		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(cxt);
		
		xingzuoId = sharedPreferences.getInt(XINGZUO_KEY, 0);
		shengXiaoId = sharedPreferences.getInt(SHENGXIAO_KEY, 0);
	}
	/**
	 * Returns true if a user is logged in. Otherwise it shows the login prompt and returns false
	 * so the caller can stop.
	 */
	public boolean checkLogined(Activity atv) {
		boolean islogined = true;
		if (!UserInfoUtils.isLogined()) {
			gotologin();
			islogined = false;
		}
		return islogined;
	}
	public void gotologin() {
		
		// Shows a toast first, then a dialog whose buttons start login. This needs mActivity, so
		// it only works after init.
		PublicUtils.toastInfo(mActivity, com.galnovel.buy.R.string.login_notlogin_tip);
		
		DialogUtils.getInstance().showLoginDialog(mActivity,
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						
						// Maps each dialog button id to a thirdLogin code: tv_qq passes 1,
						// tv_wechat 2, tv_weibo 3. tv_other opens the other login screen instead.
						if (v.getId() == com.galnovel.buy.R.id.tv_qq) {
							LoginUtils.thirdLogin(mActivity,
									1, null);

						} else if (v.getId() == com.galnovel.buy.R.id.tv_wechat) {
							LoginUtils.thirdLogin(mActivity,
									2, null);

						} else if (v.getId() == com.galnovel.buy.R.id.tv_weibo) {
							LoginUtils.thirdLogin(mActivity,
									3, null);

						} else if (v.getId() == com.galnovel.buy.R.id.tv_other) {
							LoginUtils.gotoOtherLogin(mActivity);
						}
					}
				}).show();

	}
	/**
	 * Does nothing when no listener was given to init. Otherwise it notifies the listener, sets
	 * sBuyChannel to "webviewbuy" on the UI thread, and opens the buy screen through BuyUtils.
	 */
	public void openBuy () {
		if (mZWebViewListener != null) {
			mZWebViewListener.openBuy();
		}
		if (mZWebViewListener != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					PublicUtils.sBuyChannel = "webviewbuy";
					BuyUtils.gotoBuy(mActivity, null);
				}
			});
			
		}
	}
	
}
