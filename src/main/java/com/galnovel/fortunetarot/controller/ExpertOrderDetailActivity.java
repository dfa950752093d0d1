/*
 * Shows one expert consultation order, fetched by its id, and lets the buyer choose a coupon and
 * pay through Alipay or WeChat Pay while a countdown runs. initData calls beginLoad, which asks
 * ExpertOrderPresenter for the order. The presenter answers through orderSucc or one of the fail
 * methods, and orderSucc picks the layout from the order status, the remaining seconds and whether
 * the signed-in user is the order's expert. A pending order with time left starts a one-second
 * Timer whose ticks pass through mHandler to startCount, and handleMessage redraws the time text;
 * when every unit reaches zero the screen switches to the cancelled state. couponId and
 * mExpertCouponEntity are shared by the coupon picker result, the price summary in updateCoupon
 * and both payment calls.
 */
package com.galnovel.fortunetarot.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.galnovel.alipay.AliPayListener;
import com.galnovel.alipay.Payer;
import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.entity.ExpertCouponEntity;
import com.galnovel.fortunetarot.entity.OrderEntity;
import com.galnovel.fortunetarot.http.ResponseHandler;
import com.galnovel.fortunetarot.http.request.RequestCode;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.fortunetarot.presenter.ExpertOrderPresenter;
import com.galnovel.fortunetarot.view.ExpertOrderView;
import com.galnovel.fortunetarot.widget.CustomFontTextView;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.wxpay.WXPayListener;
import com.galnovel.wxpay.WXPayer;

