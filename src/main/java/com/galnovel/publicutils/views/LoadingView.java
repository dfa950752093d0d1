/*
 * A compound view that switches between a loading indicator and an error message with a retry
 * button. errorTip hides the loading section and shows the message section. Tapping the action
 * button reverses that and asks the LoadingViewHelper given to setHelper to load again. The helper
 * can be set at any time after construction, because the click reads the field when it happens.
 */
package com.galnovel.publicutils.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovel.publicutils.R;

public class LoadingView extends LinearLayout {
	
	private LoadingViewHelper helper = null;

	public void setHelper(LoadingViewHelper helper) {
		this.helper = helper;
	}

	public LoadingView(Context context) {
		super(context);
		init(context);
	}
	
	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public LoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	/**
	 * All three constructors funnel here, so views inflated from XML and views built in code get
	 * the same children and retry wiring.
	 */
	private void init(Context context){
		View loadingView = LayoutInflater.from(context)
				.inflate(R.layout.public_loading, null);
		addView(loadingView, new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		final View loadingtip_layout = this.findViewById(R.id.loadingtip_layout);
		final View info_tip_layout = this.findViewById(R.id.info_tip_layout);
		ImageButton action_button = (ImageButton) this.findViewById(R.id.action_button);
		action_button.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// Without a helper a tap does nothing, and the error message stays visible.
				if(helper != null){
					loadingtip_layout.setVisibility(View.VISIBLE);
					info_tip_layout.setVisibility(View.GONE);
					helper.loadAction();
				}
			}
		});
	}
	
	public void errorTip(String tip){
		View loadingtip_layout = this.findViewById(R.id.loadingtip_layout);
		View info_tip_layout = this.findViewById(R.id.info_tip_layout);
		loadingtip_layout.setVisibility(View.GONE);
		info_tip_layout.setVisibility(View.VISIBLE);
		TextView info_tip = (TextView)this.findViewById(R.id.info_tip);
		info_tip.setText(tip);
	}
	
	public void errorTip(int resId){
		View loadingtip_layout = this.findViewById(R.id.loadingtip_layout);
		View info_tip_layout = this.findViewById(R.id.info_tip_layout);
		loadingtip_layout.setVisibility(View.GONE);
		info_tip_layout.setVisibility(View.VISIBLE);
		TextView info_tip = (TextView)this.findViewById(R.id.info_tip);
		info_tip.setText(resId);
	}
	
	/**
	 * Keeps whatever text info_tip already holds, such as a message from an earlier errorTip call.
	 */
	public void errorTip(){
		View loadingtip_layout = this.findViewById(R.id.loadingtip_layout);
		View info_tip_layout = this.findViewById(R.id.info_tip_layout);
		loadingtip_layout.setVisibility(View.GONE);
		info_tip_layout.setVisibility(View.VISIBLE);
	}

}
