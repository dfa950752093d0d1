/*
 * Builds and sends the tarot HTTP requests (card layouts, answers, single records, investment
 * data, orders, expert orders, AI readings, user info, readings, events and point checkout) and
 * routes each result to the attached views. Callers set the parameter fields through the setters,
 * then call startRequestByCode with a RequestCode. The switch there picks the request object and
 * its arguments and registers the subscription under the matching entry of tags. success and
 * appError hand the cast entity, or null on failure, to mTaroterView, mUserInfoView or
 * mJiePaiInfoView, then report to mResponseHandler if one is set. currentCode holds the most
 * recently started code, which finishRequest and appError rely on.
 */
package com.galnovel.fortunetarot.presenter;

import com.galnovel.fortunetarot.entity.ExpertHandlerEntity;
import com.galnovel.fortunetarot.entity.JiePaiInfoEntity;
import com.galnovel.fortunetarot.entity.OrderEntity;
import com.galnovel.fortunetarot.entity.RecordEntity;
import com.galnovel.fortunetarot.entity.TaroterInfoEntity;
import com.galnovel.fortunetarot.entity.UserInfoEntity;
import com.galnovel.fortunetarot.http.ResponseHandler;
import com.galnovel.fortunetarot.http.request.AIerRequest;
import com.galnovel.fortunetarot.http.request.CheckoutRequest;
import com.galnovel.fortunetarot.http.request.ExpertHandlerRequest;
import com.galnovel.fortunetarot.http.request.HuoDongRequest;
import com.galnovel.fortunetarot.http.request.JiePaiRequest;
import com.galnovel.fortunetarot.http.request.RecordHandlerRequest;
import com.galnovel.fortunetarot.http.request.RecordOneRequest;
import com.galnovel.fortunetarot.http.request.RequestCode;
import com.galnovel.fortunetarot.http.request.TaroterDaAnRequest;
import com.galnovel.fortunetarot.http.request.TaroterRequest;
import com.galnovel.fortunetarot.http.request.TouZiAddOrderRequest;
import com.galnovel.fortunetarot.http.request.TouZiUpdateRequest;
import com.galnovel.fortunetarot.http.request.TouZierRequest;
import com.galnovel.fortunetarot.http.request.UserInfoRequest;
import com.galnovel.fortunetarot.http.response.Response;
import com.galnovel.fortunetarot.view.BaseView;
import com.galnovel.fortunetarot.view.JiePaiInfoView;
import com.galnovel.fortunetarot.view.TaroterView;
import com.galnovel.fortunetarot.view.UserInfoView;
import com.galnovel.login.utils.UserInfoUtils;

import java.util.ArrayList;

/**
 * 塔罗解牌、记录、订单等请求
 * 
 */

public class TaroterPresenter extends BasePresenter {

	/**
	 * The code passed to the most recent startRequestByCode. finishRequest cancels by it and
	 * appError picks the view to notify from it, so with two requests in flight appError answers
	 * for whichever was started last.
	 */
	private int currentCode = 0;
	private int actiontype = 1;
	private int recordid = 0;
	public int loadingType = 1;
	/**
	 * Passed unchanged as the last argument of getTouZierInfos; it stays -1 until a caller writes
	 * this public field.
	 */
	public int isLoadTouZi = -1;
	/**
	 * Sent as the fourth argument of the clear request; nothing in this class changes it from 0.
	 */
	private int clearMatrixid = 0;
	private String deviceIdStr = "";
	private String isWoDe = ""; // 1-roleid为本人 不传为网友
	private TaroterView mTaroterView = null;
	private UserInfoView mUserInfoView = null;
	private JiePaiInfoView mJiePaiInfoView = null;
	private String question = "";
	private String channel = "";
	private String tarotuserid = "";
	private String ordername = "";
	private String orderprice = "";
	private String cardtype = "0";//0:无 1:姻缘卡
	private String ispt = "0";//0:收费 1:普通
	private String issh = "0";//是否审核 0:不现实审核状态 1:工作时间按照审核状态走
	private int versioncode = 0;
	/**
	 * Sent with the checkout request and also handed to checkoutSucc on success, so it must still
	 * hold the value that was sent when the response arrives.
	 */
	private int points;

	/**
	 * Optional extra listener; when set, it is told of every success and failure after the view
	 * callbacks have run.
	 */
	private ResponseHandler mResponseHandler = null;

