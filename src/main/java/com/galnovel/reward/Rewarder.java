/*
 * Grants in-app rewards through RewardUtils and applies the results to the logged-in user's stored
 * profile. The reward and gpReward overloads check the shared context and the login state, then
 * pass mHandler to RewardUtils. handleMessage receives the answer as a Message, updates
 * UserInfoUtils.sUserInfo and the preferences, and then either broadcasts PublicUtils.APP_BUY or
 * shows a toast. Whether a reward counts as "done" is shared with RewardUtils through markComplte
 * and isLocalComplete, so the no-helper and helperId overloads skip types already finished.
 */
package com.galnovel.reward;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import com.galnovel.ad.AdUtils;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.SPUtil;

public class Rewarder implements Handler.Callback{
	//1-打开
	public static final int REWARD_OPEN=1;
	//2-发帖
	public static final int REWARD_FATIE=2;
	//3-分享
	public static final int REWARD_SHARE=3;
	//4-评论
	public static final int REWARD_CMT=4;
	//5-评论点赞
	public static final int REWARD_JOY_PINGLUNZAN=5;
	//6-话题评论点赞
	public static final int REWARD_HUATI_PINGLUNZAN=6;
	//7-话题点赞
	public static final int REWARD_HUATI_ZAN=7;
	//8-安装应用
	public static final int REWARD_INSTALL=8;
	//9-支付
	public static final int REWARD_PAY=9;
	//10-新注册用户
	public static final int REWARD_NEWUSER=10;
	/**
	 * Types 11 and 12 continue the numbering above. 11 is one of only three types the listener
	 * overloads accept. Both always take the broadcast branch in handleMessage.
	 */
	public static final int REWARD_GOOD=11;
	public static final int REWARD_YUNSHI=12;
	/**
	 * Preference flag that reads true until the first open reward has been handled, and is then
	 * written false.
	 */
	public static final String OPENREWARDTIP_KEY="openrewardtip_key";
	/**
	 * Written true every time handleMessage takes the broadcast branch.
	 */
	public static final String TIPDIALOGDIS_KEY="dialognotdimiss_key";
	private static Rewarder rewarder;
	private Handler mHandler=null;
	
	/**
	 * Creates the shared instance lazily on first use. The constructor is public, so other
	 * instances, each with its own Handler, can still exist.
	 */
	public static Rewarder getInstance(){
		if(rewarder==null){
			rewarder=new Rewarder();
		}
		return rewarder;
	}
	public Rewarder(){
		// Handler(Callback) binds to the Looper of the constructing thread, so every result is
		// handled on that thread. Building a Rewarder on a thread without a Looper throws.
		mHandler=new Handler(this);
	}
	/**
	 * 通用奖励
	 * @param reward_type
	 */
	public void reward(int reward_type){
		// Without a context or a login, nothing is requested and nothing is logged.
		if(PublicUtils.sCurrentContext!=null&&UserInfoUtils.isLogined()){
			// Types that handleMessage marked through markComplte return true here, so no request
			// is sent for them again.
			boolean isRewarded=RewardUtils.isLocalComplete(PublicUtils.sCurrentContext, reward_type);
			if(isRewarded){
				System.out.println("@@@-->>不奖励了-->"+reward_type);
			}else{
				System.out.println("@@@-->>奖励-->"+reward_type);
				RewardUtils.reward(UserInfoUtils.sUserInfo.getUserId(),UserInfoUtils.sUserInfo.getAuthCode(), reward_type,mHandler);
			}
		}
	}
	/**
	 * 带helperId的奖励
	 * @param reward_type
	 * @param helperId
	 */
	public void reward(int reward_type,int helperId){
		if(PublicUtils.sCurrentContext!=null&&UserInfoUtils.isLogined()){
			boolean isRewarded=RewardUtils.isLocalComplete(PublicUtils.sCurrentContext, reward_type);
			if(isRewarded){
				System.out.println("@@@-->>不奖励了-->"+reward_type+"-->helperId-->"+helperId);
			}else{
				System.out.println("@@@-->>奖励-->"+reward_type+"-->helperId-->"+helperId);
				RewardUtils.reward(UserInfoUtils.sUserInfo.getUserId(),UserInfoUtils.sUserInfo.getAuthCode(), reward_type,helperId,mHandler);
			}
		}
	}
	/**
	 * Same as the full overload with no dismiss listener.
	 */
	public void reward(int reward_type,int rewardMoney,int rewardPoints,int helperId,RewardBean.OnResultListener onResultListener){
		reward(reward_type,rewardMoney,rewardPoints,helperId,onResultListener,null);
	}
	/**
	 * 奖励通知，成功还有一个回调
	 * @param reward_type
	 */
	public void reward(int reward_type,int rewardMoney,int rewardPoints,int helperId,RewardBean.OnResultListener onResultListener,DialogInterface.OnDismissListener mOnDismissListener){
		if(PublicUtils.sCurrentContext!=null&&UserInfoUtils.isLogined()){
			// Only pay (9), install (8) and good (11) pass. Any other type does nothing and never
			// calls onResultListener. There is no local completion check, so these types can be
			// requested repeatedly.
			if(reward_type==9||reward_type==8||reward_type==11){
				System.out.println("@@@-->>这里开始奖励-->"+reward_type);
				RewardUtils.reward(UserInfoUtils.sUserInfo.getUserId(), UserInfoUtils.sUserInfo.getAuthCode(), reward_type,rewardMoney,rewardPoints,helperId,mHandler,onResultListener,mOnDismissListener);
			}
		}else{
			System.out.println("@@@->>用户没有登录，无法奖励!");
		}
	}
	
	
	
