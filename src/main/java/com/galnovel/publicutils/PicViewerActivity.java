/*
 * Shows one picture full screen and falls back to a bundled placeholder when the path extra is
 * null, empty or not on disk, or when decoding throws an exception or runs out of memory. The
 * bitmap is first centred through an image matrix. The touch listener then edits that same matrix
 * for one-finger drag and two-finger pinch zoom, rebuilding it from savedMatrix, which is captured
 * when the gesture starts. The save button runs PublicUtils.savePic on a worker thread while a
 * progress dialog shows. The result comes back through mHandler to handleMessage on the main
 * thread, which closes the dialog and toasts the outcome.
 */
package com.galnovel.publicutils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

public class PicViewerActivity extends FatherActivity implements Handler.Callback {

	/**
	 * Snapshot of matrix taken on first-finger down or on a valid second-finger down; each move
	 * rebuilds matrix from it, so offsets and scales are relative to the gesture start rather than
	 * added up per event.
	 */
	private Matrix savedMatrix = new Matrix();
	/**
	 * scale holds the latest pinch ratio, tempWidth and tempHeight track the displayed size across
	 * pinches, and imageWidth and imageHeight are the floor checked when a pinch ends.
	 */
	private float scale, oldDist, tempHeight, tempWidth, imageHeight, imageWidth;
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	private PointF start = new PointF();
	private PointF mid = new PointF();
	/**
	 * Holds NONE, DRAG or ZOOM and decides how ACTION_MOVE changes the matrix.
	 */
	private int mode = 0;
	private Matrix matrix = new Matrix();
	/**
	 * Set only once a pinch has actually rescaled during the current gesture, so the size check on
	 * release runs only after a real zoom.
	 */
	private boolean isFirst = false;
	private TextView fanhui = null;
	private TextView baocun = null;
	private Bitmap bitmap = null;
	private String path = null;
	private final int baocunDialog = 1;
	private Handler mHandler = null;
	ImageView image;
	ImageView imageView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 无标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.public_image_activity);

		// Created on the main thread with this activity as callback, so the message sent by the
		// save thread runs handleMessage on the UI thread.
		mHandler = new Handler(this);
		
		// 1，图片路径
		Intent intent = getIntent();
		path = intent.getStringExtra("picpath");
		if (path == null) {
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.public_noimage);
		} else {
			if ("".equals(path)) {
				bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.public_noimage);
			} else {
				try {
					if (new File(path).exists()) {
						bitmap = BitmapFactory.decodeFile(path);
					} else {
						bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.public_noimage);
					}
				} catch (OutOfMemoryError mem) {
					mem.printStackTrace();
					bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.public_noimage);
				} catch (Exception e) {
					e.printStackTrace();
					bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.public_noimage);
				}
			}
		}
		
		// 2，返回按钮
		fanhui = (TextView) findViewById(R.id.public_fanhui);
		baocun = (TextView) findViewById(R.id.public_baocun);
		fanhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// 3，保存图片
		baocun.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						// savePic returns an empty string on failure; any other value is appended
						// to the saved-to text in handleMessage.
						String tipStr = PublicUtils.savePic(PicViewerActivity.this , path , "") ;
						Message msg = mHandler.obtainMessage() ;
						msg.what = 0 ;
						msg.obj = tipStr ;
						mHandler.sendMessage(msg) ;
					}
				}).start();
				// The progress dialog is closed only by the message with what 0 that the worker
				// posts.
				showDialog(baocunDialog) ;
			}
		});
		
		// 4，默认图片居中
		image = (ImageView) findViewById(R.id.public_imageView);
		image.setScaleType(ImageView.ScaleType.MATRIX);
		image.setImageBitmap(bitmap);
		if (bitmap != null) {
			// Example: a screen 720 wide and a bitmap 400 wide give x = 160; a bitmap wider than
			// the screen gives a negative x, so it overflows both edges equally.
			int x = (PublicUtils.screenWidth - bitmap.getWidth()) / 2;
			int y = 0;
			// The image is centred vertically only when it is shorter than the screen; a taller
			// one keeps y = 0 so its top stays visible.
			if(PublicUtils.screenHeight > bitmap.getHeight()) {
				y = (PublicUtils.screenHeight - bitmap.getHeight()) / 2 ;
			}
			matrix.postTranslate(x, y);
		}
		image.setImageMatrix(matrix);
		
		// 5，添加缩放动作
		image.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ImageView view = (ImageView) v;
				// ACTION_MASK strips the pointer-index bits, so a second finger going down or up
				// matches POINTER_DOWN or POINTER_UP.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					savedMatrix.set(matrix);
					start.set(event.getX(), event.getY());
					mode = DRAG;
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					oldDist = spacing(event);
					// Below 10 px apart the distance ratio is unstable, so zoom starts only above
					// that; otherwise the gesture stays in DRAG.
					if (oldDist > 10f) {
						savedMatrix.set(matrix);
						midPoint(mid, event);
						mode = ZOOM;
					}
					break;
				case MotionEvent.ACTION_POINTER_UP:
				// Lifting any finger ends the gesture, so a finger left on the screen moves
				// nothing until a fresh ACTION_DOWN.
				case MotionEvent.ACTION_UP:
					mode = NONE;
					if (isFirst) {
						// The tracked size is multiplied by the last pinch ratio; if either side
						// falls below the floor, a further scale about the pinch midpoint
						// stretches it back and the tracked size resets to the floor.
						tempWidth *= scale;
						tempHeight *= scale;
						if (tempWidth < imageWidth || tempHeight < imageHeight) {
							matrix.postScale(imageWidth / tempWidth, imageHeight / tempHeight, mid.x, mid.y);
							tempWidth = imageWidth;
							tempHeight = imageHeight;
						}
					}
					isFirst = false;
					break;
				case MotionEvent.ACTION_MOVE:
					if (mode == DRAG) {
						matrix.set(savedMatrix);
						// The offset is measured from the down point: down at (100,200) and now at
						// (130,180) moves the snapshot by (30,-20).
						matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
					} else if (mode == ZOOM) {
						float newDist = spacing(event);
						if (newDist > 10f) {
							matrix.set(savedMatrix);
							// The ratio is taken against the distance at second-finger down: 100
							// px growing to 150 px gives 1.5, applied about the midpoint between
							// the fingers.
							scale = (newDist / oldDist);
							matrix.postScale(scale, scale, mid.x, mid.y);
							isFirst = true;
						}
					}
					break;
				}
				view.setImageMatrix(matrix);
				// Returning true consumes the event, so the later MOVE and UP events of the
				// gesture keep arriving here.
				return true;
			}

			private float spacing(MotionEvent event) {
				float x = event.getX(0) - event.getX(1);
				float y = event.getY(0) - event.getY(1);
				return (float) Math.sqrt(x * x + y * y);
			}

			private void midPoint(PointF point, MotionEvent event) {
				float x = event.getX(0) + event.getX(1);
				float y = event.getY(0) + event.getY(1);
				point.set(x / 2, y / 2);
			}
		});
		
	}
	
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		
		case baocunDialog :
			dialog = new ProgressDialog(this);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			((ProgressDialog)dialog).setMessage(getResources().getString(R.string.public_baocuning));
			break;

		default:
			break;
		}
		return dialog;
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
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(bitmap != null) {
			bitmap.recycle() ;
		}
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what) {
		case 0 :
			// A viewer closed during the save has already dropped its dialogs.
			if (!isDestroyed()) {
				dismissDialog(baocunDialog) ;
			}
			String tipStr = (String)msg.obj ;
			if("".equals(tipStr)) {
				tipStr = getResources().getString(R.string.public_savepicfail) ;
			} else {
				tipStr = getResources().getString(R.string.public_savepiczhi) + tipStr ;
			}
			PublicUtils.toastInfo(this, tipStr);
			
			break ;
		}
		return false ;
	}
}
