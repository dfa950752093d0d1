/*
 * Builds the account screen: the user's name and avatar, a logout entry, and rows for orders,
 * questions, consultations, feedback, settings and VIP. Clicks go through one onClick switch.
 * Entries that need an account show a login dialog first, and entries on a blocked list show a tip
 * instead when the user's isshaonian flag is 1. Network results and refresh requests arrive as
 * Handler messages, so the view updates run on the handler's thread. Two MainViewModel LiveData
 * streams feed the unread-message tip and start private chats through RongIM.
 */
package com.galnovel.fortunetarot.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;

import cn.rongcloud.im.db.model.FriendShipInfo;
import cn.rongcloud.im.ui.activity.AccountSettingActivity;
import cn.rongcloud.im.ui.activity.MyAccountActivity;
import cn.rongcloud.im.viewmodel.MainViewModel;
import cn.rongcloud.im.viewmodel.UserInfoViewModel;

import com.galnovel.ad.AdUtils;
import com.galnovel.buy.BuyUtils;
import com.galnovel.buy.DialogUtils;
import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.controller.ExpertOrderActivity;
import com.galnovel.fortunetarot.controller.MainConversationActivity;
import com.galnovel.fortunetarot.controller.WenDaActivity;
import com.galnovel.fortunetarot.entity.BaseConfigEntity;
import com.galnovel.fortunetarot.http.request.BaseConfigRequest;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.fortunetarot.util.DialogFactory;
import com.galnovel.fortunetarot.util.JsonUtils;
import com.galnovel.fortunetarot.util.Logger;
import com.galnovel.fortunetarot.widget.CustomFontTextView;
import com.galnovel.login.utils.LoginUtils;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.SPUtil;
import com.galnovel.publicutils.views.PublicDialogFragment;
import com.galnovel.webpage.WebAcvitity;

import io.rong.imkit.RongIM;

