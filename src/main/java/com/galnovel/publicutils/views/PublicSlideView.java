/*
 * Shows a banner half the screen width tall that pages through slide images and advances by
 * itself. init inflates the layout, hides the view and passes PublicUtils.getSlideItems a Handler
 * bound to this view. handleMessage takes the SlideBean reply; on success updateSlideView builds
 * one SlideItemView per item, plus a tip dot per item when there are several, then installs a
 * fresh adapter and starts a one-second Timer. Timer ticks arrive through the same Handler, so
 * currentPage, timeFlag and loopFlag are shared by ticks, tip clicks and page-change callbacks.
 */
package com.galnovel.publicutils.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.galnovel.publicutils.PublicImageLoader.ImageCallback;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.R;
import com.galnovel.publicutils.views.SlideBean.SlideItemBean;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class PublicSlideView extends LinearLayout implements Handler.Callback
{
	/**
	 * Message what value for timer ticks; it must differ from SlideBean.TAG because both are case
	 * labels in handleMessage.
	 */
	private final int SLIDE_TAG=2;	
	private Context mContext=null;
	private SlideItemOnClickListener mClickListener=null;
	private ArrayList<SlideItemView> slideViews=null;
	private LinearLayout slideTipLayout=null;
	private ViewPager slideViewPager=null;
	private SlideViewPagerAdapter mSlideViewPagerAdapter=null;
	private Handler mHandler=null;
	private int currentPage=0;
	private LayoutInflater mLayoutInflater=null;
	/**
	 * Ticks counted since the last page change; onPageSelected resets it, so a manual swipe
	 * restarts the wait.
	 */
	private int timeFlag=0;
	private final int timeSpace=4;//时间类轮播间隔
	private final int loopTime=3;//启动页类轮播次数
	/**
	 * Full cycles completed, counted each time auto-advance wraps to page 0; at loopTime the timer
	 * is cancelled and onAttachedToWindow will not restart it.
	 */
	private int loopFlag=0;
	/**
	 * Cleared by onDetachedFromWindow; handleMessage ignores ticks while it is null.
	 */
	private Timer mTimer=null;
	/**
	 * Set on the first successful update so later updates reuse the running timer instead of
	 * scheduling another.
	 */
	private boolean isAutoBegin=false;
	private SlideBean currentSlideBean=null;
	public PublicSlideView(Context context)
	{
		super(context);
		init(context);
	}
	
	public PublicSlideView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}
	
	public PublicSlideView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}
	
	public void setSlideItemClickListener(SlideItemOnClickListener li)
	{
		mClickListener=li;
	}
	
	private void init(Context context)
	{
		// Guards against a second run, so the layout is inflated and the slide request sent once
		// per instance.
		if(mContext==null)
		{
			mContext=context;
			mLayoutInflater=LayoutInflater.from(context);			
			View v=mLayoutInflater.inflate(R.layout.public_slide_view, null);
			this.addView(v);
			// Content and view are both screen width by half of it, e.g. 1080 px wide gives 1080
			// by 540.
			v.setLayoutParams(new LinearLayout.LayoutParams(PublicUtils.screenWidth, PublicUtils.screenWidth / 2));
			this.setLayoutParams(new LinearLayout.LayoutParams(PublicUtils.screenWidth, PublicUtils.screenWidth / 2));
			this.setVisibility(View.GONE);
			mHandler=new Handler(this);
			// handleMessage expects the reply as a SlideBean.TAG message whose obj is a SlideBean.
			PublicUtils.getSlideItems(mContext, mHandler);
			if(this.slideViews==null)
			{
				slideTipLayout=(LinearLayout) findViewById(R.id.slide_tip_layout);
				slideViewPager=(ViewPager) findViewById(R.id.slide_content);
				slideViews=new ArrayList<SlideItemView>();				
				mSlideViewPagerAdapter=new SlideViewPagerAdapter();
				slideViewPager.setAdapter(mSlideViewPagerAdapter);
				slideViewPager.setOnPageChangeListener(new SlidePageChangeListener());
			}
		}
	}
	
	/**
	 * The Timer thread only posts SLIDE_TAG every second; handleMessage counts these ticks to
	 * decide when to advance.
	 */
	private void beginAutoSlide()
	{
		mTimer=new Timer();
		TimerTask task = new TimerTask()
		{
			public void run()
			{
				Message msg = new Message();
				msg.what = SLIDE_TAG;
				mHandler.sendMessage(msg);
			}
		};		
		mTimer.schedule(task, 0, 1000);
	}
	
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// Resumes ticking after a reattach only if auto-slide had started, no timer is running and
		// fewer than loopTime cycles finished.
		if(isAutoBegin&&mTimer==null&&loopFlag<loopTime)
		{
			beginAutoSlide();
		}
	}
	
	@Override
	protected void onDetachedFromWindow()
	{
		// Cancelling and clearing the timer, then dropping queued ticks, stops paging while
		// detached and lets onAttachedToWindow start a new timer.
		if(mTimer!=null)
		{
			mTimer.cancel();
			mTimer=null;
		}
		mHandler.removeMessages(SLIDE_TAG);
		super.onDetachedFromWindow();
	}
	
	/**
	 * Null or empty beans are ignored and the current slides stay; otherwise every page and tip is
	 * rebuilt from bean.itemBeans.
	 */
	public void updateSlideView(SlideBean bean)
	{
		if(bean!=null&&bean.itemBeans.size()>0)
		{
			currentSlideBean=bean;
			this.setVisibility(View.VISIBLE);
			slideViews.clear();
			slideTipLayout.removeAllViews();
			for(int i=0;i<bean.itemBeans.size();i++)
			{
				SlideItemBean itemBean=bean.itemBeans.get(i);				
				final SlideItemView itemView=new SlideItemView(mContext);
				itemView.setScaleType(ScaleType.CENTER_CROP);
				itemView.itemBean=itemBean;
				slideViews.add(itemView);
				// Tip dots are created only for two or more items, so a single slide shows no
				// indicator.
				if(bean.itemBeans.size()>1)
				{
					itemView.tipView=mLayoutInflater.inflate(R.layout.public_slide_tip, null);					
					itemView.tipView.setTag(i);
					itemView.tipView.setOnClickListener(new OnClickListener()
					{
						
						@Override
						public void onClick(View v)
						{
							// The tag is the item's index, which becomes the page to show.
							int index=(Integer) v.getTag();
							currentPage=index;
							switchToCurrentPage();
						}
					});
					slideTipLayout.addView(itemView.tipView);
				}
			}
			// A new adapter makes the ViewPager rebuild its pages from the replaced slideViews.
			mSlideViewPagerAdapter=new SlideViewPagerAdapter();
			slideViewPager.setAdapter(mSlideViewPagerAdapter);
			switchToCurrentPage();
			if(!isAutoBegin)
			{
				isAutoBegin=true;
				beginAutoSlide();
			}
		}
	}
	
	private void switchToCurrentPage()//跳转到当前页
	{
		slideViewPager.setCurrentItem(currentPage);
		updateTip();
	}
	
	private void updateTip()
	{
		for(int i=0;i<slideViews.size();i++)
		{
			SlideItemView itemView=slideViews.get(i);
			if(itemView!=null&&itemView.tipView!=null)
			{
				ImageView tipIv=(ImageView) itemView.tipView.findViewById(R.id.tip_imageview);
				if(i==currentPage)
				{
					tipIv.setBackgroundResource(R.drawable.public_slide_selected);//选中
				}
				else
					tipIv.setBackgroundResource(R.drawable.public_slide_normal);//默认
			}
		}	
	}

	@Override
	public boolean handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case SlideBean.TAG:
			SlideBean bean=(SlideBean)msg.obj;
			String status=bean.getStatus();
			if(SlideBean.SUCC.equals(status))
			{
				updateSlideView(bean);
			} 
			break;
		case SLIDE_TAG:
			// Ticks still queued after a detach cleared the timer are dropped.
			if(mTimer==null)
				break;
			if(mSlideViewPagerAdapter.getCount()>0)//有可播放的图片
			{
				timeFlag++;
				int time=timeSpace;//时间切换普通时长
				// The first page of the first cycle waits loopTime extra ticks: 3 + 4 = 7 seconds
				// instead of 4.
				if(currentPage==0&&loopFlag==0)//第一个轮播项且还是第一次轮播
				{
					time=loopTime+timeSpace;
				}
				// Since every page change resets timeFlag, this fires after time ticks on the
				// current page; with 3 items: page 0 after 7 ticks, page 1 after 4, page 2 after
				// 4, then page 0 with loopFlag 1, waiting 4.
				if(timeFlag%time==0)//达到切换时长
				{
					currentPage++;//切换到下一页
					currentPage=currentPage%mSlideViewPagerAdapter.getCount();
					if(currentPage==0)//完全循环一次完成
					{
						loopFlag++;//循环次数加1
					}
					// After 3 cycles the timer stops, but the switch below still runs, so the show
					// ends on page 0.
					if(loopFlag>=loopTime)//切换次数满
					{
						mTimer.cancel();
					}
					switchToCurrentPage();
				}
			}
			else//无可播放的图片
			{
				mTimer.cancel();
			}
			break;
		}
		return false;
	}
	
	/**
	 * Page view that keeps its item bean and, when there are several items, its tip dot so
	 * updateTip can reach it.
	 */
	class SlideItemView extends ImageView
	{
		public View tipView=null;
		public SlideItemBean itemBean=null;
		public SlideItemView(Context context, AttributeSet attrs,
				int defStyle) {
			super(context, attrs, defStyle);
		}

		public SlideItemView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public SlideItemView(Context context) {
			super(context);
		}	
	}
	
	class SlidePageChangeListener implements OnPageChangeListener
	{
		@Override
		public void onPageScrollStateChanged(int arg0)
		{
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{
		}

		@Override
		public void onPageSelected(int index)
		{
			timeFlag=0;//切换项后重置时间标志
			currentPage=index;
			updateTip();//更新tip图标
		}
		
	}
	
	class SlideViewPagerAdapter extends PagerAdapter
	{
		@Override
		public void destroyItem(View container, int position, Object object)
		{
			// Position may lie beyond slideViews after updateSlideView replaced it with fewer
			// items, so removal is skipped then.
			if(position<slideViews.size())
				((ViewPager) container).removeView(slideViews.get(position));			
		}

		@Override
		public void finishUpdate(View container)
		{
		}

		@Override
		public int getCount()
		{
			return slideViews.size();
		}

		@Override
		public Object instantiateItem(View container, int position)
		{
			// The pre-built SlideItemView for this position is reused as the page; its click
			// passes the item bean to mClickListener when set.
			final SlideItemView slideItemView=slideViews.get(position);
			slideItemView.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if(mClickListener!=null)
					{
						mClickListener.onItemClick(slideItemView.itemBean);
					}
				}
			});
			((ViewPager) container).addView(slideItemView,0);
			SlideItemBean itemBean=currentSlideBean.itemBeans.get(position);
			// Picture address is picRoot followed by picDir, e.g. "root/" and "a.png" give
			// "root/a.png".
			final String picName=new StringBuffer(currentSlideBean.picRoot).append(itemBean.picDir).toString();
			// A non-null return is shown at once; a drawable delivered later through the callback
			// replaces whatever the item shows.
			Drawable drawable=PublicUtils.getImageLoader(mContext).loadDrawable(position, picName, new ImageCallback()
			{
				
				@Override
				public void loadProgress(int position, String jindu, String url)
				{
				}
				
				@Override
				public void imageLoaded(int position, Drawable imageDrawable,
						String imageUrl)
				{
					if(slideItemView!=null&&imageDrawable!=null)
					{
						slideItemView.setScaleType(ScaleType.CENTER_CROP);
						slideItemView.setImageDrawable(imageDrawable);
					}
				}
			},false, picName, true);
			if(drawable==null)
			{
				//图片未下载，加载默认
				slideItemView.setScaleType(ScaleType.CENTER_CROP);
				slideItemView.setImageResource(R.drawable.public_slide_noimage);
			}
			else
			{
				slideItemView.setScaleType(ScaleType.CENTER_CROP);
				slideItemView.setImageDrawable(drawable);
			}
			return slideItemView;
		}

		@Override
		public boolean isViewFromObject(View v, Object o)
		{
			// instantiateItem returns the page view itself as the key, so identity comparison
			// matches them.
			return v == o;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1)
		{
		}
 
		@Override
		public Parcelable saveState()
		{
			return null;
		}

		@Override
		public void startUpdate(View container)
		{
		}
		
		@Override
		public int getItemPosition(Object object)
		{
			// Every page counts as changed, so the ViewPager recreates all pages whenever a data
			// change is reported.
			return PagerAdapter.POSITION_NONE;
		}
		
	}
	
	public interface SlideItemOnClickListener
	{
		void onItemClick(SlideItemBean mSlideItemBean);
	}
	
}
