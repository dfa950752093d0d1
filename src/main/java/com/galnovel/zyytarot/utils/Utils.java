/*
 * Holds the tarot module's shared static state and helper methods. Screens read and write these
 * fields: sizes, card count, card kind, matrix folder names, language flag and resource tables.
 * The helpers read images and text from assets or files and turn images into AndEngine texture
 * regions, either at once or on a download thread that reports back on the engine's update thread.
 * Others list a card kind's images and whether each is already saved, and show confirm or tip
 * dialogs and the full-screen picture viewer. isSdCard, and gotoPicViewer through it, answers
 * false until PublicUtils.sCurrentContext is set. showTip sizes dialogs from SCREEN_WIDTH and
 * SCREEN_HEIGHT, so those should hold the real screen first.
 */
package com.galnovel.zyytarot.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.WindowManager;

import com.galnovel.publicutils.PicViewerActivity;
import com.galnovel.publicutils.PublicUtils;
import com.galnovel.zyytarot.beans.FileType;
import com.tarot.tarotreading.R;

import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.bitmap.BitmapTexture;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegionFactory;
import org.andengine.ui.activity.SimpleLayoutGameActivity;
import org.andengine.util.adt.io.in.IInputStreamOpener;
import org.andengine.util.debug.Debug;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 塔罗模块的公共数据和工具方法
 */
public class Utils extends com.galnovel.publicutils.Utils {

	/** 屏幕宽高（像素），进入塔罗界面时重新取 */
	public static int SCREEN_WIDTH = 720;
	/**
	 * showTip multiplies these by its scale factors; with the default 720 width, a scale of 0.8
	 * gives a 576 px wide dialog.
	 */
	public static int SCREEN_HEIGHT = 1280;

	/** 游戏摄像机的宽度固定，高度按屏幕比例算 */
	public static final int CAMERA_WIDTH = 720;
	/**
	 * The default 1280 keeps the default 720x1280 screen ratio for the fixed 720 camera width.
	 */
	public static int CAMERA_HEIGHT = 1280;

	/** 当前使用的牌数：22张大阿卡纳或78张全牌 */
	public static int sCardCount = 22;

	/** 牌阵所在的assets目录，中文为matrix，其它语言为matrix-en */
	public static String sMatrixName = "matrix";

	/** 各占卜类型的牌阵目录，与数组tartortypes、tarotmatrix_types一一对应，第0个是每日一卡 */
	public static String[] sMatrixDirName = new String[] { "dailycard", "general", "love" };

	/** 各占卜类型的图标 */
	public static int[] IMAGEICON_RES = new int[] { R.drawable.tarot_type_daily, R.drawable.tarot_type_general,
			R.drawable.tarot_type_love };

	/** 默认的牌（assets/cards下的目录名） */
	public static String DEFAULT_KIND = "0";

	/** 当前使用的牌 */
	public static String sTarotKind = DEFAULT_KIND;

	/** 界面文字是否为中文 */
	public static boolean sISZH = true;