import io.rong.imkit.RongIM;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ExpertOrderDetailActivity extends BaseActivity implements ResponseHandler,ExpertOrderView,Handler.Callback{
	
	/** 图像*/
	private ImageView face;
	/** 咨询名称*/
	private CustomFontTextView ordername;
	/** 咨询价格*/
	private CustomFontTextView orderprice;
	/** 大师名称*/
	private CustomFontTextView expertname;
	/** 订单编号*/
	private CustomFontTextView ordernum;
	/** 订单创建时间*/
	private CustomFontTextView ordertime;
	/** 订单总金额*/
	private CustomFontTextView ordertotalprice;
	/** 实付金额*/
	private CustomFontTextView ordershifuprice;
	/** 优惠金额*/
	private CustomFontTextView youhuinum;
	/** 加载提示*/
	private CustomFontTextView loading;
	/** 优惠部分*/
	private View coupon;
	/**
	 * Says whether a coupon is used, none is available, or the buyer chose none; set only by
	 * updateCoupon.
	 */
	private CustomFontTextView youhuiinfo;
	/** 选择支付部分，订单状态部分*/
	private View paylayout,statuslayout;
	/** 订单状态提示*/
	private CustomFontTextView orderstatustip;
	/**
	 * Countdown text, filled by handleMessage and visible only while the order can be paid.
	 */
	private CustomFontTextView timetip;
	/**
	 * Holds the order details; hidden while loading or after a failure and shown again by
	 * orderSucc.
	 */
	private View infolayout;
	/**
	 * Row with the amount actually paid; hidden for cancelled or expired orders and when the
	 * viewer is the expert.
	 */
	private View shifulayout;
	
	/** 大师请求器*/
	private ExpertOrderPresenter mExpertOrderPresenter = null;
	/** 订单实例*/
	private OrderEntity mOrderEntity = null;
	/** 临时存放优惠券的临时区域*/
	private ExpertCouponEntity mExpertCouponEntity = null;
	/** 选中的优惠券id，-1为无优惠券，-2为不使用优惠券*/
	private String couponId = "-1";
	
	/**
	 * Read from the "orderid" intent extra in initSelf and sent to the presenter by every
	 * beginLoad, retries included.
	 */
	private String orderId = "0";
	/** 本条订单的有效剩余时间单位sec*/
	private long remainsec = 0L;
	/** 计时Timer*/
	private Timer mTimer = null;
	/**
	 * Message 0 redraws the countdown, and the timer posts startCount through this handler so
	 * counters and views change on the thread that created it.
	 */
	private Handler mHandler = null;
	
	/** 剩余多少天*/
	private long day = 0;
	/** 剩余多少小时*/
	private long hour = 0;
	/** 剩余多少分钟*/
	private long minute = 0;
	/** 剩余多少秒*/
	private long second = 0;
	
	/** 是否还有天 */
	private boolean dayNotAlready = false;
	/** 是否还有小时 */
	private boolean hourNotAlready = false;
	/** 是否还有分钟*/
	private boolean minuteNotAlready = false;
	/** 是否还有秒*/
	private boolean secondNotAlready = false;

	@Override
	protected BasePresenter initPresenter() {
		// The activity is passed as every constructor argument; the presenter's answers come back
		// through orderSucc, fail() and fail(String).
		mExpertOrderPresenter = new ExpertOrderPresenter(this, this, this);
		return mExpertOrderPresenter;
	}

	@Override
	protected void initData() {
		// The same beginLoad also serves the retry tap on the loading text.
		beginLoad();
	}

	@Override
	protected void initSelf() {
		needTop(true);
		needBack(true);
		setTv_title(getResources().getString(R.string.expert_orderdetail_tip));//订单详情
		
		orderId = getIntent().getStringExtra("orderid");
		shifulayout = initViewById(R.id.shifulayout);
		face = (ImageView) initViewById(R.id.face);
		ordername = (CustomFontTextView) initViewById(R.id.ordername);
		orderprice = (CustomFontTextView) initViewById(R.id.orderprice);
		expertname = (CustomFontTextView) initViewById(R.id.expertname);
		ordernum = (CustomFontTextView) initViewById(R.id.ordernum);
		ordertime = (CustomFontTextView) initViewById(R.id.ordertime);
		ordertotalprice = (CustomFontTextView) initViewById(R.id.ordertotalprice);
		ordershifuprice = (CustomFontTextView) initViewById(R.id.ordershifuprice);
		youhuinum = (CustomFontTextView) initViewById(R.id.youhuinum);
		coupon = initViewById(R.id.coupon);
		youhuiinfo = (CustomFontTextView) initViewById(R.id.youhuiinfo);
		orderstatustip = (CustomFontTextView) initViewById(R.id.orderstatustip);
		paylayout = initViewById(R.id.paylayout);
		statuslayout = initViewById(R.id.statuslayout);
		timetip = (CustomFontTextView) initViewById(R.id.timetip);
		infolayout = initViewById(R.id.infolayout);
		loading = (CustomFontTextView) initViewById(R.id.loading);
		
		loading.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The tag is 1 while a request runs (set by beginLoad) and 2 after fail();
				// fail(String) leaves it as it was, so only a tag of 2 makes a tap reload.
				int tag = (int) v.getTag();
				// 2为加载失败，点击重新加载
				if (tag == 2) {
					beginLoad();
				}
			}
		});
		
		// Request code 1 is the one matched in onActivityResult, where the picked coupon or the
		// "notuse" choice comes back.
		coupon.setOnClickListener(view -> {
			Intent intent = new Intent(ExpertOrderDetailActivity.this, ExpertCouponActivity.class);
			intent.putExtra("ischoose", "1");
			startActivityForResult(intent, 1);
		});
					
		// Both pay buttons read mOrderEntity and couponId at tap time, so the coupon chosen last
		// is sent. Only a success changes the screen, through paySucc; failure and cancel leave it
		// as it is.
		initViewById(R.id.zhifubao).setOnClickListener(view -> Payer.getInstance().expertPay(ExpertOrderDetailActivity.this, mOrderEntity.getId(), couponId, new AliPayListener() {
			
			@Override
			public void buySucc(int buyId, int buyItemId) {
				paySucc(buyId,buyItemId);
			}
			
			@Override
			public void buyFail(int buyId, int buyItemId) {
				
			}
			
			@Override
			public void buyCancel(int buyId, int buyItemId) {
				
			}
		}));
		
		initViewById(R.id.weixin).setOnClickListener(view -> WXPayer.getInstance().expertPay(ExpertOrderDetailActivity.this, mOrderEntity.getId(), couponId, new WXPayListener() {
			
			@Override
			public void buySucc(int buyId, int buyItemId) {
				paySucc(buyId,buyItemId);
			}
			
			@Override
			public void buyFail(int buyId, int buyItemId) {
				
			}
			
			@Override
			public void buyCancel(int buyId, int buyItemId) {
				
			}
		}));
		
		mHandler = new Handler(this);
	}

	/**
	 * Puts the screen back into the loading state; tag 1 keeps a tap on the loading text from
	 * starting a second request while this one runs.
	 */
	private void beginLoad() {
		infolayout.setVisibility(View.GONE);
		loading.setVisibility(View.VISIBLE);
		loading.setTag(1);
		loading.setText(R.string.expert_orderdetail_loaidngtip);
		mExpertOrderPresenter.setOrderid(orderId);
		mExpertOrderPresenter.startRequestByCode(RequestCode.REQUEST_EXPERT_ORDER);
	}
	
	/**
	 * 更新优惠信息
	 */
	private void updateCoupon(){
		
		// Price summary: couponId "-2" keeps the full price, a held coupon is subtracted and its
		// id becomes couponId, and no coupon sets couponId to "-1". Example: price 99 with coupon
		// price 10 shows a discount of "¥10.0" and a paid amount of "¥89.0". If the coupon price
		// can't be parsed, the paid amount shows 0.
		BigDecimal totalprice = new BigDecimal(mOrderEntity.getPrice());
		float reqshifuprice = totalprice.floatValue();
		float reqyouhuiprice = 0f;
		if ("-2".equals(couponId)) {//没用优惠券
			youhuiinfo.setText(R.string.expert_orderdetail_notusecoupon);
		} else {
			if (mExpertCouponEntity != null) {//使用优惠券了
				couponId = mExpertCouponEntity.getId();
				youhuiinfo.setText(String.format(getResources().getString(R.string.expert_orderdetail_usecoupontip), mExpertCouponEntity.getChoosetip()));
				youhuinum.setText(mExpertCouponEntity.getPricetip());
				try {
					BigDecimal couponprice = new BigDecimal(mExpertCouponEntity.getPrice());
					reqyouhuiprice = couponprice.floatValue();
					BigDecimal shifuprice = totalprice.subtract(couponprice);
					reqshifuprice = shifuprice.floatValue();
				} catch (Exception e) {
					e.printStackTrace();
					reqshifuprice = 0f;
				}
			} else {//没有优惠券
				couponId = "-1";
				youhuiinfo.setText(R.string.expert_orderdetail_nousecoupontip);
			}
		}
		// This always overwrites the discount text set from the coupon's pricetip: a positive
		// discount shows as ¥ plus the float value, otherwise the field is emptied.
		if (reqyouhuiprice > 0f) {
			youhuinum.setText("¥" + reqyouhuiprice);
		} else {
			youhuinum.setText("");
		}
		ordershifuprice.setText("¥" + reqshifuprice);
	}

	/**
	 * 支付成功
	 * @param buyId
	 * @param buyItemId
	 */
	private void paySucc(int buyId, int buyItemId) {
		// Cancelling the timer first means no further tick counts down to the cancelled state. The
		// order is then marked paid locally as status "1" and the coupon row is locked. Order type
		// "1" also opens a RongIM private chat with the expert's user id and name.
		if (mTimer != null){
			mTimer.cancel();
			
		}
		mOrderEntity.setOrderstatus("1");
		mOrderEntity.setOrderstatustip(getResources().getString(R.string.expert_orderdetail_payedsucctip));//已支付
		canNotPayStatus(false,false);
		updateOrderCoupon();
		if ("1".equals(mOrderEntity.getOrdertype())) {
			RongIM.getInstance().startPrivateChat(ExpertOrderDetailActivity.this, mOrderEntity.getExpertuserid(), mOrderEntity.getExpertname());
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_expertorder_detail;
	}

	@Override
	public void fail(String failinfo) {
		// Shows the given message in place of the details; unlike fail(), it does not change the
		// tag that controls the retry tap.
		infolayout.setVisibility(View.GONE);
		loading.setVisibility(View.VISIBLE);
		loading.setText(failinfo);
	}

	@Override
	public void success(String resultinfo) {
		
	}

	@Override
	public void fail() {
		infolayout.setVisibility(View.GONE);
		loading.setVisibility(View.VISIBLE);
		// Tag 2 makes a tap on this message call beginLoad again.
		loading.setTag(2);
		loading.setText(R.string.expert_orderdetail_failtip);
	}

	@Override
	public void orderSucc(OrderEntity mOrderEntity) {
		this.mOrderEntity = mOrderEntity;
		infolayout.setVisibility(View.VISIBLE);
		loading.setVisibility(View.GONE);
		PublicUtils.setImage(this, face, this.mOrderEntity.getExpertface(), 0, 0, 0, true, true);
		ordername.setText(this.mOrderEntity.getName());
		orderprice.setText(this.mOrderEntity.getPricetip());
		expertname.setText(this.mOrderEntity.getExpertname());
		ordernum.setText(this.mOrderEntity.getOrdernum());
		ordertime.setText(this.mOrderEntity.getTimestr());
		ordertotalprice.setText(this.mOrderEntity.getPricetip());
		
		if ("0".equals(this.mOrderEntity.getOrderstatus())) {//待支付
			
			try {
				// A remaining time that can't be parsed counts as zero, so the order is shown as
				// expired and cancelled.
				remainsec = Long.parseLong(this.mOrderEntity.getRemainsec());
			} catch (Exception e) {
				e.printStackTrace();
				remainsec = 0;
			}
			
			if (remainsec > 0) {//可支付
				canPayStatus();
				// initData splits remainsec and draws the full time once; the Timer's first run at
				// delay 0 then posts the first one-second decrement straight away.
				initData(remainsec);
				mTimer = new Timer();
				mTimer.schedule(new TimerTask() {
					
					@Override
					public void run() {
						// Runs on the Timer's background thread, first at once and then every 1000
						// ms. startCount is posted to mHandler, so the counters and the text are
						// both changed on the thread that created mHandler in initSelf. Once
						// secondNotAlready is false, the next tick cancels the timer.
						if (secondNotAlready){
							mHandler.post(() -> startCount());
						}else{
							mTimer.cancel();
						}
					}
				}, 0,1000);
			} else {
				canNotPayStatus(true,true);
			}
		} else if ("-1".equals(this.mOrderEntity.getOrderstatus())) {//订单取消
			canNotPayStatus(true,false);
		} else {//已支付
			canNotPayStatus(false,false);
			updateOrderCoupon();
		}
		
		// Runs after the status branch and overrides it when the signed-in user's id equals the
		// expert's id: the expert sees only the status text, with no pay buttons, countdown,
		// coupon or paid amount.
		if (mOrderEntity.getExpertuserid().equals(String.valueOf(UserInfoUtils.sUserInfo.getUserId()))) {
			paylayout.setVisibility(View.GONE);
			statuslayout.setVisibility(View.VISIBLE);
			orderstatustip.setText(this.mOrderEntity.getOrderstatustip());
			timetip.setVisibility(View.GONE);
			coupon.setVisibility(View.GONE);
			shifulayout.setVisibility(View.GONE);
			
		}
		
	}

	/**
	 * 该订单可支付状态
	 */
	private void canPayStatus() {
		// Shows the payment controls and countdown, and preselects the first coupon offered with
		// the order, if any, before the summary is drawn.
		paylayout.setVisibility(View.VISIBLE);
		coupon.setVisibility(View.VISIBLE);
		statuslayout.setVisibility(View.GONE);
		timetip.setVisibility(View.VISIBLE);
		ArrayList<ExpertCouponEntity> coupons = mOrderEntity.getCoupons();
		if (coupons != null && coupons.size() > 0){
			mExpertCouponEntity = coupons.get(0);
		}
		updateOrderCoupon();
	}

	/**
	 * 更新订单优惠信息
	 */
	private void updateOrderCoupon() {
		// With a non-empty list the held coupon becomes the order's first coupon; a null or empty
		// list keeps the current one. updateCoupon then redraws the summary and leaves a "-2"
		// choice as it is.
		ArrayList<ExpertCouponEntity> coupons = mOrderEntity.getCoupons();
		if (coupons != null && coupons.size() > 0){
			mExpertCouponEntity = coupons.get(0);
		}
		updateCoupon();
	}

	/**
	 * 该订单不可支付状态
	 */
	private void canNotPayStatus(boolean self,boolean timeover) {
		// Hides payment and countdown and shows the status text. With the first flag true, the
		// coupon and paid rows are hidden and the text is the cancel tip when the second flag is
		// true, or the order's own tip otherwise. With the first flag false, the coupon row stays
		// visible but can't be tapped and youhuinum loses its compound drawables.
		paylayout.setVisibility(View.GONE);
		statuslayout.setVisibility(View.VISIBLE);
		orderstatustip.setText(mOrderEntity.getOrderstatustip());
		timetip.setVisibility(View.GONE);
		if (self){
			coupon.setVisibility(View.GONE);
			shifulayout.setVisibility(View.GONE);
			orderstatustip.setText(R.string.expert_orderdetail_canceltip);
			if (!timeover){
				orderstatustip.setText(mOrderEntity.getOrderstatustip());
			}
		}else{
			coupon.setVisibility(View.VISIBLE);
			coupon.setClickable(false);
			youhuinum.setCompoundDrawables(null, null, null, null);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A "notuse" value of "1" sets couponId to "-2". Otherwise the returned "coupon" extra
		// becomes the held coupon and updateCoupon copies its id into couponId; a null extra leads
		// to the no-coupon text and "-1".
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				String notuse = data.getStringExtra("notuse");
				System.out.println("@@@notuse-->>"+notuse);
				if ("1".equals(notuse)) {
					couponId = "-2";
				} else {
					couponId = "-1";
					ExpertCouponEntity expertCouponEntity = (ExpertCouponEntity) data.getSerializableExtra("coupon");
					System.out.println("@@@expertCouponEntity-->>"+expertCouponEntity);
					mExpertCouponEntity = expertCouponEntity;
				}
				updateCoupon();
			}
		}
	}
	
	private void initData(long remainsec) {

		resetData();

		// Each flag is set once its unit is reached. Example: 90061 s gives 1 day, 1 hour, 1
		// minute and 1 second. Exactly 86400 s stays as 24 hours with no day, because the day
		// check is hour > 24.
		if (remainsec > 0) {
			secondNotAlready = true;
			this.second = remainsec;
			if (this.second >= 60) {
				minuteNotAlready = true;
				this.minute = this.second / 60;
				this.second = this.second % 60;
				if (this.minute >= 60) {
					hourNotAlready = true;
					this.hour = this.minute / 60;
					this.minute = this.minute % 60;
					if (this.hour > 24) {
						dayNotAlready = true;
						this.day = this.hour / 24;
						this.hour = this.hour % 24;
					}
				}
			}
		}

		// Draws the starting time at once, before the first tick.
		mHandler.sendEmptyMessage(0);

	}

	private void resetData() {
		// Clears every counter and flag so a repeated initData starts from zero.
		day = 0;
		hour = 0;
		minute = 0;
		second = 0;
		dayNotAlready = false;
		hourNotAlready = false;
		minuteNotAlready = false;
		secondNotAlready = false;
	}

	public void startCount() {

		// Subtracts one second, borrowing from the next larger unit when the current one is 0, up
		// to days. A unit's flag clears when it hits 0 and no larger unit remains, so
		// secondNotAlready drops only when the whole time is spent. Example: 61 s is 1:01, then
		// 1:00, then 0:59 (minute flag cleared), down to 0:00; there the second flag clears and
		// the next timer run cancels the timer.
		if (secondNotAlready) {
			if (second > 0) {
				second--;
				if (second == 0) {
					if (!minuteNotAlready) {
						secondNotAlready = false;
					}
				}
			} else {
				if (minuteNotAlready) {
					if (minute > 0) {
						minute--;
						second = 59;
						if (minute == 0) {
							if (!hourNotAlready) {
								minuteNotAlready = false;
							}
						}
					} else {
						if (hourNotAlready) {
							if (hour > 0) {
								hour--;
								minute = 59;
								second = 59;
								if (hour == 0) {
									if (!dayNotAlready) {
										hourNotAlready = false;
									}
								}
							} else {
								if (dayNotAlready) {

									day--;
									hour = 23;
									minute = 59;
									second = 59;

									if (day == 0) {
										dayNotAlready = false;
									}
								}

							}

						}
					}
				}
			}
		}
		// Redraws after every tick; at 0:00 this redraw is what moves the screen to the cancelled
		// state through getRemainTimeTip.
		mHandler.sendEmptyMessage(0);
	}
	
	private String getRemainTimeTip(){
		// The text starts at the largest non-zero unit (minute 5 and second 3 give "5分钟3秒") and is
		// wrapped in the overtimetip format. When all four units are 0 it returns the plain cancel
		// tip and calls canNotPayStatus(true, true), so every redraw at zero reapplies the
		// cancelled layout.
		String tip = "";
		boolean session = true;
		if (day > 0) {
			tip = day + "天" + hour + "小时" + minute + "分钟" + second + "秒";
		} else if (hour > 0){
			tip = hour + "小时" + minute + "分钟" + second + "秒";
		} else if (minute > 0){
			tip = minute + "分钟" + second + "秒";
		} else if (second > 0){
			tip = second + "秒";
		} else {
			session = false;
			tip = getResources().getString(R.string.expert_ordercancel_tip);//订单已取消
			canNotPayStatus(true,true);
		}
		if (session){
			tip = String.format(getResources().getString(R.string.expert_orderdetail_overtimetip), tip);
		}
		return tip;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops further posts to mHandler once the activity is gone.
		if (mTimer != null) {
			mTimer.cancel();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == 0){
			timetip.setText(getRemainTimeTip());
		}
		// Returning false lets the Handler's own handleMessage run after this callback, as
		// Handler.Callback defines.
		return false;
	}
}
