/*
 * Carries a chat payload of seven string fields, plus the inherited sender user info and
 * burn-after-read settings, and converts it between three forms. encode() writes UTF-8 JSON for
 * sending, and the byte[] constructor reads that JSON back. writeToParcel(), the Parcel
 * constructor and CREATOR copy it through an Android Parcel. The JSON pair must agree on key names
 * and the Parcel pair on field order, or fields go missing or land in the wrong place.
 */
package io.rong.otherplugin.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.DestructionTag;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tag string is the type name this content is sent under; the flag ORs together the persisted
 * and counted bits.
 */
@MessageTag(value="TT:MRMsg", flag= MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
@DestructionTag()
public class ContactMessage extends MessageContent {

	private  String recordid;//编号

	private  String matrixname;//名称
	private  String matrixId;//编号

	private  String recordTime;
	private String sendUserId;

	private String sendUserName;

	private String extra;

	private static final String TAG = "RecordMessage";

	public ContactMessage() {
	}


	/**
	 * All seven parameters are Strings, so swapping two still compiles; obtain() forwards its
	 * arguments in this same order.
	 */
	public ContactMessage(String recordid,
                          String matrixname,
                          String matrixId, String recordTime,
                          String sendUserId, String sendUserName, String extra) {
		this.recordid = recordid;
		this.matrixname = matrixname;
		this.matrixId = matrixId;
		this.recordTime = recordTime;
		this.sendUserId = sendUserId;
		this.sendUserName = sendUserName;
		this.extra = extra;
	}

	public  static ContactMessage obtain(String recordid,String matrixname,String matrixId,String recordTime,String sendUserId,String sendUserName,String extra){
		ContactMessage recordMessage = new ContactMessage(recordid,matrixname, matrixId, recordTime,sendUserId,sendUserName,extra);
		return recordMessage;
	}

	@Override
	public byte[] encode() {

		JSONObject jsonObj = new JSONObject();

		try {
			// org.json's put with a null value removes the key instead of storing it, so an unset
			// field is simply absent; on decode the has() checks then leave it null.
			jsonObj.put("recordid", getRecordid());
			jsonObj.put("matrixname", getMatrixname());
			jsonObj.put("matrixId",getMatrixId());
			jsonObj.put("recordTime", getRecordTime());
			jsonObj.put("sendUserId", getSendUserId());
			jsonObj.put("sendUserName", getSendUserName());
			jsonObj.put("extra", getExtra());
			// The user key is written only when the inherited user info yields a JSON object, so a
			// message with no sender profile has no user key.
			if (getJSONUserInfo() != null)
				jsonObj.putOpt("user", getJSONUserInfo());

			jsonObj.put("isBurnAfterRead", isDestruct());
			jsonObj.put("burnDuration", getDestructTime());

		} catch (Exception e) {
			// A failure while filling the object is only logged, and the keys already put are
			// still encoded below.
			Log.e(TAG, e.getMessage());
		}

		try {
			return jsonObj.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Inverse of encode(): decodes the bytes as UTF-8 and copies each key into its field only when
	 * present, so an omitted key leaves the field null rather than empty.
	 */
	public ContactMessage(byte[] data) {
		String jsonStr = null;

		try {
			jsonStr = new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		try {
			JSONObject jsonObj = new JSONObject(jsonStr);

			if (jsonObj.has("recordid"))
				setRecordid(jsonObj.optString("recordid"));

			if (jsonObj.has("matrixname"))
				setMatrixname(jsonObj.optString("matrixname"));

			if (jsonObj.has("matrixId"))
				setMatrixId( jsonObj.optString("matrixId"));

			if (jsonObj.has("recordTime"))
				setRecordTime( jsonObj.optString("recordTime"));

			if (jsonObj.has("sendUserId"))
				setSendUserId( jsonObj.optString("sendUserId"));

			if (jsonObj.has("sendUserName"))
				setSendUserName( jsonObj.optString("sendUserName"));

			if (jsonObj.has("extra"))
				setExtra( jsonObj.optString("extra"));

			if (jsonObj.has("user")) {
				// getJSONObject throws if user holds a non-object value, and the single catch then
				// ends decoding, so the burn settings after it are not set here.
				setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));
			}

			if (jsonObj.has("isBurnAfterRead"))
				setDestruct(jsonObj.getBoolean("isBurnAfterRead"));
			if (jsonObj.has("burnDuration"))
				setDestructTime(jsonObj.getLong("burnDuration"));

		} catch (JSONException e) {
			RLog.e(TAG, "JSONException " + e.getMessage());
		}
	}

	/**
	 * Reads seven strings, then user info, then the destruct flag and time, in exactly the order
	 * writeToParcel() writes them.
	 */
	public ContactMessage(Parcel in) {


		setRecordid(in.readString());
		setMatrixname(in.readString());
		setMatrixId(in.readString());
		setRecordTime(in.readString());
		setSendUserId(in.readString());
		setSendUserName(in.readString());
		setExtra(in.readString());



		setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));


		// The flag travels as an int, 1 for true and 0 for false, so any other value reads back as
		// false.
		setDestruct(ParcelUtils.readIntFromParcel(in) == 1);
		setDestructTime(ParcelUtils.readLongFromParcel(in));

	}

	/**
	 * Android's Parcelable contract uses this static field to rebuild instances through the Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<ContactMessage> CREATOR = new Parcelable.Creator<ContactMessage>() {

		@Override
		public ContactMessage createFromParcel(Parcel source) {
			return new ContactMessage(source);
		}

		@Override
		public ContactMessage[] newArray(int size) {
			return new ContactMessage[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {


		// The order here must match the Parcel constructor field for field, so a new field must be
		// added at the same position in both.
		dest.writeString(getRecordid());
		dest.writeString(getMatrixname());
		dest.writeString(getMatrixId());
		dest.writeString(getRecordTime());
		dest.writeString(getSendUserId());
		dest.writeString(getSendUserName());
		dest.writeString(getExtra());

		ParcelUtils.writeToParcel(dest, getUserInfo());
		ParcelUtils.writeToParcel(dest, (isDestruct() ? 1 : 0));
		ParcelUtils.writeToParcel(dest, getDestructTime());

	}

	private String getEmotion(String emotionStr) {
		String reg = "\\[/u([0-9A-Fa-f]+)\\]";
		Pattern pattern = Pattern.compile(reg);
		Matcher matcher = pattern.matcher(emotionStr);
		StringBuffer sb = new StringBuffer();
		while (matcher.find()) {
			matcher.appendReplacement(sb, String.valueOf(Character.toChars(Integer.parseInt(matcher.group(1), 16))));
		}
		matcher.appendTail(sb);
		return sb.toString();
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getSendUserId() {
		return sendUserId;
	}

	public void setSendUserId(String sendUserId) {
		this.sendUserId = sendUserId;
	}

	public String getSendUserName() {
		return sendUserName;
	}

	public void setSendUserName(String sendUserName) {
		this.sendUserName = sendUserName;
	}

	public String getMatrixname() {
		return matrixname;
	}

	public void setMatrixname(String matrixname) {
		this.matrixname = matrixname;
	}

	public String getRecordid() {
		return recordid;
	}

	public void setRecordid(String recordid) {
		this.recordid = recordid;
	}

	public String getMatrixId() {
		return matrixId;
	}

	public void setMatrixId(String matrixId) {
		this.matrixId = matrixId;
	}

	public String getRecordTime() {
		return recordTime;
	}

	public void setRecordTime(String recordTime) {
		this.recordTime = recordTime;
	}
}