	/** 每张牌的牌义数组，下标与painame_res的顺序相同：22张大阿卡纳在前，56张小阿卡纳在后 */
	public static int[] sCardContentRes = new int[] {
			R.array.tarot_cardinfo_0, R.array.tarot_cardinfo_1, R.array.tarot_cardinfo_2, R.array.tarot_cardinfo_3, R.array.tarot_cardinfo_4, R.array.tarot_cardinfo_5,
			R.array.tarot_cardinfo_6, R.array.tarot_cardinfo_7, R.array.tarot_cardinfo_8, R.array.tarot_cardinfo_9, R.array.tarot_cardinfo_10, R.array.tarot_cardinfo_11,
			R.array.tarot_cardinfo_12, R.array.tarot_cardinfo_13, R.array.tarot_cardinfo_14, R.array.tarot_cardinfo_15, R.array.tarot_cardinfo_16, R.array.tarot_cardinfo_17,
			R.array.tarot_cardinfo_18, R.array.tarot_cardinfo_19, R.array.tarot_cardinfo_20, R.array.tarot_cardinfo_21, R.array.tarot_cardinfo_22, R.array.tarot_cardinfo_23,
			R.array.tarot_cardinfo_24, R.array.tarot_cardinfo_25, R.array.tarot_cardinfo_26, R.array.tarot_cardinfo_27, R.array.tarot_cardinfo_28, R.array.tarot_cardinfo_29,
			R.array.tarot_cardinfo_30, R.array.tarot_cardinfo_31, R.array.tarot_cardinfo_32, R.array.tarot_cardinfo_33, R.array.tarot_cardinfo_34, R.array.tarot_cardinfo_35,
			R.array.tarot_cardinfo_36, R.array.tarot_cardinfo_37, R.array.tarot_cardinfo_38, R.array.tarot_cardinfo_39, R.array.tarot_cardinfo_40, R.array.tarot_cardinfo_41,
			R.array.tarot_cardinfo_42, R.array.tarot_cardinfo_43, R.array.tarot_cardinfo_44, R.array.tarot_cardinfo_45, R.array.tarot_cardinfo_46, R.array.tarot_cardinfo_47,
			R.array.tarot_cardinfo_48, R.array.tarot_cardinfo_49, R.array.tarot_cardinfo_50, R.array.tarot_cardinfo_51, R.array.tarot_cardinfo_52, R.array.tarot_cardinfo_53,
			R.array.tarot_cardinfo_54, R.array.tarot_cardinfo_55, R.array.tarot_cardinfo_56, R.array.tarot_cardinfo_57, R.array.tarot_cardinfo_58, R.array.tarot_cardinfo_59,
			R.array.tarot_cardinfo_60, R.array.tarot_cardinfo_61, R.array.tarot_cardinfo_62, R.array.tarot_cardinfo_63, R.array.tarot_cardinfo_64, R.array.tarot_cardinfo_65,
			R.array.tarot_cardinfo_66, R.array.tarot_cardinfo_67, R.array.tarot_cardinfo_68, R.array.tarot_cardinfo_69, R.array.tarot_cardinfo_70, R.array.tarot_cardinfo_71,
			R.array.tarot_cardinfo_72, R.array.tarot_cardinfo_73, R.array.tarot_cardinfo_74, R.array.tarot_cardinfo_75, R.array.tarot_cardinfo_76, R.array.tarot_cardinfo_77 };

	public static boolean isHaoPing = false;

	/** 主界面显示的次数 */
	public static int mainPageTime = 0;

	/**
	 * 界面文字是否为中文：看资源里的语言标记，牌阵目录和牌义数组的排列都跟着界面文字走
	 */
	public static void checkZH(Context context) {
		// The string is resolved for the locale in effect at call time, so sISZH only changes when
		// this is called again; any value not starting with "zh" makes it false.
		sISZH = context.getResources().getString(R.string.tarot_language).startsWith("zh");
	}

	/**
	 * Zero-padded year-month-day in the default time zone, so two such strings compare in date
	 * order.
	 */
	public static String getTodayStr() {
		return getNowTime("yyyy-MM-dd");
	}

