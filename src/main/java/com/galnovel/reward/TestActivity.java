/*
 * Test screen with a single button that opens RewardUtils.showRewardTip using fixed test text and
 * the numbers 10 and 40.
 */
package com.galnovel.reward;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.galnovel.publicutils.FatherActivity;
import com.galnovel.publicutils.PublicUtils;

public class TestActivity extends FatherActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reward_test);
		// Runs before the click listener is set, so shared PublicUtils state exists before any tip
		// is shown.
		PublicUtils.init(TestActivity.this);
		test();
	}

	private void test() {
		Button  btn = (Button) findViewById(R.id.test);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				show();
			}
		});
		
	}
	private void show() {
		RewardUtils.showRewardTip(TestActivity.this,"测试标题","测试奖励内容",10,40);
	}
	
	

}
