/*
 * Shows a ZWebView page whose address comes from the launching Intent, with query parameters added
 * from app state and from an optional ampersand-separated extra string. onCreate reads the Intent
 * first, because actiontype picks the layout and the parsed extras set full-screen, caching,
 * browser and back-key behaviour; init then wires the views and calls beginLoad. The page calls
 * back through ZWebViewListener: errors on tagged URLs swap in a bundled error page, item clicks
 * change stored settings or show an ad view, and openBuy registers a receiver keyed by this
 * class's name. onResume points PublicUtils static fields at this activity.
 */
package com.galnovel.webpage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovel.ad.AdUtils;
import com.galnovel.ad.ZyyAwView;
import com.galnovel.buy.CustomFontTextView;
import com.galnovel.buy.DialogUtils;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.NotchUtils.NotchUtils;
import com.galnovel.publicutils.PublicUtils;
import com.umeng.socialize.UMShareAPI;

import java.util.HashMap;

public class WebAcvitity extends FatherActivity implements ZWebViewListener {
    public static final String WEBURL_TAG = "weburl_tag";
    public static final String EXTRA_INFO = "extra_info_tag";

    /**
     * Both flags are set only from the extra-info string; isforcewebbrowser is copied onto the
     * ZWebView in init, so later changes here are not seen by the view's own field.
     */
    public boolean isforcewebbrowser = false;
    public boolean isbackclose = false;

    private ZWebView mZWebView;
    private String mPageUrl = "";
    private String mExtraInfo = "";
    /**
     * Stays true unless the extras carry isusecache=0, and is handed to mZWebView.init.
     */
    private boolean isUseCache = true;
    /**
     * Values 1, 2 and 3 select the button layout and the button wiring in init; any other value,
     * including the default 0 when the Intent has none, uses the plain layout.
     */
    private int actiontype = 0;
    /**
     * Pairs parsed from mExtraInfo; a repeated key keeps its last value because HashMap.put
     * replaces.
     */
    private HashMap<String, String> infoMap = new HashMap<String, String>();

    /**
     * theHight holds the last top inset reported through updateTop; theHightFlag becomes 1 once a
     * positive inset is seen and is sent as thehight with whatever value it has when beginLoad
     * builds the URL.
     */
    private int theHight = 0;
    private int theHightFlag = 0;