	/**
	 * Unlike the overload above, no type filter or local check is applied, and the order id and
	 * message are forwarded as given.
	 */
	public void gpReward(int reward_type,int rewardMoney,int rewardPoints,int helperId,String orderId,String subMessage,RewardBean.OnResultListener onResultListener){
		if(PublicUtils.sCurrentContext!=null&&UserInfoUtils.isLogined()){
			System.out.println("@@@-->>这里开始奖励-->"+reward_type);
			RewardUtils.gpReward(UserInfoUtils.sUserInfo.getUserId(), UserInfoUtils.sUserInfo.getAuthCode(), reward_type,rewardMoney,rewardPoints,helperId,orderId,subMessage, mHandler, onResultListener,null);
		}else{
			System.out.println("@@@->>用户没有登录，无法奖励!");
		}
	}
	@Override
	public boolean handleMessage(Message msg) {
		// what 1 carries a RewardBean and what 2 a MarkerBean. Every other value is ignored.
		switch (msg.what) {
		case 1:
			RewardBean entity=(RewardBean) msg.obj;
			// Without a context the listener gets onFail even if the status reported success.
			if(PublicUtils.sCurrentContext!=null){
				// Status "2" is the only branch that copies the returned balances and level into
				// the profile.
				if("2".equals(entity.getStatus())){
					UserInfoUtils.sUserInfo.setUserMoney(entity.userMoney);
					UserInfoUtils.sUserInfo.setUserPoints(entity.userPoints);
					//if升级
					boolean levelup = entity.userLevel>UserInfoUtils.sUserInfo.getLevel();
					UserInfoUtils.sUserInfo.setLevel(entity.userLevel);
					UserInfoUtils.sUserInfo.setLevelName(entity.levelName);
					// Runs after all fields are set, so the persisted profile includes the new
					// level name.
					UserInfoUtils.updateUserInfos(PublicUtils.sCurrentContext);
					SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(PublicUtils.sCurrentContext);
					// Install, pay and good are left unmarked so they can be granted again. Every
					// other type is marked, so reward(int) and reward(int,int) stop requesting it.
					if(entity.rewardType!=REWARD_INSTALL&&entity.rewardType!=REWARD_PAY&&entity.rewardType!=REWARD_GOOD){
						RewardUtils.markComplte(PublicUtils.sCurrentContext, entity.rewardType);
					}
					StringBuffer sb=new StringBuffer();
					//除了打开奖励，其它类型都提示
					boolean isToast=true;
					if(entity.rewardType==REWARD_OPEN){
						String open_title=PublicUtils.sCurrentContext.getResources().getString(R.string.reward_jiangli_title);
						sb.append(String.format(PublicUtils.sCurrentContext.getResources().getString(R.string.reward_open_tip),entity.rewardMoney));
						// For the first open reward the default true is read and then stored
						// false. Later open rewards read false.
						isToast = sp.getBoolean(OPENREWARDTIP_KEY, true);
					    if(isToast){
					    	sp.edit().putBoolean(OPENREWARDTIP_KEY, false).commit();
					    }
					}else if(entity.rewardType==REWARD_FATIE){
						String fatie_title=PublicUtils.sCurrentContext.getResources().getString(R.string.reward_jiangli_title);
						sb.append(String.format(PublicUtils.sCurrentContext.getResources().getString(R.string.reward_fatie_tip),entity.rewardMoney));
						isToast=true;
					}else if(entity.rewardType==REWARD_SHARE){
						String share_title=PublicUtils.sCurrentContext.getResources().getString(R.string.reward_jiangli_title);
						sb.append(String.format(PublicUtils.sCurrentContext.getResources().getString(R.string.reward_share_tip),entity.rewardMoney));
						isToast=true;
					}else if(entity.rewardType==REWARD_CMT){
						String cmt_title=PublicUtils.sCurrentContext.getResources().getString(R.string.reward_jiangli_title);
						sb.append(String.format(PublicUtils.sCurrentContext.getResources().getString(R.string.reward_cmt_tip),entity.rewardMoney));
						isToast=true;
					}else if(entity.rewardType==REWARD_INSTALL){
						String install_title=PublicUtils.sCurrentContext.getResources().getString(R.string.reward_jiangli_title);
						sb.append(String.format(PublicUtils.sCurrentContext.getResources().getString(R.string.reward_install_tip),entity.rewardMoney));
						if(entity.mResultListener!=null){
							entity.mResultListener.onSuccess(entity.helpId);
						}
						isToast=true;
					}else if(entity.rewardType==REWARD_PAY){
						String pay_title=PublicUtils.sCurrentContext.getResources().getString(R.string.reward_payjiangli_title);
						String tipString="";
						// isMemberType 1 selects the member wording. Any other value selects the
						// plain pay tip.
						if(entity.isMemberType==1){
							tipString = PublicUtils.sCurrentContext.getResources().getString(R.string.reward_paymember_tip);
						}else{
							tipString = PublicUtils.sCurrentContext.getResources().getString(R.string.reward_pay_tip);
						}
						AdUtils.saveMember(PublicUtils.sCurrentContext, true);
						sb.append(String.format(tipString,entity.rewardMoney,entity.rewardPoints));
						if(entity.mResultListener!=null){
							entity.mResultListener.onSuccess(entity.helpId);
						}
						isToast=true;
					}else if(entity.rewardType==REWARD_GOOD){
						String good_title=PublicUtils.sCurrentContext.getResources().getString(R.string.reward_jiangli_title);
						sb.append(String.format(PublicUtils.sCurrentContext.getResources().getString(R.string.reward_good_tip),entity.rewardMoney,entity.rewardPoints));
						isToast=true;
						if(entity.mResultListener!=null){
							entity.mResultListener.onSuccess(entity.helpId);
						}
						// Records that the good reward was granted, under a key read elsewhere.
						sp.edit().putBoolean("goodmission_key", true).commit();
					}else if(entity.rewardType==REWARD_YUNSHI){
						String yun_title=PublicUtils.sCurrentContext.getResources().getString(R.string.reward_jiangli_title);
						sb.append(String.format(PublicUtils.sCurrentContext.getResources().getString(R.string.reward_yunshishare_tip),entity.rewardMoney,entity.rewardPoints));
						isToast=true;
					}
					// A level-up appends its text and forces the broadcast branch, even for a
					// repeated open reward.
					if(levelup){
						String shengji_tip=PublicUtils.sCurrentContext.getResources().getString(R.string.reward_shengji_title);
						sb.append(String.format(PublicUtils.sCurrentContext.getResources().getString(R.string.reward_shengji_tip),entity.levelName));
						isToast=true;
					}
					// These four types always take the broadcast branch.
					if(entity.rewardType==REWARD_INSTALL||entity.rewardType==REWARD_PAY||entity.rewardType==REWARD_GOOD||entity.rewardType==REWARD_YUNSHI){
						isToast=true;
					}
					// isToast stays false only for a repeated open reward without a level-up. That
					// is the only case where the built text is toasted. Otherwise, including
					// unknown types, the same side effects as buySucc run and sb is not displayed.
					if(isToast){
						sp.getBoolean(TIPDIALOGDIS_KEY, false);
					    //发送购买广播
				    	System.out.println("@@@rewarder sendBroadcast-->>"+PublicUtils.APP_BUY);
					    Intent intent0=new Intent(PublicUtils.APP_BUY);
					    PublicUtils.sCurrentContext.sendBroadcast(intent0);
					    sp.edit().putBoolean(TIPDIALOGDIS_KEY, true).commit();
					    PublicUtils.is78mode=true;
					    SPUtil.put(PublicUtils.sCurrentContext, "is_78mode_key", "1");
					}else{
						//奖励直接提示
						PublicUtils.toastInfo(PublicUtils.sCurrentContext, sb.toString());
					}
				}else if("3".equals(entity.getStatus())){
					//奖励完成
					RewardUtils.markComplte(PublicUtils.sCurrentContext, entity.rewardType);
				}else{
					// Any status other than "2" or "3" reports failure.
					if (entity.mResultListener!=null) {
						entity.mResultListener.onFail();
					}	
				}
			}else{
				if (entity.mResultListener!=null) {
					entity.mResultListener.onFail();
				}
			}
			break;
		case 2:
			MarkerBean marker=(MarkerBean) msg.obj;
			// Status "1" passes markId to onSuccess. Anything else calls onFail.
			if("1".equals(marker.getStatus())){
				if (marker.mResultListener!=null) {
					marker.mResultListener.onSuccess(marker.markId);
				}
			}else{
				if (marker.mResultListener!=null) {
					marker.mResultListener.onFail();
				}
			}
			
			break;
		default:
			break;
		}
		// Returning false lets the Handler also run its own handleMessage after this callback.
		return false;
	}
	public void goodReward(){
		// Uses the configured good money and points, with sGoodTipChannelKey as the helperId. The
		// listener is empty, so the outcome is visible only through handleMessage's side effects.
		getInstance().reward(REWARD_GOOD, PublicUtils.sGoodMoney, PublicUtils.sGoodPoints, PublicUtils.sGoodTipChannelKey, new RewardBean.OnResultListener() {
			
			@Override
			public void onSuccess(int helpId) {
				
				
			}
			
			@Override
			public void onFail() {
				
			}
		});
	}
	public void taroterMarker(int markid,MarkerBean.OnMarkerResultListener resultListener){
		// The result comes back on mHandler, where case 2 expects a MarkerBean.
		RewardUtils.taroterMarker(UserInfoUtils.sUserInfo.getUserId(),markid,mHandler,resultListener);
	}
	public void storeMarker(int markid,MarkerBean.OnMarkerResultListener mResultListener){
   	    RewardUtils.storeMarker(UserInfoUtils.sUserInfo.getUserId(),markid,1,mHandler,mResultListener);
	}
	
	/**
	 * Applies the member and broadcast effects of handleMessage's broadcast branch directly,
	 * without a server round trip.
	 */
	public static void buySucc(Context mContext){
    	AdUtils.saveMember(mContext, true);
    	//发广播
    	System.out.println("@@@rewarder sendBroadcast-->>"+PublicUtils.APP_BUY);
	    Intent intent=new Intent(PublicUtils.APP_BUY);
	    mContext.sendBroadcast(intent);
	    PublicUtils.is78mode=true;
	    SPUtil.put(mContext, "is_78mode_key", "1");
	}
}
