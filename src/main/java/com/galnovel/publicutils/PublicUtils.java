/*
 * Keeps app-wide state and helpers in static members: init fills screen size, server domain,
 * channel, language, version and picture folder from the starting activity, and the rest of the
 * app reads those fields directly. sCurrentContext follows the foreground activity through
 * onResumeAction, onPauseAction and FatherActivity, and helpers with no Context parameter, such as
 * cardCheckOnce and getPath, rely on it. The other methods cover channel checks, server calls that
 * report to a Handler, device ids, text checks, intents, dialogs, Glide image loading, file and
 * stream copying, card image addresses and full-screen mode.
 */
package com.galnovel.publicutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.galnovel.buy.DialogUtils;
import com.galnovel.publicutils.views.ChooseMenu;
import com.galnovel.publicutils.views.PublicPopupWindowItemListener;
import com.galnovel.publicutils.views.SlideBean;
import com.github.houbb.opencc4j.util.ZhConverterUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.UUID;

/**
 * 公共方法：运行环境、渠道、提示、图片、文件、字体等
 */
public class PublicUtils {

	/**
	 * 语言：0 繁体，1 简体
	 */
	public static int YUYAN = 1;

	/**
	 * Filled by initScreenSize; while still 0, getBitmap skips downsampling.
	 */
	public static int screenWidth = 0;
	public static int screenHeight = 0;

	/**
	 * The context for helpers that take none; null until init runs or an activity resumes.
	 */
	public static Context sCurrentContext = null;

	/**
	 * 当前前台页面的类名，购买成功的广播以它为 action
	 */
	public static String APP_BUY = "";
	public static String sBuyChannel = "";
	public static String sAppType = "1";
	public static String sChannel = "";
	public static String WEIXIN_APPID = "";

	public static int sUserId = -1;

	/**
	 * 阅读模式：0 夜间，1 日间
	 */
	public static int sReadMode = 1;

	// 好评任务
	public static boolean sIsGoodDialog = false;
	public static boolean sIsGooding = false;
	public static boolean sGoodTimeOn = false;
	public static int sCalCount = 0;
	public static int sGoodTipCount = 5;
	public static int sGoodTipChannelKey = 0;
	public static int sGoodMoney = 10;
	public static int sGoodPoints = 10;
	public static long sGoodDelay = 10000;

	public static String sWebVersion = "1";
	public static int sStoreVersion = 1;
	public static int sZiXunVersion = 0;

	public static boolean sPurchaseMenuFlag = false;
	public static boolean is78mode = false;
	public static boolean isDefaultFree = false;
	public static boolean goodIsOk = false;
	public static boolean isUseFont = true;
	public static boolean sConfigInited = false;

	public static Typeface tp_mini = null;
	public static Typeface tp_italics = null;

	public static String PIC_DIR = null;

	/**
	 * Created lazily by getImageLoader.
	 */
	private static PublicImageLoader sImageLoader = null;

	/**
	 * Maps card type to its chosen category, both as strings; filled by loadCardLeibie and
	 * saveCardLeibie.
	 */
	private static HashMap<String, String> sCardLeibies = new HashMap<String, String>();

	/**
	 * Prefix of asset URLs; isAssetFileExists strips it to get a path the AssetManager accepts.
	 */
	private static final String ASSET_PREFIX = "file:///android_asset/";

