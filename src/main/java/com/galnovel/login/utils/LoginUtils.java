/*
 * Runs the account flows against the site's HTTP endpoints: password login, third-party login,
 * registration, profile refresh and RC token fetch. Each network method builds a plain http URL
 * from HttpUtils.sDomainName, posts form fields asynchronously and reports back by sending a
 * Message to the caller's Handler, with a parsed HttpRetBean in obj and status "-1" marking a
 * transport failure. Third-party login first asks the Umeng SDK for platform data, then posts it
 * to the login_other endpoint, and on success saves the user and chains into getRCToken. Token
 * outcomes go to the single static sRCTokenCallback.
 */
package com.galnovel.login.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;

import com.galnovel.login.LoginActivity;
import com.galnovel.login.R;
import com.galnovel.login.UserInfoActivity;
import com.galnovel.login.beans.LoginBean;
import com.galnovel.login.beans.RegisterBean;
import com.galnovel.login.beans.UserUpdate;
import com.galnovel.publicutils.HttpRetBean;
import com.galnovel.publicutils.HttpUtils;
import com.galnovel.publicutils.PublicUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.Header;

public class LoginUtils {
    //nicheng pwd min length
    public final static int NICHENG_MIN = 2;
    public final static int PWD_MIN = 3;
    //login type
    //self
    public final static int LOGIN_SLEF = 0;
    //weibo
    public final static int LOGIN_WEIBO = 1;
    //qq
    public final static int LOGIN_QQ = 2;
    //weixin
    public final static int LOGIN_WEIXIN = 3;
    public final static int LOGIN_NEWWEIXIN = 4;
    public final static int LOGIN_NEWWEIBO = 5;
    /**
     * LOGIN_UMENG is the login_type that thirdLogin sends; thirdLogin's own type argument uses
     * different codes, mapping 1, 2 and 3 to platforms.
     */
    public final static int LOGIN_UMENG = 7;

    public final static String LOGIN_ACTION = "login_action";

    //认证失败，提示后跳转到登陆
    public static void authFailAction(Activity act, int requestCode) {
        // An empty auth code gets the not-logged-in tip; any stored auth code gets the safety
        // re-login tip instead.
        if ("".equals(UserInfoUtils.sUserInfo.getAuthCode())) {
            PublicUtils.toastInfo(act,R.string.login_notlogin_tip);
        } else {
            PublicUtils.toastInfo(act,R.string.login_forsafe_tip);
        }
        Intent intent = new Intent();
        intent.setClass(act, LoginActivity.class);
        // The caller gets the outcome in onActivityResult under this requestCode.
        act.startActivityForResult(intent, requestCode);
    }