	private TaroterRequest mTaroterRequest;
	private RecordHandlerRequest mRecordHandlerRequest;
	private TaroterDaAnRequest mTaroterDaAnRequest;
	private RecordOneRequest mRecordOneRequest;
	private TouZierRequest mTouZierRequest;
	private TouZiUpdateRequest mTouZiUpdateRequest;
	private TouZiAddOrderRequest mTouZiAddOrderRequest;
	private ExpertHandlerRequest mExpertHandlerRequest;
	private AIerRequest mAIerRequest;
	private UserInfoRequest mUserInfoRequest;
	private JiePaiRequest mJiePaiRequest;
	private HuoDongRequest mHuoDongRequest;
	private CheckoutRequest mCheckoutRequest;

	public String getIspt() {
		return ispt;
	}

	public void setIspt(String ispt) {
		this.ispt = ispt;
	}

	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	public String getCardtype() {
		return cardtype;
	}

	public void setCardtype(String cardtype) {
		this.cardtype = cardtype;
	}

	public String getIssh() {
		return issh;
	}

	public void setIssh(String issh) {
		this.issh = issh;
	}

	public int getVersioncode() {
		return versioncode;
	}

	public void setVersioncode(int versioncode) {
		this.versioncode = versioncode;
	}

	public JiePaiInfoView getmJiePaiInfoView() {
		return mJiePaiInfoView;
	}

	public void setmJiePaiInfoView(JiePaiInfoView mJiePaiInfoView) {
		this.mJiePaiInfoView = mJiePaiInfoView;
	}

	public UserInfoView getmUserInfoView() {
		return mUserInfoView;
	}

	public void setmUserInfoView(UserInfoView mUserInfoView) {
		this.mUserInfoView = mUserInfoView;
	}

	public String getTarotuserid() {
		return tarotuserid;
	}

	public void setTarotuserid(String tarotuserid) {
		this.tarotuserid = tarotuserid;
	}

	public String getOrdername() {
		return ordername;
	}

	public void setOrdername(String ordername) {
		this.ordername = ordername;
	}

	public String getOrderprice() {
		return orderprice;
	}

