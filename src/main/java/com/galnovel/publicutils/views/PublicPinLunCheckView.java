/*
 * Inflates a layout with a content text and two buttons into this vertical LinearLayout and keeps
 * the three views. initData then fills the text, shows or hides the reply button, and routes both
 * clicks to a PingLunCheckHuiFuListener.
 */
package com.galnovel.publicutils.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovel.publicutils.R;

/**
 * 评论回复审核：显示评论内容（"编号:内容"），可回复或取消
 */
public class PublicPinLunCheckView extends LinearLayout {

	private TextView mContentView = null;
	private TextView mHuiFuView = null;
	private TextView mCancelView = null;

	public PublicPinLunCheckView(Context context) {
		super(context);
		init(context);
	}

	public PublicPinLunCheckView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.public_pinglun_check, this, true);
		mContentView = (TextView) findViewById(R.id.pinglun_content);
		mHuiFuView = (TextView) findViewById(R.id.pinglun_huifu);
		mCancelView = (TextView) findViewById(R.id.pinglun_cancel);
	}

	/**
	 * @param canHuiFu 是否可以回复
	 * @param content  "编号:内容"，只显示内容
	 */
	public void initData(boolean canHuiFu, String content, final PingLunCheckHuiFuListener listener) {
		// Everything after the first colon is shown: "12:hello" shows "hello" and "a:b:c" shows
		// "b:c"; with no colon, or with null, the content is shown as given.
		int index = content == null ? -1 : content.indexOf(':');
		mContentView.setText(index >= 0 ? content.substring(index + 1) : content);
		// GONE rather than INVISIBLE, so the hidden reply button takes no space.
		mHuiFuView.setVisibility(canHuiFu ? View.VISIBLE : View.GONE);
		mHuiFuView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null listener makes both buttons do nothing. Each initData call replaces the
				// click handlers set by the previous one.
				if (listener != null) {
					listener.OnHuiFu();
				}
			}
		});
		mCancelView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.OnCancel();
				}
			}
		});
	}
}