	/**
	 * 初始化运行环境：屏幕、服务器、渠道、语言、图片目录
	 */
	public static void init(Activity activity) {
		sCurrentContext = activity;
		initScreenSize(activity);
		// Only set while still null, so a domain assigned before init is kept.
		if (HttpUtils.sDomainName == null) {
			HttpUtils.sDomainName = activity.getResources().getString(R.string.server_domain);
		}
		sChannel = getChannel(activity);
		Locale locale = activity.getResources().getConfiguration().locale;
		String country = locale.getCountry();
		// Traditional (0) only for Chinese with country TW, HK or MO; zh_CN, en_US and every other
		// locale give 1.
		if ("zh".equals(locale.getLanguage())
				&& ("TW".equals(country) || "HK".equals(country) || "MO".equals(country))) {
			YUYAN = 0;
		} else {
			YUYAN = 1;
		}
		// A failed lookup leaves the version fields as they were, "1" and 1 by default.
		try {
			PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			if (info.versionName != null) {
				sWebVersion = info.versionName;
			}
			sStoreVersion = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Computed once; if getFilePath cannot create the folder it stays null and the next init
		// tries again.
		if (PIC_DIR == null) {
			PIC_DIR = getFilePath(activity, "tarotpics");
		}
	}

	public static void initScreenSize(Activity activity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	/**
	 * 加载 assets/fonts 下的字体
	 */
	public static void fontsInit(Context context) {
		// Both files must exist under assets/fonts, or createFromAsset throws.
		tp_italics = Typeface.createFromAsset(context.getAssets(), "fonts/font_italics.ttf");
		tp_mini = Typeface.createFromAsset(context.getAssets(), "fonts/font_mini.ttf");
	}

	/**
	 * Returns null before fontsInit or for an unknown name; setTypeFace then leaves the view's
	 * font unchanged.
	 */
	public static Typeface getTypeFace(String font) {
		if ("font_italics.ttf".equals(font)) {
			return tp_italics;
		} else if ("font_mini.ttf".equals(font)) {
			return tp_mini;
		}
		return null;
	}

	public static void setTypeFace(TextView textView, String font) {
		Typeface tp = getTypeFace(font);
		if (tp != null) {
			textView.setTypeface(tp);
		}
	}

	/**
	 * Pairs with onPauseAction: resume points sCurrentContext at the activity, pause releases it
	 * only if the activity is finishing and still current.
	 */
	public static void onResumeAction(Activity activity) {
		sCurrentContext = activity;
	}

	public static void onPauseAction(Activity activity) {
		// A finishing activity is swapped for the application context so the static field stops
		// referring to it; a paused activity that lives on stays.
		if (activity.isFinishing() && sCurrentContext == activity) {
			sCurrentContext = activity.getApplicationContext();
		}
	}

	public static void toastInfo(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void toastInfo(Context context, String info) {
		Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 简体转繁体
	 */
	public static String toLong(String str) {
		// Null or empty input comes back as is, without calling the converter.
		if (str == null || str.length() == 0) {
			return str;
		}
		return ZhConverterUtil.toTraditional(str);
	}

	public static String stringToMD5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// Hashes the UTF-8 bytes; any failure gives an empty string rather than an exception.
			byte[] bytes = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masks to 0..255 and pads values below 16, so every byte gives two hex digits:
				// byte 0x0a gives 0a, and the whole digest 32 characters.
				int v = b & 0xff;
				if (v < 16) {
					sb.append('0');
				}
				sb.append(Integer.toHexString(v));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	// ------------------------------------------------------------ 渠道

	/**
	 * 渠道名，来自 manifest 的 UMENG_CHANNEL
	 */
	public static String getChannel(Context context) {
		try {
			// A missing meta-data bundle throws here and, like any other failure, yields an empty
			// channel.
			String channel = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL");
			return channel == null ? "" : channel;
		} catch (Exception e) {
			return "";
		}
	}

	public static boolean isHuaWeiChannel(Context context) {
		// Each channel check below reads the manifest again through getChannel on every call,
		// matching by prefix or by whole name.
		return getChannel(context).startsWith("huawei");
	}

	public static boolean isHWV1(Context context) {
		return "huaweiv1".equals(getChannel(context));
	}

	/**
	 * 华为V1渠道且看激励视频得到的次数还有剩余
	 */
	public static boolean isHWV1CT(Context context) {
		// The count is stored as an int through SPUtil and read back as text; cardCheckOnce lowers
		// it.
		return isHWV1(context) && Integer.parseInt(SPUtil.get(context, "tarotct_key", 0).toString()) > 0;
	}

	public static boolean isOppChannel(Context context) {
		return getChannel(context).startsWith("oppo");
	}

	public static boolean isVivoChannel(Context context) {
		return getChannel(context).startsWith("vivo");
	}

	public static boolean isSpecialChannel(Context context) {
		// True when the channel starts with any of the three prefixes checked above.
		return isHuaWeiChannel(context) || isOppChannel(context) || isVivoChannel(context);
	}

	public static boolean isSpecialHaoPing(Context context) {
		// A flag in the default preferences, false until setSpecialHaoPing runs.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("specialhaoping_key", false);
	}

	public static void setSpecialHaoPing(Context context) {
		// Only ever sets true; no method here clears the flag.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("specialhaoping_key", true).commit();
	}

	// ------------------------------------------------------------ 服务器

	/**
	 * 记录一次查看（-1 洗牌，-2 付费弹窗，-3 会员弹窗），并用掉一次看激励视频得到的次数
	 */
	public static void cardCheckOnce(int userId, int type) {
		// The local count drops before the request is sent, whatever the reply; it stops at 0, and
		// without a current context it is left alone.
		if (sCurrentContext != null) {
			int count = Integer.parseInt(SPUtil.get(sCurrentContext, "tarotct_key", 0).toString());
			if (count > 0) {
				SPUtil.put(sCurrentContext, "tarotct_key", count - 1);
			}
		}
		RequestParams params = new RequestParams();
		params.put("user_id", userId);
		params.put("type", type);
		params.put("channel", sChannel);
		// Both callbacks are empty, so a failed report is neither retried nor shown.
		HttpUtils.post("http://" + HttpUtils.sDomainName + "/?main_page=card_check", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
			}
		});
	}

	/**
	 * 获取滚动面板，结果以 SlideBean.TAG 发给 handler
	 */
	public static void getSlideItems(Context context, final Handler handler) {
		RequestParams params = new RequestParams();
		params.put("packagename", context.getPackageName());
		params.put("channel", getChannel(context));
		// The language goes as the YUYAN number, 0 or 1.
		params.put("language", YUYAN);
		// Every outcome reaches the handler as a SlideBean under SlideBean.TAG; a network failure
		// carries status -1.
		HttpUtils.post("http://" + HttpUtils.sDomainName + "/?main_page=slide_info", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				SlideBean bean = new SlideBean();
				bean.analyseBean(arg2);
				handler.sendMessage(handler.obtainMessage(SlideBean.TAG, bean));
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				SlideBean bean = new SlideBean();
				bean.setStatus("-1");
				handler.sendMessage(handler.obtainMessage(SlideBean.TAG, bean));
			}
		});
	}