    /**
     * Sends what=1 at once so the UI can show progress, then what=0 with a LoginBean once the POST
     * ends. A failed request yields a bean with status "-1" instead of a parsed body. Any
     * logintype other than 0 or 1 sends only u_pwd.
     */
    public static void loginNow(int logintype, String username, String pwd, final Handler rstHandler) {
        rstHandler.sendEmptyMessage(1);
        AsyncHttpResponseHandler asyncHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                HttpRetBean retBean = new LoginBean();
                retBean.analyseBean(arg2);
                // The bean travels in msg.obj, so handlers cast it back to LoginBean.
                rstHandler.sendMessage(rstHandler.obtainMessage(0, retBean));
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                HttpRetBean retBean = new LoginBean();
                retBean.setStatus("-1");
                rstHandler.sendMessage(rstHandler.obtainMessage(0, retBean));
            }

        };
        StringBuffer urlPrefix = new StringBuffer("http://");
        urlPrefix.append(HttpUtils.sDomainName).append("/?main_page=login");
        RequestParams params = new RequestParams();
        if (logintype == 0) {
            params.put("u_name", username);
            params.put("u_type", "0");//0是呢称，1是邮箱
        } else if (logintype == 1) {
            params.put("u_email", username);
            params.put("u_type", "1");//0是呢称，1是邮箱
        }
        params.put("u_pwd", pwd);
        HttpUtils.post(urlPrefix.toString(), params, asyncHandler);
    }

    //第三方方式登陆
    public static void loginOther(Map<String, String> map, int loginType, String versionName, final Handler rstHandler) {
        // Gives the same what=0 result as loginNow but sends no what=1 start message. Every map
        // entry is copied into the form before login_type and version are added.
        AsyncHttpResponseHandler asyncHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                HttpRetBean retBean = new LoginBean();
                retBean.analyseBean(arg2);
                rstHandler.sendMessage(rstHandler.obtainMessage(0, retBean));
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                HttpRetBean retBean = new LoginBean();
                retBean.setStatus("-1");
                rstHandler.sendMessage(rstHandler.obtainMessage(0, retBean));
            }
        };
        StringBuffer urlPrefix = new StringBuffer("http://");
        urlPrefix.append(HttpUtils.sDomainName).append("/?main_page=login_other");
        RequestParams params = new RequestParams();
        Iterator<String> keyit = map.keySet().iterator();
        while (keyit.hasNext()) {
            String tempKey = keyit.next();
            params.put(tempKey, map.get(tempKey));
        }
        params.put("login_type", loginType);
        params.put("version", versionName);
        HttpUtils.post(urlPrefix.toString(), params, asyncHandler);
    }

    //注册
    public static void registerNow(String umail, String nichen, String pwd, String ucity, String umemo, final Handler rstHandler) {
        // pwd is sent as both u_pwd and u_repwd, so the repeat field always equals the password.
        // The reply is a RegisterBean in a what=0 message, with status "-1" on transport failure.
        AsyncHttpResponseHandler asyncHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                HttpRetBean retBean = new RegisterBean();
                retBean.analyseBean(arg2);
                rstHandler.sendMessage(rstHandler.obtainMessage(0, retBean));
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                HttpRetBean retBean = new RegisterBean();
                retBean.setStatus("-1");
                rstHandler.sendMessage(rstHandler.obtainMessage(0, retBean));
            }
        };
        StringBuffer urlPrefix = new StringBuffer("http://");
        urlPrefix.append(HttpUtils.sDomainName).append("/?main_page=reg");
        RequestParams params = new RequestParams();
        params.put("u_email", umail);
        params.put("u_name", nichen);
        params.put("u_pwd", pwd);
        params.put("u_repwd", pwd);
        params.put("u_city", ucity);
        params.put("u_memo", umemo);
        HttpUtils.post(urlPrefix.toString(), params, asyncHandler);
    }

    /**
     * Returns the stored login state and opens LoginActivity when logged out. Request code -1
     * makes the launch act like startActivity, so no result comes back.
     */
    public static boolean checkLogined(Activity act){
        boolean islogined = UserInfoUtils.isLogined();
        if(!islogined){
            Intent intent = new Intent();
            intent.setClass(act, LoginActivity.class);
            act.startActivityForResult(intent, -1);
        }
        return islogined;
    }
    /**
     * 更新用户信息
     */
    public static void userInfoUpdate(int userId, String authCode, final Handler rstHandler) {
        // Unlike the login calls it answers with what=1, so one Handler can tell a profile refresh
        // from a what=0 login result.
        AsyncHttpResponseHandler asyncHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                HttpRetBean retBean = new UserUpdate();
                retBean.analyseBean(arg2);
                rstHandler.sendMessage(rstHandler.obtainMessage(1, retBean));
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                HttpRetBean retBean = new UserUpdate();
                retBean.setStatus("-1");
                rstHandler.sendMessage(rstHandler.obtainMessage(1, retBean));
            }
        };
        StringBuffer urlPrefix = new StringBuffer("http://");
        urlPrefix.append(HttpUtils.sDomainName).append("/?main_page=user_infoupdate");
        RequestParams params = new RequestParams();
        params.put("user_id", String.valueOf(userId));
        StringBuffer authTemp = new StringBuffer();
        // The raw auth code is not posted; the server gets the MD5 of "userId@authCode". For
        // example, user 42 with code abc hashes the string "42@abc".
        authTemp.append(userId).append("@").append(authCode);
        params.put("auth_code", PublicUtils.stringToMD5(authTemp.toString()));
        HttpUtils.post(urlPrefix.toString(), params, asyncHandler);
    }
    public static void gotoUserInfo(Activity activity){
        // When this is false, checkLogined has already opened the login screen.
        if (!checkLogined(activity)) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(activity, UserInfoActivity.class);
        activity.startActivity(intent);
    }

    public static void thirdLogin(final Activity activity, int type , final Handler rsthandler){
        // type 1 picks QQ, 2 WeChat and 3 Sina; any other value falls back to QQ.
        SHARE_MEDIA plat = SHARE_MEDIA.QQ;
        if(type == 1){
            plat = SHARE_MEDIA.QQ;
        }
        else if(type == 2){
            plat = SHARE_MEDIA.WEIXIN;
        }else if(type == 3){
            plat = SHARE_MEDIA.SINA;
        }
        UMAuthListener umAuthListener = new UMAuthListener() {
            // Created in onStart and read by every later callback, including the HTTP handlers
            // nested in onComplete, so each end path can dismiss it. Handler codes are 1 for
            // started, 2 for the server reply with its LoginBean, 3 for an auth error or missing
            // data, and 4 for cancel. rsthandler may be null.
            Dialog dialog = null;
            @Override
            public void onStart(SHARE_MEDIA platform) {
                dialog = PublicUtils.showLoadingDialog(activity, activity.getResources().getString(R.string.public_logining_tip));
                if(rsthandler != null){
                    rsthandler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                if(data != null) {
                    PackageManager packageManager = activity.getPackageManager();
                    PackageInfo packageInfo;
                    // Stays empty if the package lookup fails, so the server then receives an
                    // empty version.
                    String versionName = "";
                    try {
                        packageInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
                        versionName = packageInfo.versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    AsyncHttpResponseHandler asyncHandler = new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            HttpRetBean retBean = new LoginBean();
                            retBean.analyseBean(arg2);
                            // Shows the toast and, on success, saves the user and requests the RC
                            // token before the caller hears what=2.
                            loginOtherOver(activity,(LoginBean)retBean);
                            if(rsthandler != null){
                                rsthandler.sendMessage(rsthandler.obtainMessage(2, retBean));
                            }
                        }

                        @Override
                        public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            HttpRetBean retBean = new LoginBean();
                            retBean.setStatus("-1");
                            loginOtherOver(activity,(LoginBean)retBean);
                            if(rsthandler != null){
                                rsthandler.sendMessage(rsthandler.obtainMessage(2, retBean));
                            }
                        }
                    };
                    StringBuffer urlPrefix = new StringBuffer("http://");
                    urlPrefix.append(HttpUtils.sDomainName).append("/?main_page=login_other");
                    RequestParams params = new RequestParams();
                    // The platform fields from Umeng are forwarded unchanged as form fields and
                    // tagged with LOGIN_UMENG.
                    Iterator<String> keyit = data.keySet().iterator();
                    while (keyit.hasNext()) {
                        String tempKey = keyit.next();
                        params.put(tempKey, data.get(tempKey));
                    }
                    params.put("login_type", LoginUtils.LOGIN_UMENG);
                    params.put("version", versionName);
                    HttpUtils.post(urlPrefix.toString(), params, asyncHandler);

                }else{
                    // A completion without data is reported like an error (what=3) but shows no
                    // toast.
                    if(rsthandler != null){
                        rsthandler.sendEmptyMessage(3);
                    }
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                System.out.println("@@@thirdLoginonError-->>onError \uff1a" + t.getMessage()+">>>"+platform+">>"+action);
                if(rsthandler != null){
                    rsthandler.sendEmptyMessage(3);
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
                PublicUtils.toastInfo(activity,R.string.userinfo_authfail_tip);
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                if(rsthandler != null){
                    rsthandler.sendEmptyMessage(4);
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
                PublicUtils.toastInfo(activity,R.string.userinfo_authcancel_tip);
            }
        };
        // Only starts the Umeng flow; the listener fires later, so this returns before any login
        // result exists.
        UMShareAPI.get(activity).getPlatformInfo(activity, plat, umAuthListener);
    }

    //第三方登陆完成
    public static void loginOtherOver(Context act, LoginBean itembean) {
        // "-1" is the status set for a failed request, and "-2" shows the parse-error tip. Any
        // other status toasts the server's statusInfo text. Only LOGIN_SUCC also persists the user
        // and requests the RC token.
        if ("-1".equals(itembean.getStatus())) {
            PublicUtils.toastInfo(act,R.string.public_neterror_tip);
        } else if ("-2".equals(itembean.getStatus())) {
            PublicUtils.toastInfo(act,R.string.public_analyzeerror_tip);
        } else {
            if (LoginBean.LOGIN_SUCC.equals(itembean.getStatus())) {
                PublicUtils.toastInfo(act,itembean.getStatusInfo());
                UserInfoUtils.saveUserInfo(act);
                loginHelper(act);
            } else {
                PublicUtils.toastInfo(act,itembean.getStatusInfo());
            }
        }
    }

    public static void loginHelper(Context context){
        // Passes the device identifier as userkey, so the token request includes useridstr.
        LoginUtils.getRCToken(context, PublicUtils.getDeviceIdentifier(context));
    }

    public static void gotoOtherLogin(Activity activity){
        Intent intent = new Intent();
        intent.setClass(activity, LoginActivity.class);
        activity.startActivity(intent);
    }

    /**
     * A single global listener for getRCToken outcomes, so set it before calling. OkHttp invokes
     * it on a background thread, so UI work must be posted to the main thread.
     */
    public static RCTokenCallback sRCTokenCallback = null;
    public static void getRCToken(Context context){
        // "no" is the sentinel that leaves useridstr out of the form.
        getRCToken(context, "no");
    }
    public static void getRCToken(final Context context, String userkey){
        StringBuffer urlsb = new StringBuffer();
        urlsb.append("http://");
        urlsb.append(HttpUtils.sDomainName).append("/?main_page=user&actiontype=3");
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        bodyBuilder.add("actiontype","3");
        // userid is whatever the in-memory sUserInfo holds at call time.
        bodyBuilder.add("userid",String.valueOf(UserInfoUtils.sUserInfo.getUserId()));if(!"no".equals(userkey)) {
            bodyBuilder.add("useridstr", userkey);
        }
        RequestBody requestBody = bodyBuilder.build();
        Request request = new Request.Builder()
                .url(urlsb.toString())
                .post(requestBody).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if(LoginUtils.sRCTokenCallback != null){
                    LoginUtils.sRCTokenCallback.tokenFail();
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Expects a body shaped like {"result":{"token":"..."}}. A missing key, a
                    // non-object root or an unreadable body throws, and the catch turns that into
                    // tokenFail.
                    String resbody = response.body().string();
                    JsonParser parser = new JsonParser();
                    JsonObject root = (JsonObject) parser.parse(resbody);
                    JsonObject result = root.getAsJsonObject("result");
                    String token = result.get("token").getAsString();
                    if(!TextUtils.isEmpty(token)){
                        // The token is stored and persisted before tokenSucc fires, so the
                        // listener can read it from sUserInfo.
                        UserInfoUtils.sUserInfo.rctoken = token;
                        UserInfoUtils.saveUserInfo(context);
                        if(LoginUtils.sRCTokenCallback != null){
                            LoginUtils.sRCTokenCallback.tokenSucc();
                        }
                    }else if(LoginUtils.sRCTokenCallback != null){
                        LoginUtils.sRCTokenCallback.tokenFail();
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                    if(LoginUtils.sRCTokenCallback != null){
                        LoginUtils.sRCTokenCallback.tokenFail();
                    }
                }
            }
        });
    }
}
