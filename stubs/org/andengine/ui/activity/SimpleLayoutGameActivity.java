// Plain stand-in for AndEngine, written from the app's calls: runs the game lifecycle on the main looper, with no GL surface.
package org.andengine.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import org.andengine.engine.Engine;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.debug.Debug;

/**
 * On create, builds the engine and layout and hands it the surface view. On each resume, a
 * main-looper post builds resources and scene once, logging any failure, then starts the engine,
 * unlike AndEngine, which does this on its GL thread.
 */
public abstract class SimpleLayoutGameActivity extends Activity {
	protected Engine mEngine;
	protected View mRenderSurfaceView;
	private boolean mGameCreated = false;
	private boolean mResumed = false;

	public abstract EngineOptions onCreateEngineOptions();

	protected abstract void onCreateResources();

	protected abstract Scene onCreateScene();

	protected abstract int getLayoutID();

	protected abstract int getRenderSurfaceViewID();

	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		mEngine = new Engine(onCreateEngineOptions());
		setContentView(getLayoutID());
		mRenderSurfaceView = findViewById(getRenderSurfaceViewID());
		mEngine.setRenderSurfaceView(mRenderSurfaceView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mResumed = true;
		// Like the GL surface, the game is made after onResume: resources, then the scene, then the engine runs.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!mResumed) {
					return;
				}
				if (!mGameCreated) {
					mGameCreated = true;
					try {
						onCreateResources();
						mEngine.setScene(onCreateScene());
					} catch (Throwable t) {
						Debug.e(getClass().getSimpleName() + ".onCreateGame failed.", t);
					}
				}
				mEngine.start();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		mResumed = false;
		mEngine.stop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mEngine.stop();
	}

	public Engine getEngine() {
		return mEngine;
	}

	public TextureManager getTextureManager() {
		return mEngine.getTextureManager();
	}

	public FontManager getFontManager() {
		return mEngine.getFontManager();
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return mEngine.getVertexBufferObjectManager();
	}
}
