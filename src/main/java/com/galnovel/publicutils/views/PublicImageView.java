/*
 * Holds an image with a progress bar whose visibility follows download-stage messages. sendMessage
 * posts a stage code to handler, which runs on the thread that built the view. Depending on the
 * stage, the handler shows the progress bar, updates it from downloadSize, or hides it and reveals
 * the image. loadImage records the URL that getTempPath turns into a temporary file name.
 */
package com.galnovel.publicutils.views;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.galnovel.publicutils.PublicUtils;
import com.galnovel.publicutils.R;

import java.io.File;
import java.io.IOException;

/**
 * PublicImageView shows a picture together with a progress bar
 * */
public class PublicImageView extends LinearLayout {
	
	private Context mContext = null;
	
	private String mImageURL = null;
	
	private String tag = "";
	
	private static final int DOWNLOAD_PREPARE = 0;//start to download
	private static final int DOWNLOAD_WORK = 1;//work
	private static final int DOWNLOAD_OK = 2;//ok
	private static final int DOWNLOAD_ERROR = 3;//error
	/**
	 * The progress value applied on DOWNLOAD_WORK; DOWNLOAD_OK resets it to 0.
	 */
	int downloadSize = 0;
	
	public PublicImageView(Context context) {
		super(context);
		init(context);
	}

	public PublicImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public PublicImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public void setImageViewListener(final OnClickListener listener){
	}
	
	/**
	 * set image's URL address
	 * 
	 * @param imageURL
	 *            -- pic's address
	 * */
	public void loadImage(String imageURL){
		mImageURL = imageURL;
		Uri.parse(imageURL);

	}
	
	public String getPath(){
		return "";
	}
	
	public void reset(){
	}
	
	public void recycle(){
	}
	
	private void init(Context context){
		mContext = context;
		View filePicView = LayoutInflater.from(context)
				.inflate(R.layout.public_progress_fresco_imageview, null);
		addView(filePicView, new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * get the temp path
	 * @throws NullPointerException 
	 * */
	private String getTempPath() throws IOException, NullPointerException{
		// A null directory gives a null result. The file name is the URL's last path segment plus
		// .temp, so a URL ending in /pic.jpg gives <dir>/pic.jpg.temp. A URL with no slash is used
		// whole, because lastIndexOf returns -1 and the substring starts at 0. A null mImageURL
		// throws here.
		String path = PublicUtils.getFilePath(mContext,".fortunepic");
		StringBuffer tf = null;
		if(path != null){
			tf = new StringBuffer(path).append(File.separator);
			tf.append(
					mImageURL.substring(mImageURL.lastIndexOf("/")+1))
				.append(".temp");
			return tf.toString();
		}else{
			return null;
		}
	}
	
	

	
	/**
	 * Created with no Looper argument, the handler binds to the looper of the thread that
	 * constructs the view, so the view changes in handleMessage happen on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ProgressBar progressBar = (ProgressBar)
					PublicImageView.this.findViewById(R.id.content_progressbar);
			ImageView imageview = (ImageView)
					PublicImageView.this.findViewById(R.id.content_imageview);
			switch (msg.what) {			
			case DOWNLOAD_ERROR:
				if(progressBar!= null){
					progressBar.setVisibility(View.GONE);
				}
				if(imageview!= null){
					imageview.setVisibility(View.VISIBLE);
					// The placeholder is a centred square 13/30 of the screen width; multiplying
					// before dividing keeps precision, so a 1000-pixel screen gives 433 rather
					// than 429.
					int width = PublicUtils.screenWidth*13/30;
					FrameLayout.LayoutParams params =new FrameLayout.LayoutParams(width,width);
					params.gravity = Gravity.CENTER_HORIZONTAL;
					imageview.setLayoutParams(params);
				}
				break;
			case DOWNLOAD_OK:
				// If either view is missing, the resulting exception falls to the catch, which
				// repeats the visibility changes with null checks.
				try {
					imageview.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
					downloadSize = 0;
				} catch (Exception e) {
					e.printStackTrace();
					if(progressBar!= null){
						progressBar.setVisibility(View.GONE);
					}
					if(imageview!= null){
						imageview.setVisibility(View.VISIBLE);
					}
				}			
				break;
			case DOWNLOAD_WORK:
				progressBar.setProgress(downloadSize);
				break;
			case DOWNLOAD_PREPARE:
				progressBar.setVisibility(View.VISIBLE);
				break;

			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Builds a fresh Message that carries only the stage code in what, which handleMessage
	 * switches on.
	 */
	private void  sendMessage(int what){
		Message m = new Message();
		m.what = what;
		handler.sendMessage(m);
	}
}