import rx.Observer;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link MyFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MyFragment extends BaseFragment implements View.OnClickListener, Handler.Callback {

    /**
     * Created on the first newInstance call and reused afterwards.
     */
    private static MyFragment instance;
    private ImageView img_head;
    private CustomFontTextView tv_logout;
    private CustomFontTextView tv_name;
    private View rl_adremove;
    private View rl_vip;
    private View rl_tiwen;
    private View rl_zixun;
    private View rl_fankui;
    private View rl_moresetting;
    private CustomFontTextView rl_zixunmsgtip;
    private UserInfoViewModel userInfoViewModel;
    private MainViewModel mainViewModel;

    /**
     * Bound to the thread that creates the fragment, and handled by handleMessage below; it is
     * also handed to LoginUtils.thirdLogin.
     */
    private Handler handler = new Handler(this);

    public static MyFragment newInstance() {

        if (instance == null) {
            instance = new MyFragment();
        }
        return instance;
    }

    public MyFragment() {
        // Required empty public constructor
    }

    @Override
    BasePresenter setPresenter() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        img_head = (ImageView) initViewById(view, R.id.img_head);
        tv_name = (CustomFontTextView) initViewById(view, R.id.tv_name);
        tv_logout = (CustomFontTextView) initViewById(view, R.id.tv_logout);
        rl_zixunmsgtip = (CustomFontTextView) initViewById(view, R.id.rl_zixunmsgtip);
        rl_vip = initViewById(view, R.id.rl_vip);
        tv_name.setOnClickListener(this);
        img_head.setOnClickListener(this);
        this.rl_adremove = initViewById(view, R.id.rl_adremove);

        if(AdUtils.isMember || PublicUtils.isSpecialHaoPing(getActivity()) || PublicUtils.isDefaultFree){
            rl_adremove.setVisibility(View.GONE);
        }else{
            rl_adremove.setVisibility(View.GONE);
        }

        rl_tiwen = initViewById(view, R.id.rl_tiwen);
        rl_zixun = initViewById(view, R.id.rl_zixun);
        this.rl_fankui = initViewById(view, R.id.rl_fankui);
        rl_moresetting = initViewById(view, R.id.rl_moresetting);

        rl_adremove.setOnClickListener(this);
        rl_tiwen.setOnClickListener(this);
        rl_zixun.setOnClickListener(this);
        rl_fankui.setOnClickListener(this);
        rl_vip.setOnClickListener(this);

        initViewById(view, R.id.rl_order).setOnClickListener(this);

        rl_moresetting.setOnClickListener(this);
        initViewById(view, R.id.tv_logout).setOnClickListener(this);

        // Fills the header from the stored user info before the view models are created.
        updateUserView();

        userInfoViewModel = ViewModelProviders.of(this).get(UserInfoViewModel.class);

        initViewModel();

    }

    private void openShop(){
    }

    @Override
    public void onClick(View v) {

        // When isshaonian is 1, taps on rl_order, rl_tiwen, rl_zixun and tv_logout only show a
        // tip; every other entry still goes through the switch.
        if(UserInfoUtils.sUserInfo.isshaonian == 1 && (v.getId() == R.id.rl_order || v.getId() == R.id.rl_tiwen || v.getId() ==R.id.rl_zixun|| v.getId() ==R.id.tv_logout)){
            PublicUtils.toastInfo(getActivity(),R.string.public_shaonian_tip);
            return;
        }

        switch (v.getId()) {
            case R.id.img_head:
            case R.id.tv_name:
                gotoUserInfo();
                break;
            case R.id.rl_adremove:
                // The channel tag is set before opening the purchase flow with type 3.
                PublicUtils.sBuyChannel = "svip";
                BuyUtils.gotoBuyV2(getActivity(), null, 3);

                break;
            case R.id.rl_order:
                gotoorder();

                break;
            case R.id.rl_tiwen:
                // These entries return rather than break after opening the login dialog, so
                // nothing starts for a logged-out user.
                if(!UserInfoUtils.isLogined()){
                    gotoLogin();
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(getActivity(), WenDaActivity.class);
                intent.putExtra("isorderpage",true);
                startActivity(intent);

                break;
            case R.id.rl_zixun:
                if(!UserInfoUtils.isLogined()){
                    gotoLogin();
                    return;
                }
                startActivity(new Intent(getActivity(), MainConversationActivity.class));
                break;
            case R.id.rl_fankui:
                gotoFeedBack();
                break;
            case R.id.rl_moresetting:
                startActivity(new Intent(getActivity(), AccountSettingActivity.class));
                break;
            case R.id.tv_logout:

                DialogUtils.getInstance().showInfoDialog(getActivity(), getActivity().getResources().getString(R.string.login_loginout_title),
                        getActivity().getResources().getString(R.string.login_loginout_info_tip),
                        getActivity().getResources().getString(R.string.public_confirm_tip),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Clears the stored user info and then saves it, so the cleared
                                // state is also persisted. The user is then logged out of the view
                                // model and the header is redrawn in its logged-out form.
                                UserInfoUtils.clearUserInfo(getActivity());
                                UserInfoUtils.saveUserInfo(getActivity());

                                PublicUtils.toastInfo(getActivity(), R.string.login_loginout_succ_tip);

                                logout();

                                updateUserView();
                            }
                        }).show();


                break;
            case R.id.rl_vip:
                if (!UserInfoUtils.isLogined()) {
                    gotoLogin();
                    return;
                }
                checkVip();

                break;
        }
    }

    /**
     * Message codes: -1 opens the purchase flow with channel "more" and type 1, -2 shows the
     * already-VIP toast, and 2 redraws the header. Any other code is ignored. Returning false lets
     * Handler fall through to its own handleMessage.
     */
    @SuppressLint("CheckResult")
    @Override
    public boolean handleMessage(@NonNull Message msg) {

        if(msg.what == -1){
            PublicUtils.sBuyChannel = "more";
            BuyUtils.gotoBuy(getActivity(), null, 1);

        }else if(msg.what == -2){
            PublicUtils.toastInfo(getActivity(), R.string.vip_already);
        }else if(msg.what == 2){
            updateUserView();
        }
        return false;
    }

    @SuppressLint("CheckResult")
    private void checkVip(){

        PublicDialogFragment.showDialog(getActivity(), R.string.vip_ing);

        new BaseConfigRequest().getBaseConfig(PublicUtils.getChannel(getActivity()), String.valueOf(UserInfoUtils.sUserInfo.getUserId()), AdUtils.isMember?"1":"-1", PublicUtils.getDeviceIdentifier(getActivity())).subscribe(new Observer<BaseConfigEntity>() {
            @Override
            public void onCompleted() {
                PublicDialogFragment.dismissDialog(getActivity());
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BaseConfigEntity baseConfigEntity) {
                // A null entity caches nothing and posts no message, so the user sees only the
                // dialog closing.
                if(baseConfigEntity==null){return;}
                String content = JsonUtils.entityToJsonString(baseConfigEntity);
                if (content != null) {
                    // Stored under the same "BaseConfig" key that KaPaiFragment reads when its
                    // view is created.
                    SPUtil.put(getActivity(),"BaseConfig",content);
                    // An isyongjiu value of 1 means the user is told they are already VIP; any
                    // other value sends them to the purchase flow.
                    if(baseConfigEntity.getIsyongjiu()==1){
                        handler.sendEmptyMessage(-2);
                    }else{
                        handler.sendEmptyMessage(-1);
                    }

                }

            }
        });

    }

    private void gotoorder() {
        if(!UserInfoUtils.isLogined()){
            gotoLogin();
        }else {
            Intent intent = new Intent(getActivity(), ExpertOrderActivity.class);
            intent.putExtra("userid",String.valueOf(UserInfoUtils.sUserInfo.getUserId()));
            // Passes "-1" as the expert id, together with the current user's id as a string.
            intent.putExtra("expertid", "-1");
            startActivity(intent);
        }
    }


    private void gotoLogin() {
        // The dialog reports which button was tapped. The first three buttons start a third-party
        // login with codes 1, 2 and 3 and hand over the handler, and the fourth opens the other
        // login flow.
        DialogFactory.getInstance().showLoginDialog(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_qq:
                        LoginUtils.thirdLogin(getActivity(), 1, handler);
                        break;
                    case R.id.tv_wechat:
                        LoginUtils.thirdLogin(getActivity(), 2, handler);
                        break;
                    case R.id.tv_weibo:
                        LoginUtils.thirdLogin(getActivity(), 3, handler);
                        break;
                    case R.id.tv_other:
                        LoginUtils.gotoOtherLogin(getActivity());
                        break;
                }
            }
        }).show();
    }

    public void gotoUserInfo() {
        if(!UserInfoUtils.isLogined()){
            gotoLogin();
        }else{
            // On these two channels a logged-in user's tap on the name or avatar does nothing.
            if(PublicUtils.isHuaWeiChannel(getActivity()) || PublicUtils.isVivoChannel(getActivity())){
                return;
            }else {
                startActivity(new Intent(getActivity(), MyAccountActivity.class));
            }
        }
    }

    public void updateUserView(){
        System.out.println("@@@--->>updateUserView>>"+UserInfoUtils.sUserInfo.getFaceUrl());
        // The null check covers calls that come before onViewCreated or after the views are gone,
        // such as an early onResume or refresh. It guards only the header.
        if(tv_name != null && tv_logout!=null){
            if(UserInfoUtils.isLogined()){
                tv_name.setText(UserInfoUtils.sUserInfo.getName());

                // Logged in: the name and avatar URL are shown, with the unauthenticated image as
                // placeholder and error image, and the logout entry is visible.
                PublicUtils.setImage(getActivity(),img_head,UserInfoUtils.sUserInfo.getFaceUrl(),0,R.mipmap.img_head_unauth,R.mipmap.img_head_unauth,true,true);
                tv_logout.setVisibility(View.VISIBLE);
            }else{
                tv_name.setText(R.string.click_to_login);
                PublicUtils.setImage(getActivity(),img_head,"",R.mipmap.img_head_unauth,0,0,true,true);
                // INVISIBLE keeps the logout entry's layout space while it is hidden.
                tv_logout.setVisibility(View.INVISIBLE);
            }
        }


        // Rows are hidden with INVISIBLE when isshaonian is 1, keeping their space, and shown
        // again for any other value.
        if(UserInfoUtils.sUserInfo.isshaonian == 1){
            rl_tiwen.setVisibility(View.INVISIBLE);
            rl_zixun.setVisibility(View.INVISIBLE);
            rl_moresetting.setVisibility(View.INVISIBLE);
        }else{
            rl_tiwen.setVisibility(View.VISIBLE);
            rl_zixun.setVisibility(View.VISIBLE);
            rl_moresetting.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Logger.e("onAttach","onAttach");
    }

    /**
     * Posts code 2 rather than redrawing directly, so the redraw runs later on the handler's
     * thread.
     */
    @Override
    public void refresh() {
        super.refresh();
        handler.sendEmptyMessage(2);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateUserView();
    }

    private void logout(){
        if(userInfoViewModel != null){
            userInfoViewModel.logout();
        }
    }


    private void gotoFeedBack() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), WebAcvitity.class);
        // The page address is built from the shared domain name, and the extra query info selects
        // the feedback view in non-fullscreen mode.
        intent.putExtra("weburl_tag", "http://" + com.galnovel.publicutils.HttpUtils.sDomainName + "/webpage_jumper.php");
        intent.putExtra("extra_info_tag", "type=14&isfullscreen=0&feedbacktype=2");
        startActivity(intent);

    }

    private void initViewModel() {

        // The view models are scoped to this fragment, and the observers below are tied to its
        // lifecycle.
        mainViewModel = ViewModelProviders.of(this).get(MainViewModel.class);

        LiveData<Integer> liveData = mainViewModel.getUnReadNum();
        liveData.observe(this, new androidx.lifecycle.Observer<Integer>() {
            @Override
            public void onChanged(Integer number) {
                // The tip text is left as it is when isshaonian is 1. Otherwise a count of 0 shows
                // the default text, and a count of 3 is written into the formatted message as "3".
                if (UserInfoUtils.sUserInfo.isshaonian != 1) {
                    System.out.println("@@@getUnReadNum-->>"+number);
                    if(number==0) {
                        rl_zixunmsgtip.setText(R.string.tarot_myzixun_des);
                    }else{
                        rl_zixunmsgtip.setText(String.format(getResources()
                                .getString(R.string.tarot_myzixunmsg_des), String.valueOf(number)));
                    }
                }
            }
        });

        mainViewModel.getPrivateChatLiveData().observe(this, new androidx.lifecycle.Observer<FriendShipInfo>() {
            @Override
            public void onChanged(FriendShipInfo friendShipInfo) {
                // Starts a chat with the friend's user id, using the display name when it is set
                // and the nickname when it is empty.
                RongIM.getInstance().startPrivateChat(getActivity(),
                        friendShipInfo.getUser().getId(),
                        TextUtils.isEmpty(friendShipInfo.getDisplayName()) ? friendShipInfo.getUser().getNickname() : friendShipInfo.getDisplayName());
            }
        });
    }



}