    private String className = "";
    /**
     * Guards registerBuy so buyReceiver is registered once, and tells onDestroy whether there is
     * anything to unregister.
     */
    private boolean isRegisterBuy = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView; the try keeps a failure
        // here from stopping creation.
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Must run before setContentView, since actiontype chooses the layout and the full-screen
        // flag goes on the window.
        processInfos();
        if (actiontype == 1 || actiontype == 2 || actiontype == 3) {
            this.setContentView(R.layout.webpage_main_button);
        } else {
            this.setContentView(R.layout.webpage_main);
        }
        // NotchUtils reports the top inset through updateTop, which looks up tophelper, so the
        // layout has to be set first.
        NotchUtils.assistNotHeight(this, new NotchUtils.NotHeightListener() {
            @Override
            public void theHight(int top) {
                updateTop(top);
            }
        });
        init();
    }

    private void processInfos() {
        Intent cc = getIntent();
        actiontype = cc.getIntExtra("actiontype", 0);
        mPageUrl = cc.getStringExtra(WEBURL_TAG);
        mExtraInfo = cc.getStringExtra(EXTRA_INFO);
        // Null or empty extras skip parsing, leaving infoMap empty and every flag at its default.
        if (mExtraInfo != null && !"".equals(mExtraInfo)) {
            try {
                String[] infos = mExtraInfo.split("&");
                for (String info : infos) {
                    if (info != null && !"".equals(info)) {
                        // Pieces without a value are dropped: for "isfullscreen=1&isusecache=0&x"
                        // the map gets two entries and "x" is ignored; "a=b=c" stores a→b; "k="
                        // splits to one element and is dropped.
                        String[] nums = info.split("=");
                        if (nums.length > 1) {
                            infoMap.put(nums[0], nums[1]);
                        }
                    }
                }
                String isFullScreen = infoMap.get("isfullscreen");
                if ("1".equals(isFullScreen)) {
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }

                String iscache = infoMap.get("isusecache");
                if ("0".equals(iscache)) {
                    isUseCache = false;
                }
                String isforcewebbrowser = infoMap.get("isforcewebbrowser");
                if ("1".equals(isforcewebbrowser)) {
                    this.isforcewebbrowser = true;
                }
                //返回键的时候，直接退出
                String isbackclose = infoMap.get("isbackclose");
                if ("1".equals(isbackclose)) {
                    this.isbackclose = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With isbackclose the activity finishes regardless of web history; otherwise back steps
        // through the WebView history and finishes only when there is none left.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isbackclose) {
                this.finish();
                return false;
            }
            if (mZWebView.canGoBack()) {
                mZWebView.goBack();
                return true;
            } else {
                this.finish();
                return false;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void init() {
        // A substring match anywhere in the URL, or else in the extras, switches the root to a
        // white background; both branches do the same thing.
        if (mPageUrl != null && mPageUrl.contains("isnotusetarotbg=1")) {
            LinearLayout rl = (LinearLayout) findViewById(R.id.rootlayout);
            rl.setBackgroundColor(getResources().getColor(R.color.white));
        } else if (mExtraInfo != null && mExtraInfo.contains("isnotusetarotbg=1")) {
            LinearLayout rl = (LinearLayout) findViewById(R.id.rootlayout);
            rl.setBackgroundColor(getResources().getColor(R.color.white));
        }
        String titleflag = infoMap.get("webpagetitle");
        System.out.println("@@@webpagetitle--->>" + titleflag);
        // The title bar is shown only for a non-empty webpagetitle extra.
        if (titleflag != null && !"".equals(titleflag)) {
            inittitle(titleflag);
        }
        mZWebView = (ZWebView) this.findViewById(R.id.webview);
        mZWebView.setBackgroundColor(getResources().getColor(
                android.R.color.transparent));
        // The activity serves as both context and listener; isforcewebbrowser is copied only after
        // init.
        mZWebView.init(this, this, isUseCache);
        mZWebView.isforcewebbrowser = this.isforcewebbrowser;
        if (actiontype == 1 || actiontype == 2 || actiontype == 3) {
            View havebt = findViewById(R.id.begin_btn);
            CustomFontTextView names = (CustomFontTextView) findViewById(R.id.begin_btn_text);
            // Types 1 and 3 show askindexicon, which opens AskActivity, and type 3 also hides the
            // bottom button; type 2 only changes the button text, with another string on special
            // channels.
            if (actiontype == 1 || actiontype == 3) {
                if (actiontype == 3) {
                    havebt.setVisibility(View.GONE);
                }
                names.setText(R.string.web_yunshi_tip);
                View aicen = findViewById(R.id.askindexicon);
                aicen.setVisibility(View.VISIBLE);
                if (PublicUtils.isSpecialChannel(this)) {
                    aicen.setBackgroundResource(R.drawable.ask_index_icon_huawei);
                }
                aicen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        try {
                            Intent i = new Intent();
                            // The target activity is resolved by name at runtime; if the class
                            // can't be loaded the exception is caught and the click only prints a
                            // trace.
                            i.setClass(WebAcvitity.this, Class.forName("com.galnovel.fortunetarot.controller.AskActivity"));
                            WebAcvitity.this.startActivity(i);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                });
            } else {
                names.setText(R.string.web_ask_tip);
                if (PublicUtils.isSpecialChannel(this)) {
                    names.setText(R.string.web_ask_tip_huawei);
                }
            }
            havebt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Type 1 opens DivinationItemActivity with matrixid "137"; every other type
                    // opens AskActivity.
                    if (actiontype == 1) {
                        try {
                            Intent i = new Intent();
                            i.setClass(WebAcvitity.this, Class.forName("com.galnovel.fortunetarot.controller.DivinationItemActivity"));
                            i.putExtra("matrixid", "137");
                            WebAcvitity.this.startActivity(i);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            Intent i = new Intent();
                            i.setClass(WebAcvitity.this, Class.forName("com.galnovel.fortunetarot.controller.AskActivity"));
                            WebAcvitity.this.startActivity(i);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
        beginLoad();
    }

    private void updateTop(int top) {
        System.out.println("@@@-->>" + top);
        theHight = top;
        View help = findViewById(R.id.tophelper);
        // Zero or negative insets leave height and flag as they were; help can be null when the
        // layout has no tophelper.
        if (theHight > 0) {
            theHightFlag = 1;
            if (help != null) {
                // Full width, with the reported inset as height, so content starts below the
                // notch.
                LinearLayout.LayoutParams la = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, theHight);
                help.setLayoutParams(la);
            }
        }
    }

    private void beginLoad() {
        PackageManager pm = this.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(this.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stays -1 when the package lookup fails.
        int nowversion = -1;
        if (pi != null) {
            nowversion = pi.versionCode;
        }
        //fanti flag
        int isfanti = (PublicUtils.YUYAN == 0) ? 1 : 0;

        StringBuffer sb = new StringBuffer();
        // The first parameter joins with "?" or "&": "page" becomes "page?a=1&isfanti=1", and
        // "page?x=1" becomes "page?x=1&a=1&isfanti=1".
        sb.append(mPageUrl).append(mPageUrl != null && mPageUrl.contains("?") ? "&a=1&" : "?a=1&").append("isfanti=").append(isfanti);
        //会员判断
        int isMember = AdUtils.isMember ? 1 : 0;
        sb.append("&ismember=").append(isMember);
        // 星座id
        sb.append("&xingzuoid=").append(mZWebView.xingzuoId);
        // 生肖id
        sb.append("&shengxiaoid=").append(mZWebView.shengXiaoId);

        // userid
        sb.append("&userid=").append(UserInfoUtils.sUserInfo.getUserId());
        // platform
        sb.append("&platform=android");
        // channel
        sb.append("&channel=").append(PublicUtils.getChannel(this));
        // version
        sb.append("&version=").append(PublicUtils.sWebVersion);

        //nowversion
        sb.append("&nowversion=").append(nowversion);
        sb.append("&thehight=").append(theHightFlag);
        sb.append("&storeversion=").append(PublicUtils.sStoreVersion);
        // Extras are appended raw after the generated parameters, so the page also receives them.
        if (mExtraInfo != null && !"".equals(mExtraInfo)) {
            sb.append("&").append(mExtraInfo);
        }

        //加上一个唯一的标记用来断定是否为自己的webview网页
        sb.append("&mytag=").append("yangyangzyy5100347262537338347");
        mZWebView.loadUrl(sb.toString());
    }

    @Override
    public void checkPage(String url) {
        if (url.endsWith("yangyangzyy5100347262537338347")) {

        }
    }

    @Override
    public void onReceivedError(int errorCode, String url) {
        // Only tagged URLs are replaced by the bundled error page, and that page's URL carries the
        // same tag at its end; other URLs are only logged.
        if (url.endsWith("yangyangzyy5100347262537338347")) {
            mZWebView.loadUrl("file:///android_asset/webview_error_page.html?mytag=" + "yangyangzyy5100347262537338347");
        }
        System.out.println("@@@onReceivedError-->>" + url + ">>>" + errorCode);
    }


    @Override
    public void yunshi_itemclick(int type, int value) {
        // -7 shows the ad view; -6 stores value as xingzuoId and saves it, so the next beginLoad
        // sends it; -1004 and -1005 set isshaonian to 1 or 0, save, toast and close; other types
        // do nothing.
        if (type == -7) {
            beginloadawview();
        } else if (type == -6) {
            //修改星座
            mZWebView.xingzuoId = value;
            mZWebView.saveInfos(this);
        } else if (type == 1 || type == 2 || type == 3) {

        } else if (type == -1004) {
            UserInfoUtils.sUserInfo.isshaonian = 1;
            UserInfoUtils.saveUserInfo(this);
            PublicUtils.toastInfo(this, R.string.public_shaonian_open_tip);
            this.finish();
        } else if (type == -1005) {
            UserInfoUtils.sUserInfo.isshaonian = 0;
            UserInfoUtils.saveUserInfo(this);
            PublicUtils.toastInfo(this, R.string.public_shaonian_close_tip);
            this.finish();
        }
    }

    @Override
    public void yunshi_tuijianclick(String toast, String url) {
    }

    @Override
    public void beginreload() {
        // Rebuilds the whole URL, so state that changed since the first load, such as xingzuoId or
        // membership, is sent again.
        beginLoad();
    }

    @Override
    public void inittitle(String titleflag) {
        View xlayout = findViewById(R.id.webpage_top);
        View help = findViewById(R.id.tophelper);
        // The header and tophelper are made visible together; tophelper's height comes from
        // updateTop.
        xlayout.setVisibility(View.VISIBLE);
        help.setVisibility(View.VISIBLE);
        ImageButton backButton = (ImageButton) findViewById(R.id.back_imagebutton);
        // This back button closes the activity directly without stepping through WebView history.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                WebAcvitity.this.finish();
            }
        });
        TextView titles = (TextView) findViewById(R.id.top_title);
        titles.setText(titleflag);
    }

    public void beginloadawview() {
        AdViewThread ad = new AdViewThread();
        ad.start();
    }

    class AdViewThread extends Thread {
        @Override
        public void run() {
            // The thread only posts to the UI thread, because views must be touched on the main
            // thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    System.out.println("@@@-->>beginloadawview");
                    ZyyAwView aw = (ZyyAwView) findViewById(R.id.zyyawview);
                    aw.initAwView(WebAcvitity.this);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is also forwarded to UMShareAPI.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    protected void registerBuy() {
        if (!isRegisterBuy) {
            isRegisterBuy = true;
            // The action is the runtime class name, so a subclass listens on its own name; later
            // calls are ignored once registered.
            this.className = getClass().getName();
            System.out.println("@@@WebActivity registerBuy-->" + className);
            IntentFilter ifilter = new IntentFilter();
            ifilter.addAction(className);
            this.registerReceiver(buyReceiver, ifilter);
        }
    }

    BroadcastReceiver buyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("@@@WebActivity buyReceiver--->>>" + className + ">>>" + PublicUtils.APP_BUY + ">>>" + intent.getAction());
            // Shows the member dialog only when the broadcast action equals the registered class
            // name.
            if (className.equals(intent.getAction())) {
                DialogUtils.getInstance().showInfoDialog(WebAcvitity.this, getResources().getString(R.string.tarot_member_title),
                        getResources().getString(R.string.tarot_member_content),
                        getResources().getString(R.string.public_confirm_tip)).show();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, hence the guard.
        if (isRegisterBuy) {
            WebAcvitity.this.unregisterReceiver(buyReceiver);
        }
    }

    @Override
    public void openBuy() {
        registerBuy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // These static fields point to whichever activity resumed last, so each resume overwrites
        // them.
        PublicUtils.APP_BUY = getClass().getName();
        PublicUtils.sCurrentContext = this;
        PublicUtils.onResumeAction(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onResumeAction so PublicUtils sees each pause as well as each resume.
        PublicUtils.onPauseAction(this);
    }

}
