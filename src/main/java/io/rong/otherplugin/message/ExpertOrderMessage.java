/*
 * Carries an order card payload of thirteen string fields covering the order, the expert, price
 * text, card text, time and sender, together with the inherited user info and burn-after-read
 * settings. encode() turns it into UTF-8 JSON, and the byte[] constructor parses that JSON back.
 * writeToParcel(), the Parcel constructor and CREATOR copy it through an Android Parcel. The JSON
 * pair must agree on key names and the Parcel pair on order. pricetip, though declared apart from
 * the others, takes part in both just like them.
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
 * 自定义消息类型
 */
@MessageTag(value = "TT:ERMsg", flag =  MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
@DestructionTag()
public class ExpertOrderMessage extends MessageContent {

    /**
     * Sits right after price in every argument list, JSON write and Parcel read and write, so it
     * must stay there if that order changes.
     */
    private String pricetip;

    public String getPricetip() {
        return pricetip;
    }

    public void setPricetip(String pricetip) {
        this.pricetip = pricetip;
    }

    private String orderid;//订单id
    private String ordernum;//订单号
    private String expertuserid;//专家id
    private String expertname;//专家昵称
    private String expertface;//专家头像地址
    private String price;//费用
    private String name;//卡片名称
    private String detail;//卡片内容

    /**
     * Free-form time text; it is carried as a string and never parsed here.
     */
    private String timestr;
    private String sendUserId;

    private String sendUserName;

    private String extra;

    private static final String TAG = "ExpertOrderMessage";

    /**
     * Leaves all thirteen fields null; they are filled through setters or the decoding
     * constructors.
     */
    public ExpertOrderMessage() {
    }


    /**
     * obtain() forwards its arguments in this order, and because every parameter is a String,
     * swapping two of them still compiles, so callers must keep this order exactly.
     */
    public ExpertOrderMessage(String orderid,
                              String ordernum,
                              String expertuserid,
                              String expertname,
                              String expertface,
                              String price,
                              String pricetip,
                              String name,
                              String detail,
                              String timestr,
                              String sendUserId, String sendUserName, String extra) {
        this.orderid = orderid;
        this.ordernum = ordernum;
        this.expertuserid = expertuserid;
        this.expertname = expertname;
        this.expertface = expertface;
        this.price = price;
        this.pricetip=pricetip;
        this.name = name;
        this.detail = detail;
        this.timestr = timestr;
        this.sendUserId = sendUserId;
        this.sendUserName = sendUserName;
        this.extra = extra;
    }

    /**
     * Only forwards to the full constructor with its arguments in the same order.
     */
    public static ExpertOrderMessage obtain(String orderid,
                                            String ordernum,
                                            String expertuserid,
                                            String expertname,
                                            String expertface,
                                            String price,
                                            String pricetip,
                                            String name,
                                            String detail,
                                            String timestr,
                                            String sendUserId,
                                            String sendUserName,
                                            String extra) {
        return new ExpertOrderMessage(orderid,
                ordernum,
                expertuserid,
                expertname,
                expertface,
                price,
                pricetip,
                name,
                detail,
                timestr,
                sendUserId, sendUserName, extra);
    }



    @Override
    public byte[] encode() {

        JSONObject jsonObj = new JSONObject();

        try {


            // org.json's put with a null value removes the key, so unset fields are left out of
            // the JSON and stay null after decoding. For example, a message built with pricetip
            // null encodes with no pricetip key, and the decoded copy returns null from
            // getPricetip().
            jsonObj.put("orderid", getOrderid());
            jsonObj.put("ordernum", getOrdernum());
            jsonObj.put("expertuserid", getExpertuserid());
            jsonObj.put("expertname", getExpertname());
            jsonObj.put("expertface", getExpertface());
            jsonObj.put("price", getPrice());
            jsonObj.put("pricetip", getPricetip());
            jsonObj.put("name", getName());
            jsonObj.put("detail", getDetail());
            jsonObj.put("timestr", getTimestr());
            jsonObj.put("sendUserId", getSendUserId());
            jsonObj.put("sendUserName", getSendUserName());
            jsonObj.put("extra", getExtra());

            // The user key is written only when the inherited user info yields a JSON object, so
            // messages without one carry no user key.
            if (getJSONUserInfo() != null)
                jsonObj.putOpt("user", getJSONUserInfo());

            // The burn-after-read state from the base class is written on every encode, as a
            // boolean and a long.
            jsonObj.put("isBurnAfterRead", isDestruct());
            jsonObj.put("burnDuration", getDestructTime());

        } catch (Exception e) {
            // A failure while building is only logged; the keys put before it are still encoded
            // below.
            Log.e(TAG, e.getMessage());
        }

        try {
            // Returns null only when UTF-8 is reported unsupported.
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Inverse of encode(): decodes the bytes as UTF-8 and copies each key into its field only when
     * the key exists, so a sender that omits a key leaves that field null.
     */
    public ExpertOrderMessage(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("orderid"))
                setOrderid(jsonObj.optString("orderid"));
            if (jsonObj.has("ordernum"))
                setOrdernum(jsonObj.optString("ordernum"));
            if (jsonObj.has("expertuserid"))
                setExpertuserid(jsonObj.optString("expertuserid"));
            if (jsonObj.has("expertname"))
                setExpertname(jsonObj.optString("expertname"));
            if (jsonObj.has("expertface"))
                setExpertface(jsonObj.optString("expertface"));
            if (jsonObj.has("price"))
                setPrice(jsonObj.optString("price"));
            if (jsonObj.has("pricetip"))
                setPricetip(jsonObj.optString("pricetip"));
            if (jsonObj.has("name"))
                setName(jsonObj.optString("name"));
            if (jsonObj.has("detail"))
                setDetail(jsonObj.optString("detail"));
            if (jsonObj.has("timestr"))
                setTimestr( jsonObj.optString("timestr"));
            if (jsonObj.has("sendUserId"))
                setSendUserId( jsonObj.optString("sendUserId"));
            if (jsonObj.has("sendUserName"))
                setSendUserName( jsonObj.optString("sendUserName"));
            if (jsonObj.has("extra"))
                setExtra( jsonObj.optString("extra"));

            // getJSONObject throws if user holds a non-object value, and the single catch then
            // ends decoding, so the burn settings after it are not set by this constructor.
            if (jsonObj.has("user")) {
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
     * Reads thirteen strings, then user info, the destruct flag and its time, in exactly the order
     * writeToParcel() writes them; any mismatch shifts every later value into the wrong field.
     */
    public ExpertOrderMessage(Parcel in) {

        setOrderid( in.readString());
        setOrdernum( in.readString());
        setExpertuserid( in.readString());
        setExpertname( in.readString());
        setExpertface( in.readString());
        setPrice( in.readString());
        setPricetip( in.readString());
        setName( in.readString());
        setDetail( in.readString());
        setTimestr( in.readString());
        setSendUserId(in.readString());
        setSendUserName(in.readString());
        setExtra(in.readString());

        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));

        // The flag comes back as an int compared with 1, matching the 1 or 0 that writeToParcel()
        // writes.
        setDestruct(ParcelUtils.readIntFromParcel(in) == 1);
        setDestructTime(ParcelUtils.readLongFromParcel(in));
    }

    /**
     * Static creator required by Android's Parcelable contract; it builds each instance through
     * the Parcel constructor and sizes arrays for bulk reads.
     */
    public static final Parcelable.Creator<ExpertOrderMessage> CREATOR = new Parcelable.Creator<ExpertOrderMessage>() {

        @Override
        public ExpertOrderMessage createFromParcel(Parcel source) {
            return new ExpertOrderMessage(source);
        }

        @Override
        public ExpertOrderMessage[] newArray(int size) {
            return new ExpertOrderMessage[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Writes in the same order the Parcel constructor reads, so a field must be added or moved
        // in both places together.
        dest.writeString(getOrderid());
        dest.writeString(getOrdernum());
        dest.writeString(getExpertuserid());
        dest.writeString(getExpertname());
        dest.writeString(getExpertface());
        dest.writeString(getPrice());
        dest.writeString(getPricetip());
        dest.writeString(getName());
        dest.writeString(getDetail());
        dest.writeString(getTimestr());
        dest.writeString(getSendUserId());
        dest.writeString(getSendUserName());
        dest.writeString(getExtra());

        ParcelUtils.writeToParcel(dest, getUserInfo());
        // The boolean goes out as 1 or 0 because the Parcel constructor reads it back as an int.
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

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getOrdernum() {
        return ordernum;
    }

    public void setOrdernum(String ordernum) {
        this.ordernum = ordernum;
    }

    public String getExpertuserid() {
        return expertuserid;
    }

    public void setExpertuserid(String expertuserid) {
        this.expertuserid = expertuserid;
    }

    public String getExpertname() {
        return expertname;
    }

    public void setExpertname(String expertname) {
        this.expertname = expertname;
    }

    public String getExpertface() {
        return expertface;
    }

    public void setExpertface(String expertface) {
        this.expertface = expertface;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getTimestr() {
        return timestr;
    }

    public void setTimestr(String timestr) {
        this.timestr = timestr;
    }
}