	public static String getNowTime(String pattern) {
		// A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe; it
		// uses the default locale and time zone, and an invalid pattern throws
		// IllegalArgumentException.
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/**
	 * 这种牌不在assets/cards中，要从存储卡或网络取。kind是牌的目录，可以带子目录，如"0/big"
	 */
	public static boolean isSdCard(String kind) {
		// With no kind or no current context the kind is treated as bundled in assets.
		if (TextUtils.isEmpty(kind) || PublicUtils.sCurrentContext == null) {
			return false;
		}
		// Only the first path segment names the kind, so "0/big" is checked as "0".
		int end = kind.indexOf("/");
		String dir = end >= 0 ? kind.substring(0, end) : kind;
		try {
			// AssetManager.list gives an empty array for a missing folder as well as an empty one,
			// so a kind not bundled under cards counts as coming from the storage card or network.
			return PublicUtils.sCurrentContext.getAssets().list("cards/" + dir).length == 0;
		} catch (IOException e) {
			e.printStackTrace();
			// A failed listing also counts as bundled.
			return false;
		}
	}

	/**
	 * 读assets中的图片，没有这个文件时返回null
	 */
	public static Bitmap loadImageFromAssetsFile(Context context, String assetPath) {
		try {
			InputStream in = context.getAssets().open(assetPath);
			// decodeStream returns null for data it cannot decode, so null also comes back for a
			// file that exists but is not an image.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (IOException e) {
			// A missing asset makes open throw, which ends here as null.
			return null;
		}
	}

	/**
	 * 图片做成纹理，isFile为true时path是文件路径，否则是assets中的路径。读不到时返回null
	 */
	public static ITextureRegion getTextureRegion(final SimpleLayoutGameActivity activity, final boolean isFile,
			final String path) {
		try {
			// The BitmapTexture constructor reads the image bounds through the opener, which is
			// why it can throw IOException. The opener makes a fresh stream on each call, because
			// the pixels are read again when the texture is uploaded.
			ITexture texture = new BitmapTexture(activity.getTextureManager(), new IInputStreamOpener() {
				@Override
				public InputStream open() throws IOException {
					if (isFile) {
						return new FileInputStream(path);
					}
					return activity.getAssets().open(path);
				}
			});
			// load hands the texture to the activity's TextureManager; the upload to the GPU
			// happens later on the GL thread.
			texture.load();
			// The region covers the whole texture.
			return TextureRegionFactory.extractFromTexture(texture);
		} catch (IOException e) {
			Debug.e(e);
			return null;
		}
	}

	/**
	 * For each loadTextureRegionFromUrl call, exactly one of these runs, on the engine's update
	 * thread.
	 */
	public interface TextureLoadCallback {
		public void onTextureLoaded(ITextureRegion texture);

		public void onTextureLoadFailed(Exception e);
	}

	/**
	 * 在后台下载图片做成纹理，结果在游戏的更新线程中回调
	 */
	public static void loadTextureRegionFromUrl(final SimpleLayoutGameActivity activity, final String url,
			final TextureLoadCallback callback) {
		// Each call starts its own thread; nothing here cancels it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					try {
						// The whole response is buffered in memory, and disconnect in the finally
						// block releases the connection even when reading throws.
						PublicUtils.copyStream(conn.getInputStream(), out);
					} finally {
						conn.disconnect();
					}
					// The bytes are kept so the opener can hand out a new stream each time the
					// texture reads them.
					final byte[] data = out.toByteArray();
					ITexture texture = new BitmapTexture(activity.getTextureManager(), new IInputStreamOpener() {
						@Override
						public InputStream open() throws IOException {
							return new ByteArrayInputStream(data);
						}
					});
					texture.load();
					final ITextureRegion region = TextureRegionFactory.extractFromTexture(texture);
					// The result is posted to the update thread so the callback runs where the
					// scene is updated, not on this download thread.
					activity.getEngine().runOnUpdateThread(new Runnable() {
						@Override
						public void run() {
							callback.onTextureLoaded(region);
						}
					});
				} catch (final Exception e) {
					// Any exception from opening, downloading or building the texture, including
					// the IOException getInputStream throws for an HTTP error status, is reported
					// here instead.
					activity.getEngine().runOnUpdateThread(new Runnable() {
						@Override
						public void run() {
							callback.onTextureLoadFailed(e);
						}
					});
				}
			}
		}).start();
	}

	/**
	 * 读文件内容（UTF-8）。文件还不存在时返回""，目录为空或读失败时返回null
	 */
	public static String readStrFromFile(String dir, String name) {
		// No folder means no file to read, which gives null, the same as a read failure.
		if (dir == null) {
			return null;
		}
		File file = new File(dir, name);
		// A missing file gives "" instead of null, so callers can tell "nothing written yet" from
		// a failed read.
		if (!file.exists()) {
			return "";
		}
		try {
			return PublicUtils.readStream(new FileInputStream(file));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 写文件（UTF-8），append为true时接在原内容后面
	 */
	public static boolean writeStrToFile(String dir, String name, String content, boolean append) {
		if (dir == null) {
			return false;
		}
		try {
			// The result of mkdirs is ignored; if the folder cannot be made, FileOutputStream
			// throws and the method returns false.
			new File(dir).mkdirs();
			// With append false the file is truncated first; with true the new text follows the
			// old. A null content throws NullPointerException, which this catch does not handle.
			OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(new File(dir, name), append),
					"UTF-8");
			try {
				writer.write(content);
			} finally {
				// close flushes the writer's buffer; without it the text may never reach the file.
				writer.close();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 列出一种牌的图片，type按位取：1为big目录，2为small目录。isCheck为true时查看每张是否已保存到存储卡
	 */
	public static ArrayList<FileType> checkExist(Context context, String kindDir, int type, boolean isCheck) {
		ArrayList<FileType> fileTypes = new ArrayList<FileType>();
		// Bit i of type selects subDirs[i]: 1 lists big, 2 lists small, 3 lists both, and 0 gives
		// an empty list.
		String[] subDirs = new String[] { "big", "small" };
		// When this is null, isSaved keeps FileType's default for every entry.
		String savedDir = PublicUtils.getFilePath(context, ".fortunepic");
		for (int i = 0; i < subDirs.length; i++) {
			if ((type & (1 << i)) == 0) {
				continue;
			}
			try {
				// A missing asset folder lists as empty, so it adds nothing.
				String[] names = context.getAssets().list("cards/" + kindDir + "/" + subDirs[i]);
				for (String name : names) {
					FileType fileType = new FileType(subDirs[i]);
					fileType.name = name;
					if (isCheck && savedDir != null) {
						// Checked path: saved folder / kindDir / big or small / file name.
						fileType.isSaved = new File(savedDir + File.separator + kindDir + File.separator + subDirs[i],
								name).exists();
					}
					fileTypes.add(fileType);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return fileTypes;
	}

	public static void showChoose(Context context, int titleId, int contentId, ChooseListener listener) {
		// Resolves both ids to strings and passes them to the String overload.
		showChoose(context, context.getResources().getString(titleId), context.getResources().getString(contentId),
				listener);
	}

	/**
	 * 确认、取消两个按钮的提示框
	 */
	public static void showChoose(Context context, String title, String content, final ChooseListener listener) {
		// listener must be non-null, since both buttons call it. Dismissing the dialog with back
		// or an outside touch calls neither confirm nor cancel.
		new AlertDialog.Builder(context).setTitle(title).setMessage(content)
				.setPositiveButton(R.string.public_confirm_tip, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.confirm();
					}
				}).setNegativeButton(R.string.public_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.cancel();
					}
				}).show();
	}

	public static void showTip(Context context, String title, String content) {
		// Scales of 0 leave the dialog at its default size.
		showTip(context, title, content, 0, 0);
	}

	/**
	 * 只有确定按钮的提示框。标题为空时用"提示"，内容为空时显示牌的作者说明；
	 * widthScale、heightScale大于0时按屏幕的比例设置大小
	 */
	public static void showTip(Context context, String title, String content, float widthScale, float heightScale) {
		// Only null picks the default texts; an empty string is shown as it is.
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle(title == null ? context.getResources().getString(R.string.tarot_tipinfo_tishi) : title)
				.setMessage(content == null ? context.getResources().getString(R.string.tarot_author_tip) : content)
				.setPositiveButton(R.string.public_confirm_tip, null).show();
		// Both scales must be positive; one alone is ignored. A width scale of 0.9 with
		// SCREEN_WIDTH 720 gives 648 px.
		if (widthScale > 0 && heightScale > 0) {
			WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
			params.width = (int) (SCREEN_WIDTH * widthScale);
			params.height = (int) (SCREEN_HEIGHT * heightScale);
			dialog.getWindow().setAttributes(params);
		}
	}

	/**
	 * 全屏查看牌面。网络上的牌用下载缓存，assets中的牌先复制成文件
	 */
	public static void gotoPicViewer(Context context, String url, String cardType) {
		String path = null;
		// For a storage-card or network kind, url is a download address; otherwise it is an asset
		// path.
		if (isSdCard(cardType)) {
			path = PublicUtils.getPath(url);
		} else {
			String dir = PublicUtils.getFilePath(context, PublicUtils.getTempDir());
			// If there is no temp folder or the copy fails, path stays null and the viewer still
			// starts with a null "picpath".
			if (dir != null) {
				try {
					// The copy is named after the last path segment, e.g. "cards/0/big/1.jpg"
					// becomes "1.jpg", so same-named assets from different folders overwrite each
					// other's copy.
					File file = new File(dir, new File(url).getName());
					PublicUtils.copyStream(context.getAssets().open(url), new FileOutputStream(file));
					path = file.getAbsolutePath();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		Intent intent = new Intent(context, PicViewerActivity.class);
		intent.putExtra("picpath", path);
		context.startActivity(intent);
	}
}
