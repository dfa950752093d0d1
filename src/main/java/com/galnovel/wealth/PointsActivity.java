/*
 * Shows the user's level, points and avatar, a list of all levels, and how many points the next
 * level needs. The level list is requested through WealthUtils.userLevels at start; its reply
 * reaches handleMessage through mHandler, which replaces itemBeans, sorts it by id, refreshes
 * LevelListAdapter and calls updateLevelInfo. updateLevelInfo and onResume read the level and
 * points from UserInfoUtils.sUserInfo, so the figures are recomputed on each resume once the level
 * list is loaded.
 */
package com.galnovel.wealth;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.mission.MissionUtils;
import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.PublicImageLoader;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.views.RoundedImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 等级和积分界面
 * 
 */
public class PointsActivity extends FatherActivity implements Handler.Callback{
	private Handler mHandler = null;
	private ArrayList<LevelItemBean> itemBeans = new ArrayList<LevelItemBean>();
	private LevelListAdapter mListAdapter = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wealth_points_main);
		init();
	}
	
//===================================开始初始化===================================================
	private void init(){
		mHandler = new Handler(this);
		WealthUtils.userLevels(this, mHandler);
		initView();
	}
	
	private void initView(){
		((ImageButton) findViewById(R.id.back_imagebutton)).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}});
		
		View ranklayout = findViewById(R.id.rank_layout);
		View pointslayout = findViewById(R.id.points_layout);
		
		ranklayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("ismoney", 0);
				intent.setClass(PointsActivity.this, RankActivity.class);
				startActivity(intent);
			}
		});
		
		pointslayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				MissionUtils.gotoMission(PointsActivity.this);
			}
		});

		final RoundedImageView face_imageview = (RoundedImageView) findViewById(R.id.face_imageview);
		final ImageView noface_imageview = (ImageView) findViewById(R.id.noface_imageview);
		String id = UserInfoUtils.sUserInfo.getFaceUrl();
		String face = UserInfoUtils.sUserInfo.getFace();
		// A null or empty face skips loading and shows the placeholder view instead of the rounded
		// image.
		if(face != null && !"".equals(face)) {
			Drawable cachedVideoImage = PublicUtils.getImageLoader(this).loadDrawable(0, id,new PublicImageLoader.ImageCallback() {
				@Override
				public void loadProgress(int pos, String progress,String codeId) {
				}

				@Override
				public void imageLoaded(int pos, Drawable imageDrawable, String id) {
					if (face_imageview != null
							&& imageDrawable != null) {
						face_imageview.setImageBitmap(((BitmapDrawable) imageDrawable).getBitmap());
						face_imageview.setVisibility(View.VISIBLE);
						noface_imageview.setVisibility(View.INVISIBLE);
					} else {
						face_imageview.setVisibility(View.INVISIBLE);
						noface_imageview.setVisibility(View.VISIBLE);
					}
				}
			},false,face);

			// Each branch makes one of the two image views visible and hides the other, and the
			// callback follows the same rule when a load finishes.
			if (cachedVideoImage == null) {
				face_imageview.setVisibility(View.INVISIBLE);
				noface_imageview.setVisibility(View.VISIBLE);
			} else {
				face_imageview.setVisibility(View.VISIBLE);
				noface_imageview.setVisibility(View.INVISIBLE);
				face_imageview.setImageBitmap(((BitmapDrawable) cachedVideoImage).getBitmap());
			}
		} else {
			face_imageview.setVisibility(View.INVISIBLE);
			noface_imageview.setVisibility(View.VISIBLE);
		}
		
		TextView levelNameView = (TextView) findViewById(R.id.levelname_textview);
		String tip = String.format(getResources().getString(R.string.wealth_levelname_tip), UserInfoUtils.sUserInfo.getLevelName());
		SpannableStringBuilder ssb = new SpannableStringBuilder(tip);
		// Only characters 0 up to 5 of the formatted tip are colored white.
		ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), 0, 5, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		levelNameView.setText(ssb);
		ListView mLeveListView = (ListView) findViewById(R.id.level_listview);
		View view = LayoutInflater.from(this).inflate(R.layout.wealth_level_headview, null);
		// The header view is added before setAdapter, which older Android versions require.
		mLeveListView.addHeaderView(view);
		mListAdapter = new LevelListAdapter(this, itemBeans);
		mLeveListView.setAdapter(mListAdapter);
		
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == 1) {
			LevelBean mLevelBean = (LevelBean) msg.obj;
			// Replies with any other status leave the list and the level tip unchanged.
			if ("1".equals(mLevelBean.getStatus())) {
				itemBeans.clear();
				itemBeans.addAll(mLevelBean.itemBeans);
				Collections.sort(itemBeans, new Comparator<LevelItemBean>(){
					@Override
					public int compare(LevelItemBean left,
							LevelItemBean right) {
						// Sorts levels by ascending id, so the list reads from the lowest level
						// up.
						return left.id - right.id;
					}});
				mListAdapter.notifyDataSetChanged();
				updateLevelInfo();
			}
		}
		return false;
	}
	
	public void updateLevelInfo(){
		LevelItemBean currentLevelItem = null;
		LevelItemBean nextLevelItem = null;
		
		// Looks for the entry whose id equals the user's level and the one whose id is one higher;
		// with duplicate ids the last match wins.
		for(LevelItemBean item : itemBeans) {
			if(item.id == UserInfoUtils.sUserInfo.getLevel()){
				currentLevelItem = item;
				continue;
			}
			if(item.id == UserInfoUtils.sUserInfo.getLevel()+1){
				nextLevelItem = item;
				continue;
			}
		}
		
		TextView leveuplayout = (TextView) findViewById(R.id.leveluptip_textview);
		if(nextLevelItem != null 
				&& currentLevelItem!=null){
			// Example: the current level needs 100 points, the next needs 300 and the user has
			// 250, so needPoint is 50 and the bar is set to (150 / 200) * 100 = 75.
			int needPoint = nextLevelItem.points - UserInfoUtils.sUserInfo.getUserPoints();
			if(needPoint > 0){
				leveuplayout.setVisibility(View.VISIBLE);
				leveuplayout.setText(String.format(getResources().getString(R.string.wealth_levelup_tip), needPoint));
				
				int myPointsSub = UserInfoUtils.sUserInfo.getUserPoints()-currentLevelItem.points;
				int levelPointsSub = nextLevelItem.points - currentLevelItem.points;
				// The bar keeps its old value when the user has fewer points than the current
				// level needs, or when both levels need the same points, which also avoids a
				// division by zero.
				if(myPointsSub >=0 && levelPointsSub > 0) {
					((ProgressBar) findViewById(R.id.level_progress)).setProgress((int) (((float)myPointsSub/levelPointsSub)*100));
				}
			} else {
				// Once the user has at least the next level's points, the tip is hidden.
				leveuplayout.setVisibility(View.INVISIBLE);
			}
		} else {
			// The tip is also hidden when no entry has the next id or when the user's level is not
			// in the list.
			leveuplayout.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		((TextView) findViewById(R.id.levelinfo_textview)).setText(String.format(getResources().getString(R.string.wealth_levelinfo_tip)
				,UserInfoUtils.sUserInfo.getLevel(),UserInfoUtils.sUserInfo.getUserPoints()));
		// itemBeans stays empty until the level reply arrives, so the level tip is recomputed only
		// once levels are loaded; the level and points text above is redrawn on every resume.
		if(itemBeans.size()>0)
			updateLevelInfo();
	}
}
