/*
 * Shows a web page in a WebView, with its title and address taken from the "title" and "pageurl"
 * extras, such as the ones MissionAdapter sends for type 10. A progress bar follows page loading.
 * A menu button opens a pop-up with share and earnings-record options, plus a verification option
 * for channels whose name ends with "share". onPause and onResume forward to PublicUtils.
 */
package com.galnovel.mission;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galnovel.login.utils.UserInfoUtils;
import com.galnovel.publicsocial.ShareItem;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.views.PublicPopListWindow;
import com.galnovel.share.ShareFatherActivity;
import com.galnovel.wealth.R;
import com.galnovel.wealth.WealthUtils;

import java.util.ArrayList;

public class MissionShareActivity extends ShareFatherActivity {
	private String title = "";
	private String pageUrl = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because a window feature requested after the content is
		// set throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.mission_share);
		
		Intent intent = this.getIntent();
		// getStringExtra returns null when an extra is absent, which replaces the empty-string
		// defaults.
		title = intent.getStringExtra("title");
		pageUrl = intent.getStringExtra("pageurl");
		
		init();
	}
	
	private void init() {				
        ((TextView) findViewById(R.id.public_top_title)).setText(title);
		ImageButton backButton = (ImageButton) findViewById(R.id.public_back_imagebutton);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();						
			}
		});		
		
		View menuView = findViewById(R.id.public_menu_view);
		menuView.setVisibility(View.VISIBLE);
		menuView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				menuAction();
			}
		});
		
		// Declared final so the two anonymous clients below can capture it.
		final ProgressBar progress = (ProgressBar) findViewById(R.id.progress);
		WebView webView = (WebView) findViewById(R.id.webview);
		// Pages loaded here may depend on script, so JavaScript is switched on.
		webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            	// The bar reappears at each page start, a redirect included, and only the chrome
            	// client hides it once progress reaches 100.
            	progress.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }
            @Override
            public void onPageFinished(WebView view, String url){
                super.onPageFinished(view, url);
            }
        });
        
        webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progress.setProgress(newProgress);
				if (newProgress == 100) {
					progress.setVisibility(View.GONE);
				}
				progress.postInvalidate();
				super.onProgressChanged(view, newProgress);
			}
		});
        
        // Loading starts only after both clients are attached, so the first page start and its
        // progress reach them.
        webView.loadUrl(pageUrl);
	}	
	
	private void menuAction() {
		View view = findViewById(R.id.public_menu_helper);
		
		// The order of additions fixes the pop-up indexes: 0 is share, 1 is the earnings record,
		// and 2 exists only when the channel ends with "share".
		ArrayList<String> rumor_option_array = new ArrayList<String>();
		
		rumor_option_array.add(getResources().getString(R.string.mission_newuser_sharetip)); //邀请转发
		rumor_option_array.add(getResources().getString(R.string.mission_newuser_earningtip)); //收益记录
		if (PublicUtils.getChannel(this).endsWith("share")) {
			rumor_option_array.add(getResources().getString(R.string.mission_newuser_yanzhengtip)); //验证
		}
		
		PublicPopListWindow menuPopListWindow = new PublicPopListWindow(this, view, rumor_option_array, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reads the position stored under tag_one on the clicked option view.
				int pos = (Integer)v.getTag(R.id.tag_one);
				
				if (pos == 0) { //邀请转发
					// Builds a share item with type argument 7 and the current user's id, uses the
					// same string for title and content, and hands it to the inherited share
					// method.
					ShareItem shareItem = new ShareItem(7);
					shareItem.userId = UserInfoUtils.sUserInfo.getUserId();					
					shareItem.setTitle(getResources().getString(R.string.mission_newuser_title));
					shareItem.setContent(getResources().getString(R.string.mission_newuser_title));
					share(shareItem);
				} else if (pos == 1) { //收益记录
					WealthUtils.gotoNewUserRecord(MissionShareActivity.this);
				} else if (pos == 2) {
					UserInfoUtils.gotoYanZheng(MissionShareActivity.this);
				}
			}
		});
		menuPopListWindow.show();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		PublicUtils.onPauseAction(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		PublicUtils.onResumeAction(this);
	}		
}