	public void setOrderprice(String orderprice) {
		this.orderprice = orderprice;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public TaroterView getmTaroterView() {
		return mTaroterView;
	}

	/**
	 * 塔罗显示
	 * 
	 * @param mTaroterView
	 */
	public void setmTaroterView(TaroterView mTaroterView) {
		this.mTaroterView = mTaroterView;
	}

	public void setmResponseHandler(ResponseHandler mResponseHandler) {
		this.mResponseHandler = mResponseHandler;
	}

	public void setDeviceIdStr(String deviceIdStr) {
		this.deviceIdStr = deviceIdStr;
	}

	public void setActiontype(int actiontype) {
		this.actiontype = actiontype;
	}

	public void setRecordid(int recordid) {
		this.recordid = recordid;
	}

	public String getIsWoDe() {
		return isWoDe;
	}

	public void setIsWoDe(String isWoDe) {
		this.isWoDe = isWoDe;
	}

	/**
	 * Creates one request object per endpoint up front and reuses it for every call.
	 */
	public TaroterPresenter(BaseView baseView) {
		super(baseView);

		// The position of each entry is the index its case in startRequestByCode uses, for example
		// tags[14] for REQUEST_TAROTCHECKOUT, so reordering the array would register subscriptions
		// under the wrong tag.
		tags = new int[] { RequestCode.REQUEST_TAROTER_PREPARE,
				RequestCode.REQUEST_RECORD_CLEAR, RequestCode.REQUEST_TAROTER_DAAN,
				RequestCode.REQUEST_RECORD_ONE, RequestCode.REQUEST_TOUZIER_PREPARE,
				RequestCode.REQUEST_UPDATE_TOUZI, RequestCode.REQUEST_TOUZI_ADDORDER,
				RequestCode.REQUEST_TAROT_ADDORDER, RequestCode.REQUEST_EXPERT_CREATEORDER,
				RequestCode.REQUEST_AIER_PREPARE, RequestCode.REQUEST_USER_INFO,
				RequestCode.REQUEST_JIEDA, RequestCode.REQUEST_HUODONG,
				RequestCode.REQUEST_HUODONG_POINTS, RequestCode.REQUEST_TAROTCHECKOUT };

		mTaroterRequest = new TaroterRequest();
		mRecordHandlerRequest = new RecordHandlerRequest();
		mTaroterDaAnRequest = new TaroterDaAnRequest();
		mRecordOneRequest = new RecordOneRequest();
		mTouZierRequest = new TouZierRequest();
		mTouZiUpdateRequest = new TouZiUpdateRequest();
		mTouZiAddOrderRequest = new TouZiAddOrderRequest();
		mExpertHandlerRequest = new ExpertHandlerRequest();
		mAIerRequest = new AIerRequest();
		mUserInfoRequest = new UserInfoRequest();
		mJiePaiRequest = new JiePaiRequest();
		mHuoDongRequest = new HuoDongRequest();
		mCheckoutRequest = new CheckoutRequest();
	}

	@Override
	public void startRequestByCode(int httpCode) {

		currentCode = httpCode;

		// -2 is sent as the userid of every request below when no user is logged in.
		int userid = -2;
		if (UserInfoUtils.isLogined()) {
			userid = UserInfoUtils.sUserInfo.getUserId();
		}

		System.out.println("@@@111startRequestByCode userid-->" + userid + ">>" + recordid + ">>" + deviceIdStr);

		// Every argument comes from a field set earlier through the setters and is never reset
		// here, so a recordid or channel chosen for one request is reused by later ones until it
		// is changed. An unknown code falls to default and sends nothing, but currentCode has
		// already been updated.
		switch (httpCode) {
		case RequestCode.REQUEST_TAROTER_PREPARE:

			subscribe(tags[0], mTaroterRequest
					.getTaroterInfos(recordid, channel, versioncode, userid).subscribe(
							new BasePresenter.ResponseFilter(httpCode),
							errorAction));

			break;
		case RequestCode.REQUEST_TOUZIER_PREPARE:

			subscribe(tags[4], mTouZierRequest
					.getTouZierInfos(userid, deviceIdStr, isLoadTouZi).subscribe(
							new BasePresenter.ResponseFilter(httpCode),
							errorAction));

			break;
		case RequestCode.REQUEST_UPDATE_TOUZI:

			subscribe(tags[5], mTouZiUpdateRequest.updateTouZi(userid, deviceIdStr, recordid).subscribe(
					new BasePresenter.ResponseFilter(httpCode), errorAction));

			break;
		case RequestCode.REQUEST_TAROTER_DAAN:

			subscribe(
					tags[2],
					mTaroterDaAnRequest.getTaroterDaAns(recordid, isWoDe)
							.subscribe(
									new BasePresenter.ResponseFilter(httpCode),
									errorAction));

			break;
		case RequestCode.REQUEST_RECORD_ONE:

			// The fixed arguments 0, 1, 1 are passed as they are, with recordid. success hands
			// only the first element of the result to the view.
			subscribe(tags[3], mRecordOneRequest.getRecords(userid,
					deviceIdStr, 0, 1, 1, recordid).subscribe(
					new BasePresenter.ResponseFilter(httpCode), errorAction));
			break;

		// Same addOrder call as REQUEST_TAROT_ADDORDER except the fourth argument, which is "1"
		// here and "0" there.
		case RequestCode.REQUEST_TOUZI_ADDORDER:
			// 生成订单
			subscribe(tags[6], mTouZiAddOrderRequest.addOrder(String.valueOf(userid), recordid, question, "1", channel).subscribe(
					new BasePresenter.ResponseFilter(httpCode), errorAction));
			break;
		case RequestCode.REQUEST_TAROT_ADDORDER:
			// 生成订单
			subscribe(tags[7], mTouZiAddOrderRequest.addOrder(String.valueOf(userid), recordid, question, "0", channel).subscribe(
					new BasePresenter.ResponseFilter(httpCode), errorAction));
			break;
		case RequestCode.REQUEST_EXPERT_CREATEORDER:
			// Action 3 with tarotuserid, ordername and orderprice from the setters; the remaining
			// arguments are fixed zeros and empty strings.
			subscribe(tags[8], mExpertHandlerRequest.doHandler(3, userid, "0",
					tarotuserid, ordername, orderprice, "0", "", "", 0.0F, 0.0F, 0.0F,
					"", "", "1").subscribe(
					new BasePresenter.ResponseFilter(httpCode), errorAction));
			break;
		case RequestCode.REQUEST_RECORD_CLEAR:
			// actiontype defaults to 1 and clearMatrixid stays 0. No branch in success or appError
			// notifies a view for this code.
			subscribe(tags[1], mRecordHandlerRequest.doHandler(actiontype, userid, deviceIdStr, clearMatrixid, recordid, "")
					.subscribe(new BasePresenter.ResponseFilter(httpCode),
							errorAction));
			break;
		case RequestCode.REQUEST_AIER_PREPARE:
			// Sends cardtype and issh on top of the prepare arguments, but its result goes to the
			// same finishTaroterInfos callback as REQUEST_TAROTER_PREPARE.
			subscribe(
					tags[9],
					mAIerRequest.getAIerInfos(recordid, userid, channel, versioncode, cardtype, issh).subscribe(
							new BasePresenter.ResponseFilter(httpCode),
							errorAction));
			break;
		case RequestCode.REQUEST_USER_INFO:
			subscribe(
					tags[10],
					mUserInfoRequest.getUserInfo(userid, channel).subscribe(
							new BasePresenter.ResponseFilter(httpCode),
							errorAction));
			break;
		case RequestCode.REQUEST_JIEDA:
			// Sends the question with issh and ispt; the result goes to mJiePaiInfoView rather
			// than mTaroterView.
			subscribe(
					tags[11],
					mJiePaiRequest.getJiePai(userid, recordid, question, channel, versioncode, issh, ispt).subscribe(
							new BasePresenter.ResponseFilter(httpCode),
							errorAction));
			break;
		case RequestCode.REQUEST_HUODONG:
			// REQUEST_HUODONG and REQUEST_HUODONG_POINTS call the same huodong request and differ
			// only in the last argument: 0 here, 2 below. Neither code has a view branch in
			// success or appError.
			subscribe(
					tags[12],
					mHuoDongRequest.huodong(userid, channel, versioncode, 0).subscribe(
							new BasePresenter.ResponseFilter(httpCode),
							errorAction));
			break;
		case RequestCode.REQUEST_HUODONG_POINTS:
			subscribe(
					tags[13],
					mHuoDongRequest.huodong(userid, channel, versioncode, 2).subscribe(
							new BasePresenter.ResponseFilter(httpCode),
							errorAction));
			break;
		case RequestCode.REQUEST_TAROTCHECKOUT:
			// points must be set through setPoints before this call.
			subscribe(tags[14], mCheckoutRequest.checkout(userid, points, channel).subscribe(
					new BasePresenter.ResponseFilter(httpCode), errorAction));
			break;
		default:
			break;
		}
	}

	@Override
	public void finishRequest() {
		// Only the subscription under the latest code is cancelled; requests started earlier with
		// other codes keep running.
		cancelByTag(currentCode);
	}

	@Override
	void appError() {

		// Each failure reaches the same callback its success path uses, with null in place of the
		// entity, or fail("") / checkoutFail. Codes with no branch here, such as
		// REQUEST_RECORD_CLEAR and both HUODONG codes, notify no view.
		if (RequestCode.REQUEST_TAROTER_PREPARE == currentCode) {
			if (mTaroterView != null) {
				mTaroterView.finishTaroterInfos(null);
			}
		}
		else if (RequestCode.REQUEST_TOUZIER_PREPARE == currentCode) {
			if (mTaroterView != null) {
				mTaroterView.finishTaroterInfos(null);
			}
		}
		else if (RequestCode.REQUEST_TAROTER_DAAN == currentCode) {
			if (mTaroterView != null) {
				mTaroterView.finishTaroterDaAns(null);
			}
		}
		else if (RequestCode.REQUEST_RECORD_ONE == currentCode) {
			if (mTaroterView != null) {
				mTaroterView.finishTaroterRecord(null);
			}
		} 
		else if (RequestCode.REQUEST_UPDATE_TOUZI == currentCode) {
			// 投资更新失败时无需通知界面
		}
		else if (RequestCode.REQUEST_TOUZI_ADDORDER == currentCode) {
			if (mTaroterView != null) {
				mTaroterView.finishOrder(null);
			}
		}
		else if (RequestCode.REQUEST_TAROT_ADDORDER == currentCode) {
			if (mTaroterView != null) {
				mTaroterView.finishOrder(null);
			}
		}
		else if (RequestCode.REQUEST_EXPERT_CREATEORDER == currentCode) {
			if (mTaroterView != null) {
				mTaroterView.createOrder(null);
			}
		}
		else if (RequestCode.REQUEST_AIER_PREPARE == currentCode) {
			if (mTaroterView != null) {
				mTaroterView.finishTaroterInfos(null);
			}
		} 
		else if (RequestCode.REQUEST_USER_INFO == currentCode) {
			if (mUserInfoView != null) {
				mUserInfoView.fail("");
			}
		}
		else if (RequestCode.REQUEST_JIEDA == currentCode) {
			if (mJiePaiInfoView != null) {
				mJiePaiInfoView.fail("");
			}
		}
		else if (RequestCode.REQUEST_TAROTCHECKOUT == currentCode) {
			if (mTaroterView != null) {
				mTaroterView.checkoutFail();
			}
		}
		
		// Runs for every code, after the view branch.
		if(mResponseHandler != null){
			mResponseHandler.fail();
		}

	}

	@Override
	void success(Response data, int httpCode) {

		// Branches on the httpCode given with the response, except the checkout branch, which
		// tests currentCode.
		if (RequestCode.REQUEST_TAROTER_PREPARE == httpCode) {
			TaroterInfoEntity mEntity = null;

			// A null payload is passed on as a null entity, the same value appError sends on
			// failure.
			if (data.getInfos() != null) {
				mEntity = (TaroterInfoEntity) data.getInfos();
			}

			if (mTaroterView != null) {
				mTaroterView.finishTaroterInfos(mEntity);
			}
		}
		else if (RequestCode.REQUEST_AIER_PREPARE == httpCode) {
			TaroterInfoEntity mEntity = null;

			if (data.getInfos() != null) {
				mEntity = (TaroterInfoEntity) data.getInfos();
			}

			if (mTaroterView != null) {
				mTaroterView.finishTaroterInfos(mEntity);
			}
		}
		else if (RequestCode.REQUEST_TOUZIER_PREPARE == httpCode) {
			TaroterInfoEntity mEntity = null;

			if (data.getInfos() != null) {
				mEntity = (TaroterInfoEntity) data.getInfos();
			}

			if (mTaroterView != null) {
				mTaroterView.finishTaroterInfos(mEntity);
			}
		}
		else if (RequestCode.REQUEST_TAROTER_DAAN == httpCode) {
			// The payload is cast without a null check; a null payload reaches finishTaroterDaAns
			// as null.
			ArrayList mDatas = null;

			mDatas = (ArrayList) data.getInfos();

			if (mTaroterView != null) {
				mTaroterView.finishTaroterDaAns(mDatas);
			}
		}
		else if (RequestCode.REQUEST_RECORD_ONE == httpCode) {
			ArrayList<RecordEntity> mDatas = null;

			mDatas = (ArrayList<RecordEntity>) data.getInfos();

			if (mTaroterView != null) {
				// Only the first record is used. For example, a list of two records gives the view
				// element 0, while an empty or null list is reported as null.
				if (mDatas != null && mDatas.size() > 0) {
					mTaroterView.finishTaroterRecord(mDatas.get(0));
				} else {
					mTaroterView.finishTaroterRecord(null);
				}
			}
		} 
		else if (RequestCode.REQUEST_UPDATE_TOUZI == httpCode) {
			// 投资更新成功时无需通知界面
		}
		else if (RequestCode.REQUEST_TOUZI_ADDORDER == httpCode) {
			OrderEntity mEntity = null;

			if (data.getInfos() != null) {
				mEntity = (OrderEntity) data.getInfos();
			}

			if (mTaroterView != null) {
				mTaroterView.finishOrder(mEntity);
			}
		}
		else if (RequestCode.REQUEST_TAROT_ADDORDER == httpCode) {
			OrderEntity mEntity = null;

			if (data.getInfos() != null) {
				mEntity = (OrderEntity) data.getInfos();
			}

			if (mTaroterView != null) {
				mTaroterView.finishOrder(mEntity);
			}
		}
		else if (RequestCode.REQUEST_EXPERT_CREATEORDER == httpCode) {
			ExpertHandlerEntity mEntity = null;

			if (data.getInfos() != null) {
				mEntity = (ExpertHandlerEntity) data.getInfos();
			}

			if (mTaroterView != null) {
				mTaroterView.createOrder(mEntity);
			}
		}
		else if (RequestCode.REQUEST_USER_INFO == httpCode) {
			UserInfoEntity mEntity = null;

			if (data.getInfos() != null) {
				mEntity = (UserInfoEntity) data.getInfos();
			}

			if (mUserInfoView != null) {
				mUserInfoView.succ(mEntity);
			}
		}
		else if (RequestCode.REQUEST_JIEDA == httpCode) {
			JiePaiInfoEntity mEntity = null;

			if (data.getInfos() != null) {
				mEntity = (JiePaiInfoEntity) data.getInfos();
			}

			if (mJiePaiInfoView != null) {
				mJiePaiInfoView.succ(data.getResult(), data.getResultinfo(), mEntity);
			}
		}
		else if (RequestCode.REQUEST_TAROTCHECKOUT == currentCode) {
			
			if (mTaroterView != null) {
				// Passes the server's resultinfo together with the points field as it stands now.
				mTaroterView.checkoutSucc(data.getResultinfo(), points);
			}
		}

		// Called for every successful response, including codes that have no view branch, with the
		// response's resultinfo.
		if(mResponseHandler != null){
			mResponseHandler.success(data.getResultinfo());
		}
	}

}
