/*
 * Runs a two-step item purchase behind a progress dialog, using a shared instance whose own
 * Handler receives BuyUtils replies. prepareBuy stores the activity and listener and requests item
 * info, which arrives as what 1. handleMessage then asks the user to confirm, and confirming calls
 * buy(BuyInfoBean); that checks login and balance and sends the purchase, whose reply arrives as
 * what 2. Success records the item locally when buyItemId is 0 and calls onScuess, while failures
 * call onFail. prepareBuy must come first, because while mActivity is null buy and handleMessage
 * do nothing.
 */
package com.galnovel.buy;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;

import com.galnovel.login.utils.LoginUtils;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.PublicDialogListener;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.wealth.WealthUtils;

public class Buyer implements Callback {

    /**
     * Most recent progress dialog. Each showDialog call replaces this reference, and handleMessage
     * dismisses only the dialog it points to.
     */
    private ProgressDialog dialog=null;

    /**
     * Created with this as its Callback, so replies from BuyUtils land in handleMessage on the
     * Looper of the thread that built the instance.
     */
    private Handler mHandler=null;

    /**
     * Shared instance, created on the first getInstance call.
     */
    private static Buyer buyer=null;

    /**
     * Set by prepareBuy. Every public step checks it before acting.
     */
    private Activity mActivity=null;

    public static Buyer getInstance(){
        if(buyer==null){
            buyer=new Buyer();
        }
        return buyer;
    }

    public Buyer(){
        mHandler=new Handler(this);
    }

    /**
     * Set by prepareBuy and may be null; every use is null-checked.
     */
    private BuyListener mBuyListener=null;

    /**
     * Requires a login and a balance of at least the item price. For example, with a balance of 50
     * and a price of 80, the recharge page opens and a toast appears; no request is sent and
     * onFail is not called.
     */
    public void buy(final BuyInfoBean itemBean){
        if(mActivity!=null){
            boolean isLogin=LoginUtils.checkLogined(mActivity);
            if(isLogin){
                if(UserInfoUtils.sUserInfo.getUserMoney()<itemBean.money){
                    //跳转到充值页面

                    WealthUtils.gotoPurchase(mActivity);
                    PublicUtils.toastInfo(mActivity, R.string.buy_nomoney);
                }else{
                    //购买费用在用户能承受范围内
                    showDialog(mActivity.getResources().getString(R.string.buy_ing));
                    BuyUtils.buy(UserInfoUtils.sUserInfo.getUserId(),UserInfoUtils.sUserInfo.getAuthCode(),itemBean.buyId,itemBean.buyItemId, itemBean.directly,mHandler);
                }
            }else{
                //没登录
                PublicUtils.toastInfo(mActivity, R.string.login_notlogin_tip);
            }
        }
    }

    public void buy(int buyId,int buyItemId){
        buy(buyId,buyItemId,false);
    }

    /**
     * Skips the login and balance checks and sends the purchase straight away. It still needs
     * mActivity from an earlier prepareBuy.
     */
    public void buy(int buyId,int buyItemId,boolean directly){
        if(mActivity!=null){
                showDialog(mActivity.getResources().getString(R.string.buy_ing));
                BuyUtils.buy(UserInfoUtils.sUserInfo.getUserId(),UserInfoUtils.sUserInfo.getAuthCode(),buyId,buyItemId,directly,mHandler);
        }
    }

