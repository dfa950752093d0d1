/*
 * Hosts a ZWebView that loads one URL built from app and user state once the view exists.
 * onCreateView keeps a single inflated root view across recreations and detaches it from any
 * earlier parent before returning it. onViewCreated then sets up the web view and calls beginLoad.
 * beginLoad reads the installed versionCode and appends query parameters taken from PublicUtils,
 * AdUtils, UserInfoUtils and the web view itself. The fragment registers itself as the ZWebView
 * listener, but every listener callback has an empty body.
 */
package com.galnovel.fortunetarot.fragment;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovel.ad.AdUtils;
import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.webpage.ZWebView;
import com.galnovel.webpage.ZWebViewListener;

public class WebFragment extends BaseFragment implements ZWebViewListener {

    private View rootView;
    private Context context;

    private ZWebView mZWebView;


    @Override
    BasePresenter setPresenter() {
        // No presenter is supplied; the only loading here is the URL that beginLoad hands to
        // mZWebView.
        return null;
    }

    /**
     * The empty body without a super call drops any bundle passed in, so the fragment's arguments
     * stay unset.
     */
    @Override
    public void setArguments(Bundle bundle){
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        this.context = activity;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated only once and then reused when the view is recreated.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_web, container, false);
        }
        // A reused root can still be attached to the previous container, and returning an attached
        // view would make the framework throw when it adds the view again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if(parent != null){
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        mZWebView = (ZWebView) initViewById(view, R.id.webview);
        mZWebView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        mZWebView.init(getActivity(),this,false);
        //先以普通webview加载
        mZWebView.isforcewebbrowser = false;
        // This runs after init because beginLoad reads xingzuoId and shengXiaoId from mZWebView.
        beginLoad();
    }


    private void beginLoad() {
        PackageManager manager = getActivity().getPackageManager();
        PackageInfo info = null;
        // If the package lookup throws, info stays null and the URL carries nowversion=-1.
        try {
            info = manager.getPackageInfo(getActivity().getPackageName(),
                    0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int nowVersion = -1;
        if (info != null) {
            nowVersion = info.versionCode;
        }

        // The flag is true only when PublicUtils.YUYAN equals 0; with YUYAN 0, the query after the
        // isfanti step reads "...jumperact=1&a=1&isfanti=1".
        boolean isFanti = PublicUtils.YUYAN == 0 ? true : false;

        StringBuffer urlsb = new StringBuffer();
        urlsb.append("http://").append(com.galnovel.publicutils.HttpUtils.sDomainName).append("/webapps/jumper/?jumpertype=18&jumperact=1");

        urlsb.append("&a=").append(1).append("&");
        urlsb.append("isfanti=").append(isFanti ? 1 : 0);

        // The member flag is sent as 1 or 0.
        boolean isCanUseVip = AdUtils.isMember;
        //拼接参数
        urlsb.append("&ismember=").append(isCanUseVip ? 1 : 0);

        // 拼接星座id
        urlsb.append("&xingzuoid=").append(mZWebView.xingzuoId);

        // 拼接生肖id
        urlsb.append("&shengxiaoid=").append(mZWebView.shengXiaoId);

        //拼接userid
        urlsb.append("&userid=").append(UserInfoUtils.sUserInfo.getUserId());

        // 设备平台及版本号
        urlsb.append("&platform=android")
                .append("&channel=").append(PublicUtils.getChannel(getActivity()))
                .append("&version=").append(PublicUtils.sWebVersion)
                .append("&nowversion=" + nowVersion)
                .append("&storeversion=" + PublicUtils.sStoreVersion);

        urlsb.append("&mytag=").append("MYTAG_PLACEHOLDER");

        System.out.println("@@@url-->>>" + urlsb.toString());

        // The fully assembled string is the only URL this fragment loads.
        mZWebView.loadUrl(urlsb.toString());
    }

    @Override
    public void checkPage(String url) {

    }
    @Override
    public void onReceivedError(int errorCode, String failingUrl) {

    }
    @Override
    public void beginreload() {

    }
    @Override
    public void refresh() {

    }
    @Override
    public void inittitle(String title) {

    }
    @Override
    public void yunshi_itemclick(int position, int matrixId) {

    }
    @Override
    public void yunshi_tuijianclick(String day, String xzid) {

    }
    @Override
    public void openBuy() {

    }
}