	// ------------------------------------------------------------ 设备

	/**
	 * 本机的唯一标识，第一次使用时生成并保存
	 */
	public static String getDeviceIdentifier(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		String id = sp.getString("deviceidentifier_key", "");
		// The first call creates a random UUID without dashes (32 hex characters) and commits it,
		// so later calls return the same id.
		if ("".equals(id)) {
			id = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("deviceidentifier_key", id).commit();
		}
		return id;
	}

	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Falls back to the stored generated id when ANDROID_ID is null or empty.
		if (TextUtils.isEmpty(id)) {
			id = getDeviceIdentifier(context);
		}
		return id;
	}

	public static String getDeviceTag(Context context) {
		// Hashed with stringToMD5 whichever source the id came from.
		return stringToMD5(getDeviceId(context));
	}

	// ------------------------------------------------------------ 文本

	public static boolean basicDetect(String str) {
		// The exact opposite of isBlank: null and whitespace-only strings give false.
		return str != null && str.trim().length() > 0;
	}

	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isLegalEmail(String email) {
		return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	public static boolean isNumeric(String str) {
		// Digits only and at least one: "" and "-5" give false; there is no length limit, so a
		// true result may still not fit an int.
		return str != null && str.matches("\\d+");
	}

	/**
	 * 数字转中文，如 12 为 十二
	 */
	public static String numberToCH(int number) {
		String[] digits = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
		String[] units = {"", "十", "百", "千"};
		// Outside 0..9999 there is no unit left, so the number is returned as Arabic digits.
		if (number < 0 || number > 9999) {
			return String.valueOf(number);
		}
		if (number < 10) {
			return digits[number];
		}
		StringBuilder sb = new StringBuilder();
		String s = String.valueOf(number);
		// zero marks a run of zero digits; one 零 is written only when a non-zero digit follows, so
		// trailing zeros vanish: 105 gives 一百零五, 1010 gives 一千零一十, 100 gives 一百.
		boolean zero = false;
		for (int i = 0; i < s.length(); i++) {
			int d = s.charAt(i) - '0';
			int unit = s.length() - 1 - i;
			if (d == 0) {
				zero = true;
			} else {
				if (zero) {
					sb.append(digits[0]);
					zero = false;
				}
				// The leading 1 of a two-digit number is dropped: 12 gives 十二, not 一十二.
				if (!(d == 1 && unit == 1 && i == 0)) {
					sb.append(digits[d]);
				}
				sb.append(units[unit]);
			}
		}
		return sb.toString();
	}

	/**
	 * 去掉 BOM 和 JSON 对象前后多余的内容
	 */
	public static String JSONTokener(String json) {
		if (json == null) {
			return null;
		}
		// Keeps from the first { to the last } inclusive: "xx{"a":1}yy" gives {"a":1}; without
		// such a pair the text is only trimmed.
		int start = json.indexOf('{');
		int end = json.lastIndexOf('}');
		if (start >= 0 && end > start) {
			return json.substring(start, end + 1);
		}
		return json.trim();
	}

	public static String getTimeStr(String fmt) {
		return getTimeStr(fmt, 0);
	}

	/**
	 * 当前时间加 day 天后按 fmt 格式化
	 */
	public static String getTimeStr(String fmt, int day) {
		// 24L makes the product long; in int, day 25 would already overflow, since 25 days is
		// 2,160,000,000 ms.
		long time = System.currentTimeMillis() + day * 24L * 3600 * 1000;
		// Uses the device's default time zone and locale.
		return new SimpleDateFormat(fmt, Locale.getDefault()).format(new Date(time));
	}

	public static ArrayList<String> getPreStringList(SharedPreferences sp, String key) {
		ArrayList<String> list = new ArrayList<String>();
		try {
			// The list is kept as one JSON array string; a missing key reads as "[]" and gives an
			// empty list, and a bad value gives whatever was read before the error.
			JSONArray array = new JSONArray(sp.getString(key, "[]"));
			for (int i = 0; i < array.length(); i++) {
				list.add(array.getString(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public static void setPreStringList(SharedPreferences sp, String key, ArrayList<String> list) {
		JSONArray array = new JSONArray();
		for (String s : list) {
			array.put(s);
		}
		// commit writes synchronously, so the value is stored when this returns.
		sp.edit().putString(key, array.toString()).commit();
	}

	// ------------------------------------------------------------ 页面跳转

	public static void gotoMarketAction(Context context) {
		gotoMarketAction(context, context.getPackageName());
	}

	public static void gotoMarketAction(Context context, String packageName) {
		try {
			// When no app store handles market: links, the ActivityNotFoundException becomes a
			// toast.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
			// NEW_TASK lets a non-activity context start it.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			toastInfo(context, R.string.public_nomarket_tip);
		}
	}

	public static void gotoEmail(Activity activity, String subject, String content) {
		// The mailto: data limits the chooser to mail apps.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, content);
		activity.startActivity(Intent.createChooser(intent, subject));
	}

	public static void sendText(Activity activity, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		activity.startActivity(Intent.createChooser(intent, activity.getResources().getString(R.string.public_share_title)));
	}

	public static void sendTextAndPic(Activity activity, String text, String path) {
		String uri = null;
		try {
			// The picture is first inserted into the media store to get a shareable content URI;
			// if that throws or returns null, only the text is shared.
			uri = MediaStore.Images.Media.insertImage(activity.getContentResolver(), path, new File(path).getName(), text);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (uri == null) {
			sendText(activity, text);
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
		activity.startActivity(Intent.createChooser(intent, activity.getResources().getString(R.string.public_share_title)));
	}

	public static void copyToClipboard(Context context, String text) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText("text", text));
	}

	public static void copyText(Context context, String text) {
		copyToClipboard(context, text);
		toastInfo(context, R.string.public_copy_succ);
	}

	/**
	 * 打开微信，微信号已在剪贴板中
	 */
	public static void openWechat(Context context, String wechatId) {
		// The launch intent is null when the package is not installed, and a toast is shown
		// instead.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
		if (intent == null) {
			toastInfo(context, R.string.public_wechat_notinstall);
			return;
		}
		toastInfo(context, String.format(context.getResources().getString(R.string.public_wechat_copied), wechatId));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void openTarotXieYi(Context context) {
		// The context must be an Activity, or the cast throws ClassCastException.
		DialogUtils.getInstance().showYinSiDialogv2((Activity) context, 1).show();
	}

	public static void openTarotYinSi(Context context) {
		DialogUtils.getInstance().showYinSiDialogv2((Activity) context, 2).show();
	}

	/**
	 * 按类名打开页面，info 为 JSON 对象，每一项作为字符串参数传入
	 */
	public static void openactivity(String clsname, String isneedlogin, String isclose, String info, Activity activity) {
		// A login-required target is skipped silently while sUserId is 0 or below.
		if ("1".equals(isneedlogin) && sUserId <= 0) {
			return;
		}
		try {
			Intent intent = new Intent();
			intent.setClass(activity, Class.forName(clsname));
			// Every JSON value is put as a String extra: {"id":5} gives the extra id = "5".
			if (!TextUtils.isEmpty(info)) {
				JSONObject object = new JSONObject(info);
				Iterator<String> keys = object.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					intent.putExtra(key, object.getString(key));
				}
			}
			activity.startActivity(intent);
		} catch (Exception e) {
			// A bad class name or bad JSON is only logged, and the current activity then stays
			// open even when isclose is "1".
			e.printStackTrace();
			return;
		}
		if ("1".equals(isclose)) {
			activity.finish();
		}
	}

	// ------------------------------------------------------------ 对话框

	public static void infoTipDialog(Activity activity, int titleId, int contentId, PublicDialogListener listener) {
		infoTipDialog(activity, activity.getResources().getString(titleId), activity.getResources().getString(contentId), listener);
	}

	/**
	 * 确认、取消两个按钮的提示框
	 */
	public static void infoTipDialog(Activity activity, String title, String content, final PublicDialogListener listener) {
		// Dismissing this one with the back key calls neither listener method; only the two
		// buttons report.
		confirmDialog(activity, title, content, listener)
				.setNegativeButton(R.string.public_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							listener.cancelAction();
						}
					}
				}).show();
	}

	public static void tipDialog(Activity activity, int titleId, int contentId, PublicDialogListener listener) {
		tipDialog(activity, activity.getResources().getString(titleId), activity.getResources().getString(contentId), listener);
	}

	/**
	 * 只有确认按钮的提示框，返回键关闭算取消
	 */
	public static void tipDialog(Activity activity, String title, String content, final PublicDialogListener listener) {
		confirmDialog(activity, title, content, listener)
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// Any cancel of the dialog, such as the back key, reports cancelAction;
						// the single button reports confirmAction.
						if (listener != null) {
							listener.cancelAction();
						}
					}
				}).show();
	}

	/**
	 * Shared builder with title, message and a positive button that calls confirmAction; the
	 * callers add the cancel path and show it, and a null listener makes the buttons only close.
	 */
	private static AlertDialog.Builder confirmDialog(Activity activity, String title, String content, final PublicDialogListener listener) {
		return new AlertDialog.Builder(activity).setTitle(title).setMessage(content)
				.setPositiveButton(R.string.public_confirm_tip, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							listener.confirmAction();
						}
					}
				});
	}

	public static Dialog showLoadingDialog(Activity activity, String msg) {
		Dialog dialog = new Dialog(activity, R.style.progress_dialog);
		dialog.setContentView(R.layout.public_progressdialog);
		// The back key may close it but taps outside do not; the caller keeps the returned dialog
		// to dismiss it.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		((TextView) dialog.findViewById(R.id.id_tv_loadingmsg)).setText(msg);
		dialog.show();
		return dialog;
	}

	/**
	 * 选择支付方式：item 1 支付宝，2 微信
	 */
	public static void showPayDialog(Activity activity, final PublicPopupWindowItemListener listener) {
		ArrayList<String> items = new ArrayList<String>();
		items.add(activity.getResources().getString(R.string.public_pay_alipay));
		items.add(activity.getResources().getString(R.string.public_pay_wxpay));
		ChooseMenu.show(activity, new ChooseMenu.ChooseMenuListener() {
			@Override
			public void itemClick(int postion, Object userTag) {
				// The menu position is 0-based, so +1 yields the codes 1 and 2 above; the first
				// argument is always 0.
				listener.itemAction(0, postion + 1);
			}
		}, items, -1);
	}

	// ------------------------------------------------------------ 图片

	public static PublicImageLoader getImageLoader(Context context) {
		if (sImageLoader == null) {
			// Built once with the application context, whichever context asks first.
			sImageLoader = new PublicImageLoader(context.getApplicationContext());
		}
		return sImageLoader;
	}

	public static void setImage(Context context, ImageView imageView, int resId) {
		imageView.setImageResource(resId);
	}

	public static void setImage(Context context, ImageView imageView, int resId, ImageView.ScaleType scaleType) {
		imageView.setScaleType(scaleType);
		imageView.setImageResource(resId);
	}

	public static void setImage(Context context, ImageView imageView, String url, int resId, int resError,
								int maxDefaultImg, boolean isCache, boolean isGif) {
		// The shorter overloads pass 0 radius, 0 corner and animation on.
		setImage(context, imageView, url, resId, resError, maxDefaultImg, isCache, isGif, 0f, 0, false);
	}

	public static void setImage(Context context, ImageView imageView, String url, int resId, int resError,
								int maxDefaultImg, boolean isCache, boolean isGif, float radius) {
		setImage(context, imageView, url, resId, resError, maxDefaultImg, isCache, isGif, radius, 0, false);
	}

	public static void setImage(Context context, ImageView imageView, String url, int resId, int resError,
								int maxDefaultImg, boolean isCache, boolean isGif, float radius, int cornerPx) {
		setImage(context, imageView, url, resId, resError, maxDefaultImg, isCache, isGif, radius, cornerPx, false);
	}

	/**
	 * 加载网络或 assets 图片。url 为空时显示 maxDefaultImg（没有则 resId）；
	 * resId 为加载中的图，resError 为失败的图；isGif 为 false 时按静态图加载；
	 * radius（dp）或 cornerPx（像素）大于 0 时为圆角；dontAnimate 为 true 时不做渐显。
	 */
	public static void setImage(Context context, ImageView imageView, String url, int resId, int resError,
								int maxDefaultImg, boolean isCache, boolean isGif, float radius, int cornerPx,
								boolean dontAnimate) {
		if (TextUtils.isEmpty(url)) {
			int def = maxDefaultImg != 0 ? maxDefaultImg : resId;
			if (def != 0) {
				imageView.setImageResource(def);
			} else {
				// With both ids 0 the view is cleared rather than left showing an old picture.
				imageView.setImageDrawable(null);
			}
			return;
		}
		RequestOptions options = new RequestOptions();
		if (resId != 0) {
			options = options.placeholder(resId);
		}
		if (resError != 0) {
			options = options.error(resError);
		}
		// isCache false skips both the disk and the memory cache, so each call fetches again.
		if (!isCache) {
			options = options.diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);
		}
		// cornerPx wins when positive; otherwise radius is converted from dp: 4 dp at density 3
		// gives 12 px, and 0 dp gives no rounding.
		int corner = cornerPx > 0 ? cornerPx : (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				radius, context.getResources().getDisplayMetrics());
		if (corner > 0) {
			options = options.transform(new RoundedCorners(corner));
		}
		if (dontAnimate) {
			options = options.dontAnimate();
		}
		// asBitmap decodes a single still frame, so an animated GIF shows only one frame unless
		// isGif is true.
		RequestBuilder<?> builder = isGif ? Glide.with(context).load(url) : Glide.with(context).asBitmap().load(url);
		// into starts the load and binds it to this view.
		builder.apply(options).into(imageView);
	}

	/**
	 * 网络图片在本地的缓存路径
	 */
	public static String getPath(String url) {
		// The file name is the MD5 of the url, so the same url always maps to the same file; this
		// needs sCurrentContext to be set.
		return getFilePath(sCurrentContext, ".fortunepic") + File.separator + stringToMD5(url);
	}

	/**
	 * 按屏幕宽度缩小后解码
	 */
	public static Bitmap getBitmap(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the size, no pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		if (screenWidth > 0) {
			// Doubles the sample while the halved width still covers the screen: 4000 px wide on a
			// 1080 px screen gives sample 2, a 2000 px bitmap.
			while (opts.outWidth / (sample * 2) >= screenWidth) {
				sample *= 2;
			}
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * 把图片缩小到 width*height 以内，保存到临时目录，返回新路径，失败返回 null
	 */
	public static String compressPic(Context context, String path, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Both sides must stay at or above the target, so the power-of-two decode is never smaller
		// than asked: 4000x3000 into 800x600 gives sample 4, 1000x750.
		while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		// An unreadable file decodes to null, and nothing is written.
		if (bitmap == null) {
			return null;
		}
		// Then exact scaling by the tighter ratio, never upwards: 1000x750 at 0.8 becomes 800x600,
		// and each side keeps at least 1 px.
		float scale = Math.min(1f, Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight()));
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
				Math.max(1, (int) (bitmap.getHeight() * scale)), true);
		// Saved as JPEG at quality 90 in the temp folder, named by the current time in
		// milliseconds.
		String savePath = getFilePath(context, getTempDir()) + File.separator + System.currentTimeMillis() + ".jpg";
		try {
			FileOutputStream fos = new FileOutputStream(savePath);
			scaled.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return savePath;
	}

	/**
	 * 把图片复制到图片目录，返回保存路径，失败返回 ""
	 */
	public static String savePic(Context context, String path, String name) {
		// A missing source, a missing folder and a copy error all return an empty string, not
		// null.
		if (TextUtils.isEmpty(path) || !new File(path).exists()) {
			return "";
		}
		// An empty name keeps the source file's own name; an existing file of that name is
		// overwritten.
		String fileName = TextUtils.isEmpty(name) ? new File(path).getName() : name;
		String dir = getFilePath(context, "savepics");
		if (dir == null) {
			return "";
		}
		String savePath = dir + File.separator + fileName;
		try {
			FileInputStream in = new FileInputStream(path);
			try {
				copyStream(in, new FileOutputStream(savePath));
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return savePath;
	}

	// ------------------------------------------------------------ 文件

	/**
	 * 应用文件目录下的 dirName 目录，不存在则创建，失败返回 null
	 */
	public static String getFilePath(Context context, String dirName) {
		// A null context, such as sCurrentContext before init, returns null.
		if (context == null) {
			return null;
		}
		// Prefers app-specific external storage and falls back to internal files when that is
		// unavailable.
		File root = context.getExternalFilesDir(null);
		if (root == null) {
			root = context.getFilesDir();
		}
		File dir = new File(root, dirName);
		// A folder that already exists is returned as is; callers such as savePic test the result
		// for null.
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		return dir.getAbsolutePath();
	}

	public static String getTempDir() {
		return "temp";
	}

	public static void deleteFile(File file) {
		// Children go first because a folder must be empty to be deleted; failed deletes are
		// ignored.
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					deleteFile(f);
				}
			}
		}
		file.delete();
	}

	public static String readFile(String path) {
		try {
			// Any error, a missing file included, gives an empty string.
			return readStream(new FileInputStream(path));
		} catch (Exception e) {
			return "";
		}
	}

	public static void writeFile(String path, String content, boolean append) {
		try {
			// append true adds to the end, false replaces the file; content is written as UTF-8
			// and errors are only logged.
			OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(path, append), "UTF-8");
			try {
				writer.write(content);
			} finally {
				writer.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String readAssetsFile(Context context, String name) {
		try {
			return readStream(context.getAssets().open(name));
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 读出流的全部内容（UTF-8）并关闭流
	 */
	public static String readStream(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copyStream(in, out);
		// Decodes as UTF-8 after copyStream has closed the input.
		return out.toString("UTF-8");
	}

	/**
	 * 把 in 的内容全部写进 out，然后关闭两者
	 */
	public static void copyStream(InputStream in, OutputStream out) throws IOException {
		byte[] buff = new byte[4096];
		int len;
		try {
			// Copies in 4 KB chunks until read returns -1.
			while ((len = in.read(buff)) != -1) {
				out.write(buff, 0, len);
			}
		} finally {
			// The nested finally closes out even when closing in throws.
			try {
				in.close();
			} finally {
				out.close();
			}
		}
	}

	/**
	 * path 可带 file:///android_asset/ 前缀
	 */
	public static boolean isAssetFileExists(Context context, String path) {
		if (path.startsWith(ASSET_PREFIX)) {
			path = path.substring(ASSET_PREFIX.length());
		}
		try {
			context.getAssets().open(path).close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	// ------------------------------------------------------------ 牌

	/**
	 * 读取每种牌已选的牌面类别
	 */
	public static void loadCardLeibie(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		for (String key : sp.getAll().keySet()) {
			// The prefix includes the underscore, so the cardleibiename_ keys saved beside it are
			// not picked up; cardleibie_3 maps type "3".
			if (key.startsWith("cardleibie_")) {
				sCardLeibies.put(key.substring("cardleibie_".length()), sp.getString(key, "0"));
			}
		}
	}

	public static void saveCardLeibie(Context context, int type, int leibie, String name) {
		sCardLeibies.put(String.valueOf(type), String.valueOf(leibie));
		// Memory and preferences are written together, so getCardLeiBie sees the choice at once
		// and loadCardLeibie can restore it later.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("cardleibie_" + type, String.valueOf(leibie))
				.putString("cardleibiename_" + type, name).commit();
	}

	public static String getCardLeiBie(String type) {
		String leibie = sCardLeibies.get(type);
		// A type never chosen falls back to category "0".
		return leibie == null ? "0" : leibie;
	}

	public static String getCardImg(String type, String idx) {
		return getCardImg(type, idx, getCardLeiBie(type));
	}

	public static String getCardImg(String type, String idx, String leibie) {
		// Type, category and index make the path: type 2, category 0, index 15 gives
		// /tarot/cards/2/0/c15.jpg on the server domain.
		return "http://" + HttpUtils.sDomainName + "/tarot/cards/" + type + "/" + leibie + "/c" + idx + ".jpg";
	}

	public static String getCardSmallImg(String type, String idx) {
		// Small images ignore the category and always come from the small folder.
		return "http://" + HttpUtils.sDomainName + "/tarot/cards/" + type + "/small/c" + idx + ".jpg";
	}

	public static String getWebMatrixTitleIcon(String matrixId) {
		return "http://" + HttpUtils.sDomainName + "/tarot/thetitles/the_titles_" + matrixId + ".png";
	}

	public static String getWebMatrixImgIcon(String matrixId) {
		return "http://" + HttpUtils.sDomainName + "/tarot/cardarrayinfo/cardimgs_with_num/" + matrixId + ".png";
	}

	// ------------------------------------------------------------ 窗口

	public static void hideSystemUI(Activity activity) {
		// Lays the content under the bars and hides both; with IMMERSIVE_STICKY a swipe shows them
		// briefly without clearing these flags.
		activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}
}
