/*
 * Lets the user pick cards for one spread by hand and then starts the game with those picks. A
 * MatrixPresenter loads the spread for matrixid. succ stores it, and initTheMatrix builds one
 * absolutely positioned card view per position. Tapping a card opens PickFreeActivity with request
 * code 100, and onActivityResult shows the chosen face and updates the picked count. The positions
 * live in the static cards map, keyed by idx, where an index of "-1" means not yet picked. When
 * none is left, the start button checks membership, purchase and login before launching
 * TarotGameActivity.
 */
package com.galnovel.fortunetarot.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galnovel.ad.AdUtils;
import com.galnovel.buy.BuyUtils;
import com.galnovel.fortunetarot.R;
import com.galnovel.fortunetarot.comm.Config;
import com.galnovel.fortunetarot.controller.PickFreeActivity;
import com.galnovel.fortunetarot.entity.MatrixEntity;
import com.galnovel.fortunetarot.entity.MatrixTypeEntity;
import com.galnovel.fortunetarot.http.ResponseHandler;
import com.galnovel.fortunetarot.http.request.RequestCode;
import com.galnovel.fortunetarot.presenter.BasePresenter;
import com.galnovel.fortunetarot.presenter.MatrixPresenter;
import com.galnovel.fortunetarot.util.AndroidUtil;
import com.galnovel.fortunetarot.util.DialogFactory;
import com.galnovel.fortunetarot.util.JsonUtils;
import com.galnovel.fortunetarot.view.MatrixView;
import com.galnovel.fortunetarot.widget.CustomFontTextView;
import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.SPUtil;
import com.galnovel.zyytarot.TarotGameActivity;
import com.galnovel.zyytarot.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class PickFreeCardsFragment extends BaseFragment implements MatrixView, ResponseHandler{
	/**
	 * Set by succ. initTheMatrix, initCards and onActivityResult all read it, so none of them may
	 * run before a successful load.
	 */
	public  MatrixEntity matrixEntity;
	private ScrollView mScrollView = null;
	private FrameLayout contentlayout=null;
	public boolean isOpen = false;
	private LayoutInflater mLayoutInflater = null;

	private boolean isScrollHelper = false;
	private View begin_taroter_layout = null;
	private boolean isExample = false;
	private EditText taroter_edittext;
	public String className = null;
	private View detailView=null;
	private CustomFontTextView record_loading_tip=null;
	private RelativeLayout begin_taroter;
	private MatrixPresenter mMatrixPresenter=null;
	/**
	 * Face ImageView for each card idx, filled by initCards and drawn into by onActivityResult.
	 */
	private HashMap<String, ImageView> cardImages;
	/**
	 * Static, so every instance shares it, and each initCards replaces it with a new map.
	 */
	public static HashMap<String, MatrixEntity.Card> cards;
	/**
	 * 1 and 2 pick other icon and card-back art. Any other value uses the default back.
	 */
	private int cardType=0;
	private String matrixid;
	private CustomFontTextView customFontTextView_action;
	public PickFreeCardsFragment() {
	}

	public  PickFreeCardsFragment(String matrixidKey,int cardtype) {
		this.matrixid=matrixidKey;
		this.cardType=cardtype;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_pickfree_cards, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
	}

	private void initView(View view) {
		detailView=view;
		mLayoutInflater = LayoutInflater.from(getActivity());
		isExample = getActivity().getIntent().getBooleanExtra("isexample", false);
		mScrollView = (ScrollView) initViewById(detailView, R.id.scrollview);
		record_loading_tip=(CustomFontTextView)initViewById(detailView, R.id.record_loading_tip);
		contentlayout= (FrameLayout)initViewById(detailView, R.id.contentlayout);
		begin_taroter_layout= initViewById(detailView, R.id.begin_taroter_layout);
		customFontTextView_action=initViewById(detailView, R.id.customFontTextView_action);
		ImageView top_icon=initViewById(detailView, R.id.top_icon);
		if(this.cardType==1){
			top_icon.setImageResource(R.mipmap.lenormand_topicon);
		}else
		if(this.cardType==2){
			top_icon.setImageResource(R.mipmap.orcale_topicon);
		}
		initHelper();
		record_loading_tip.setVisibility(View.VISIBLE);
		record_loading_tip.setText(R.string.taroter_daanloading_tip);
		record_loading_tip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMatrix();
			}
		});
		// Only the loading tip is visible until succ brings the spread.
		mScrollView.setVisibility(View.GONE);
		contentlayout.setVisibility(View.GONE);
		try {
			ApplicationInfo appInfo  = getActivity().getPackageManager().getApplicationInfo( getActivity().getPackageName(), PackageManager.GET_META_DATA);
			String msg = appInfo.metaData.getString("UMENG_CHANNEL");
		} catch (Exception e) {
			e.printStackTrace();
		}
		loadMatrix();
	}
	private void loadMatrix() {
		// Not clickable while the request runs, so repeated taps do not send duplicate requests.
		// A failure makes it clickable again.
		record_loading_tip.setClickable(false);
		record_loading_tip.setText(R.string.taroter_daanloading_tip);
		mMatrixPresenter.startRequestByCode(RequestCode.REQUEST_MATRIXINFO);
	}

	@Override
	protected <T extends View> T initViewById(View rootView, int layoutId) {
		return (T) rootView.findViewById(layoutId);
	}

	@Override
	BasePresenter setPresenter() {
		// loadMatrix uses this presenter, so setPresenter must already have run when initView
		// starts.
		mMatrixPresenter = new MatrixPresenter(this, matrixid);
		mMatrixPresenter.setMatrixView(this);
		mMatrixPresenter.setmResponseHandler(this);
		return mMatrixPresenter;
	}

	@Override
	public void success(String result) {
	}

	/**
	 * A failed request makes the tip tappable again, so a tap retries.
	 */
	@Override
	public void fail() {
		record_loading_tip.setClickable(true);
		record_loading_tip.setText(R.string.tarot_clickreload);
	}

	@Override
	public void fail(String message) {
		fail();
	}

	/**
	 * The counter starts at 0 of the spread's card count. onActivityResult raises it as picks come
	 * in.
	 */
	private void initTheMatrix() {
		record_loading_tip.setVisibility(View.GONE);
		mScrollView.setVisibility(View.VISIBLE);
		contentlayout.setVisibility(View.VISIBLE);
		customFontTextView_action.setText(getString(R.string.pick_card_kaipai,0,matrixEntity.getCards().size()));
		begin_taroter = (RelativeLayout) initViewById(detailView, R.id.begin_taroter);
		begin_taroter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Counts positions still unpicked, whose index is "-1".
				int count = 0;
				Iterator entries = cards.keySet().iterator();
				while (entries.hasNext()) {
					String key = (String)entries.next();
					MatrixEntity.Card card = cards.get(key);
					if("-1".equals(card.getIndex()))count++;
				}
				// All cards, sorted by numeric idx, so "10" comes after "2". A non-numeric idx
				// makes parseInt throw NumberFormatException.
				final ArrayList<MatrixEntity.Card> newCards = new ArrayList<>();
				entries = cards.keySet().iterator();
				while (entries.hasNext()) {
					String key = (String)entries.next();
					MatrixEntity.Card card = cards.get(key);
					newCards.add(card);
				}
				Collections.sort(newCards, new Comparator<MatrixEntity.Card>() {
					@Override
					public int compare(MatrixEntity.Card o1, MatrixEntity.Card o2) {
						return Integer.parseInt(o1.getIdx())-Integer.parseInt(o2.getIdx());
					}
				});
				if(count==0){
					// When the spread has an entry, the fifth '#'-separated field of its first '@'
					// segment is read. Only "1" can block direct opening. A missing entry keeps
					// "0", which opens directly.
					String str=Config.sCardResMap.get(matrixid);
					String buyMatrix="0";
					if(!TextUtils.isEmpty(str)){
						String [] strarr=str.split("@");
						String [] strarr2=	strarr[0].split("#");
						buyMatrix=strarr2[4];
					}
					// 会员、好评或无需购买的牌阵可直接开牌
					boolean openFlag=AdUtils.isMember||String.valueOf(matrixid).equals(SPUtil.get(getActivity(),"good_matrixid_key","-1"))||PublicUtils.isSpecialHaoPing(getActivity())||PublicUtils.isDefaultFree||(!"1".equals(buyMatrix));
					// Any one of these flags opens the game at once.
					if(openFlag){
						openRealGame(JsonUtils.entityToJsonString(newCards));
					}else{
						// Without the per-spread checks, a logged-in user still opens if any flag
						// here holds, with isHWV1CT checked only on this path. Otherwise the
						// purchase screen opens with channel "pickfree". A user who is not logged
						// in gets the login dialog.
						if(UserInfoUtils.isLogined()){
							if(AdUtils.isMember||PublicUtils.isSpecialHaoPing(getActivity())||PublicUtils.isDefaultFree||PublicUtils.isHWV1CT(getActivity())){
								openRealGame(JsonUtils.entityToJsonString(newCards));
							}else{
								PublicUtils.sBuyChannel="pickfree";
								BuyUtils.gotoBuy(getActivity());
							}
						}else{
							DialogFactory.getInstance().gotoLogin(getActivity());
						}
					}
				}else{
					// For example, with 2 positions still unpicked, the toast shows 2.
					PublicUtils.toastInfo(getActivity(), getString(R.string.pick_card_pktip,count));
				}
			}
		});
		initCards();
	}

	/**
	 * Sends the sorted picks as a JSON string together with the spread, card type and the stored
	 * 78-mode setting ("-1" if unset). It then finishes the current activity.
	 */
	private void openRealGame(String cards) {
		Intent intent = new Intent(getActivity(), TarotGameActivity.class);
		intent.putExtra("zhanbutypekey", "1");
		intent.putExtra("matrixid", matrixid);
		intent.putExtra("gametype", 2);
		intent.putExtra("pickfree", cards);
		intent.putExtra("gamecardtype", cardType);
		intent.putExtra(
				"is_78mode_key",
				SPUtil.get(getActivity(), "is_78mode_key", "-1")
						.toString());
		// Reuses an existing TarotGameActivity on top of the stack and clears anything above it,
		// instead of stacking a second copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		getActivity().startActivity(intent);
		getActivity().finish();
	}

	@Override
	public void succ(MatrixEntity matrix) {
		matrixEntity=matrix;
		initTheMatrix();
	}

	@Override
	public void succ(List<MatrixTypeEntity> matrix) {

	}
	/**
	 * Lays cards out on a virtual background that is 850/480 of the screen width tall. Each card
	 * is placed by its fractional x and y centre, and the whole layout is shifted up so the
	 * highest card starts one top padding below the layout's top.
	 */
	private void initCards() {
		cards=new HashMap<>();
		cardImages=new HashMap<>();

		CardClickListener listener=new CardClickListener();
		int screenWidth=AndroidUtil.getScreenParams(getActivity())[0];
		int screenHeight=AndroidUtil.getScreenParams(getActivity())[1];

		// For a 1080 px wide screen, backgroundHeight = (int)(1080/480*850) = 1912.
		int topselHeight=850;
		int backgroundHeight=(int)(screenWidth/480.f*topselHeight);
		float topPedding=getResources().getDimensionPixelSize(R.dimen.public_42);

		// Sentinel for "no card seen". If the spread has no cards, realTopNum stays 0.
		float minTopY=100000;
		for(MatrixEntity.Card card:matrixEntity.getCards()){
			// For width 1080, (int)(1080/5.5) = 196 px wide, and (int)(196*290/200) = 284 px tall.
			// This uses the same formula as the layout loop below.
			int cardHeightPixels=(int)((int)(screenWidth/5.5f)*290f/200);
			float y=0.2f;
			try{
				y= Float.parseFloat(card.getY());// y
			}catch (Exception e){
				e.printStackTrace();
			}
			// At y=0.2: (int)(0.2*1912 - 142) = 240, the top of a card centred at 20% of the
			// background.
			int topDistance= (int)(y*backgroundHeight-cardHeightPixels/2f);
			if(topDistance<minTopY)minTopY=topDistance;
		}
		// 以最靠上的卡牌为基准，整体上移
		int realTopNum=0;
		if(minTopY!=100000){
			// With the highest top at 240 and padding P, every card moves up by 240-P, so that
			// card's top lands on P.
			realTopNum=(int)(minTopY-topPedding);
		}

		// The longest description sets one text size for all cards, with a floor of 5 characters.
		// At width 196, descriptions of up to 5 characters get 39.2 px text, and a longest of 7
		// gives 28 px.
		float lmax_width=5;
		for(MatrixEntity.Card card:matrixEntity.getCards()){
			if(card.getDesc().length()>lmax_width){
				lmax_width=card.getDesc().length();
			}
		}

		System.out.println("@@@111-->maxTextLength>>"+lmax_width);
		for(MatrixEntity.Card card:matrixEntity.getCards()){
			cards.put(card.getIdx(), card);
			int cardWidthPixels=(int)(screenWidth/5.5f);

			int cardHeightPixels=(int)((cardWidthPixels)*290f/200);
			int cardPound=(int)((cardWidthPixels)/23);

			float mtext_px=(cardWidthPixels)/lmax_width;

			// At width 196: (int)(196/5*8/30) + (int)39.2 = 10 + 39 = 49 px below the card for the
			// label.
			int textHeight=(int)(cardWidthPixels/5f*8/30)+(int)mtext_px;

			// A parse failure keeps 0.2 for the value that failed and for any not parsed yet. If x
			// fails, y also stays 0.2.
			float x=0.2f,y=0.2f;
			try{
				x= Float.parseFloat(card.getX());// x
				y= Float.parseFloat(card.getY());// y
			}catch (Exception e){
				e.printStackTrace();
			}
			int leftDistance= (int)(x*screenWidth-cardWidthPixels/2f);

			int topDistance= (int)(y*backgroundHeight-cardHeightPixels/2f);
			topDistance=topDistance-realTopNum;


			FrameLayout frameLayout=new FrameLayout(getActivity());
			// The frame holds the card plus its label, so its height is
			// cardHeightPixels+textHeight.
			FrameLayout.LayoutParams tmpFrameLayoutL=new FrameLayout.LayoutParams(cardWidthPixels,cardHeightPixels+textHeight);
			tmpFrameLayoutL.topMargin=topDistance;
			tmpFrameLayoutL.leftMargin=leftDistance;

			ImageView cardback=new ImageView(getActivity());
			FrameLayout.LayoutParams cardbackLayoutL=new FrameLayout.LayoutParams(cardWidthPixels,cardHeightPixels);
			if(this.cardType==1){
				cardback.setBackgroundResource(R.drawable.tarot_pai_back_1);
			}else
			if(this.cardType==2){
				cardback.setBackgroundResource(R.drawable.tarot_pai_back_2);
			}else{
				cardback.setBackgroundResource(R.drawable.tarot_pai_back);
			}
			ImageView cardface=new ImageView(getActivity());
			cardface.setTag("0");
			// The face is inset by cardPound on every side so the back shows as a border. At width
			// 196 that is 8 px, giving a 180x268 face.
			FrameLayout.LayoutParams cardfaceLayoutL=new FrameLayout.LayoutParams(cardWidthPixels-cardPound*2,cardHeightPixels-cardPound*2);
			cardfaceLayoutL.topMargin=cardPound;
			cardfaceLayoutL.leftMargin=cardPound;
			cardface.setScaleType(ImageView.ScaleType.FIT_XY);
			cardImages.put(card.getIdx(), cardface);

			TextView cardDesc=new TextView(getActivity());
			cardDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX,mtext_px);
			cardDesc.setTextColor(getResources().getColor(R.color.detail_title_color));
			cardDesc.setText(card.getDesc());
			cardDesc.setSingleLine(true);
			cardDesc.setEllipsize(TextUtils.TruncateAt.END);
			cardDesc.setTypeface(PublicUtils.getTypeFace("font_italics.ttf"));
			FrameLayout.LayoutParams cardDescLayoutL=new FrameLayout.LayoutParams(cardWidthPixels,textHeight);
			cardDescLayoutL.gravity=Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
			cardDesc.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);
			frameLayout.addView(cardback,cardbackLayoutL);
			frameLayout.addView(cardface,cardfaceLayoutL);
			frameLayout.addView(cardDesc,cardDescLayoutL);

			// The listener reads the card back from this tag.
			frameLayout.setTag(R.id.tag_one,card);
			frameLayout.setOnClickListener(listener);
			contentlayout.addView(frameLayout,tmpFrameLayoutL);
		}
	}

	class CardClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// The tag set in initCards gives the card for the tapped frame. Request code 100 must
			// match the check in onActivityResult.
			MatrixEntity.Card card=(MatrixEntity.Card)v.getTag(R.id.tag_one);
			Intent intent=new Intent(getActivity(),PickFreeActivity.class);
			intent.putExtra("selectidx",card.getIdx());
			intent.putExtra("cardtype",cardType);
			startActivityForResult(intent,100);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	/**
	 * 初始化屏幕宽高尺寸
	 */
	private void initHelper() {
		// Writes the screen size into static fields of Utils before any card layout is built.
		Utils.SCREEN_WIDTH=AndroidUtil.getScreenParams(getActivity())[0];
		Utils.SCREEN_HEIGHT=AndroidUtil.getScreenParams(getActivity())[1];
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 100 with RESULT_OK is handled. A cancelled pick changes nothing.
		if(requestCode==100&&resultCode== Activity.RESULT_OK){
			String idx=data.getStringExtra("selectidx");
			// The card is read back from the shared static map, so its index and position are
			// whatever that entry holds now.
			MatrixEntity.Card card=cards.get(idx);
			// Tries the bundled asset "cards/<type>/<category>/c<index>.jpg" first, and uses
			// PublicUtils.getCardSmallImg when that asset is missing.
			String path="file:///android_asset/cards/"+cardType+"/"+ PublicUtils.getCardLeiBie(String.valueOf(cardType)) +"/c"+(card.getIndex()+".jpg");
			boolean isCardImageFileExist=PublicUtils.isAssetFileExists(getActivity(),path);
			if(!isCardImageFileExist){
				path=PublicUtils.getCardSmallImg(String.valueOf(cardType),String.valueOf(card.getIndex()));
			}
			Glide.with(this).load(path).into(cardImages.get(card.getIdx()));
			// A position of "1" shows the face upside down. Any other value resets it to 0,
			// because the same ImageView may have been turned by an earlier pick.
			if("1".equals(card.getPosition())) {
				cardImages.get(card.getIdx()).setRotation(180);
			}else{
				cardImages.get(card.getIdx()).setRotation(0);
			}

			// Counts the positions that are picked, the opposite of the start button's check. For
			// example, with 3 of 5 picked, the action text shows 3 and 5.
			int count = 0;
			Iterator entries = cards.keySet().iterator();
			while (entries.hasNext()) {
				String key = (String)entries.next();
				MatrixEntity.Card tmpcard = cards.get(key);
				if(!"-1".equals(tmpcard.getIndex()))count++;
			}
			customFontTextView_action.setText(getString(R.string.pick_card_kaipai,count,matrixEntity.getCards().size()));
		}
	}
}