    /**
     * Needs mActivity set. The dialog cannot be dismissed by touching outside it and is closed
     * only in handleMessage.
     */
    public void showDialog(String dialogStr){
        dialog=new ProgressDialog(mActivity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage(dialogStr);
        dialog.show();
    }

    public void prepareBuy(Activity ctx,int buyId,BuyListener listener){
        prepareBuy(ctx,buyId,0,listener);
    }

    public void prepareBuy(Activity ctx,int buyId,int buyItemId,BuyListener listener){
        prepareBuy(ctx,buyId,buyItemId,false,listener);
    }

    /**
     * Each call overwrites the activity and listener, so later replies, including those of an
     * earlier purchase still in progress, go to the newest caller. A null ctx stores the listener
     * but sends nothing.
     */
    public void prepareBuy(Activity ctx,int buyId,int buyItemId,boolean directly,BuyListener listener){
        mActivity=ctx;
        mBuyListener=listener;
        if(mActivity!=null){
            showDialog(ctx.getResources().getString(R.string.buy_preparing));
            BuyUtils.prepareBuy(mActivity, UserInfoUtils.sUserInfo.getUserId(), buyId, buyItemId, directly, mHandler);

        }
    }

    public void prepareBuy(Activity ctx, int buyId){
        prepareBuy(ctx,buyId,null);
    }

    /**
     * Returns false, so the Handler's own handleMessage also runs after this one.
     */
    @Override
    public boolean handleMessage(Message msg) {

        if(mActivity!=null){
            switch (msg.what) {
                // Status "-1" means a network error and "-2" a parse error. "3" means the item can
                // be bought; if it is already bought, success runs at once. Otherwise a
                // confirmation is shown unless directly is set, in which case nothing more happens
                // here. "2" and any other status show the server's statusInfo.
                case 1://第一步调用,得到购买的物品的费用
                    final BuyInfoBean itemBean=(BuyInfoBean) msg.obj;

                    if(dialog!=null){
                        System.out.println("@@@-->>dismiss");
                        dialog.dismiss();
                    }

                    if("-1".equals(itemBean.getStatus())){
                        //请求超时或者网络错误
                        PublicUtils.toastInfo(mActivity, R.string.public_neterror_tip);

                    }else if("-2".equals(itemBean.getStatus())){
                        //解析数据错误
                        PublicUtils.toastInfo(mActivity, R.string.public_analyzeerror_tip);

                    }else if("3".equals(itemBean.getStatus())){
                        //可以购买
                        if(itemBean.isbuy){
                            buySuccAction(itemBean.buyId, itemBean.buyItemId);
                        }else{
                            if(!itemBean.directly){
                                String title=mActivity.getResources().getString(R.string.buy_title);
                                String tip=String.format(mActivity.getResources().getString(R.string.buy_tip),itemBean.name,itemBean.money);

                                PublicUtils.infoTipDialog(mActivity, title, tip, new PublicDialogListener() {
                                    @Override
                                    public void confirmAction() {
                                        // Goes through the shared instance, not necessarily this
                                        // object, so its activity and handler are used.
                                        Buyer.getInstance().buy(itemBean);
                                    }

                                    @Override
                                    public void cancelAction() {
                                    }
                                });
                            }

                        }
                    }else if("2".equals(itemBean.getStatus())){
                        //非正常操作
                        PublicUtils.toastInfo(mActivity, itemBean.getStatusInfo());

                    }else{
                        //程序错误
                        PublicUtils.toastInfo(mActivity, itemBean.getStatusInfo());

                    }
                    break;
                // Status "5" refreshes the user info and counts as success. "3" shows the server
                // message and is also treated as success. "2" shows the not-enough-money toast.
                // "4" and any unknown status show statusInfo. "2", "4" and unknown statuses call
                // onFail; "-1" and "-2" only show a toast.
                case 2://第二步,进行购买
                    final BuyBean itemBean1=(BuyBean) msg.obj;

                    if(dialog!=null){
                        dialog.dismiss();
                    }

                    if("-1".equals(itemBean1.getStatus())){
                        //请求超时或者网络错误
                        PublicUtils.toastInfo(mActivity, R.string.public_neterror_tip);

                    }else if("-2".equals(itemBean1.getStatus())){
                        //解析数据错误
                        PublicUtils.toastInfo(mActivity, R.string.public_analyzeerror_tip);

                    }else if("5".equals(itemBean1.getStatus())){
                        //购买成功,更新用户信息
                        UserInfoUtils.updateUserInfos(mActivity);

                        buySuccAction(itemBean1.buyId, itemBean1.buyItemId);
                    }else if("2".equals(itemBean1.getStatus())){
                        PublicUtils.toastInfo(mActivity,R.string.buy_nomoney);
                        if(mBuyListener!=null)
                            mBuyListener.onFail();
                    }else if("3".equals(itemBean1.getStatus())){
                        //重复购买
                        PublicUtils.toastInfo(mActivity, itemBean1.getStatusInfo());
                        buySuccAction(itemBean1.buyId, itemBean1.buyItemId);
                    }else if("4".equals(itemBean1.getStatus())){
                        //非正常操作
                        PublicUtils.toastInfo(mActivity, itemBean1.getStatusInfo());
                        if(mBuyListener!=null)
                            mBuyListener.onFail();
                    }else{
                        //程序错误
                        PublicUtils.toastInfo(mActivity, itemBean1.getStatusInfo());
                        if(mBuyListener!=null)
                            mBuyListener.onFail();
                    }

                    break;
                default:
                    break;
            }
        }

        return false;
    }

    /**
     * Only whole-item purchases (buyItemId 0) are stored locally through updateBuy. For example,
     * prepareBuy(ctx, 7, listener) defaults the item id to 0, so "userId-7" is saved. The listener
     * is told in every case.
     */
    private void buySuccAction(int buyId,int buyItemId){
        if(buyItemId==0)
            BuyUtils.updateBuy(mActivity, buyId);

        if(mBuyListener!=null)
            mBuyListener.onScuess();
    }


    //资源销毁
    public void resDispose(){
        // Only delegates to WealthUtils.resDispose. The activity, listener and dialog held here
        // are kept.
        WealthUtils.resDispose();
    }

    /**
     * Returns true without reading its arguments.
     */
    public boolean GPHandleIabHelperActivityResult(Activity ctx, int requestCode, int resultCode, Intent data){
        return true;
    }
}
