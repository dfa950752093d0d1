/*
 * Defines a chat message content type that carries card-layout ("matrix") details as strings,
 * together with the sender's id and name, an extra string, optional user info and burn-after-read
 * settings. encode and the byte[] constructor move it through JSON bytes for sending and
 * receiving. writeToParcel and the Parcel constructor, reached through CREATOR, move it across
 * Android components, and those two must read and write the values in the same order. The getters
 * and setters are the only access path, and both encode and the providers rely on them.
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
 * The MessageTag value names this content type on the wire, so sender and receiver must both
 * register this class under the same name for incoming messages to decode into it.
 */
@DestructionTag
@MessageTag(value = "TT:MXMsg", flag = 3)
public class MatrixMessage extends MessageContent {
    private static final String TAG = "MatrixMessage";

    private String type;
    private String matrixid;//卡阵id

    private String matrixName;// 卡阵名称

    /**
     * Kept as text; MatrixMessageItemProvider parses it to an int and treats a value that does not
     * parse as zero.
     */
    private String cardCount;// 卡阵卡牌数

    private String groupName;// 卡阵群祝福

    private String sendUserId;// 发送者id

    private String sendUserName;// 发送者昵称

    private String extra;

    /**
     * Leaves every field null; used when a message is built up through setters.
     */
    public MatrixMessage() {

    }

    public MatrixMessage(String matrixid,String matrixName,String cardCount,String type,String groupName,String sendUserId, String sendUserName, String extra) {
        this.matrixid=matrixid;
        this.matrixName = matrixName;
        this.groupName=groupName;
        this.type=type;
        this.cardCount=cardCount;
        this.sendUserId = sendUserId;
        this.sendUserName = sendUserName;
        this.extra = extra;
    }

    /**
     * The arguments run matrixid, matrixName, cardCount, type, groupName, which is not the order
     * the fields are declared in, so callers must follow this signature.
     */
    public static MatrixMessage obtain(String matrixid,String matrixName,String cardCount,String type,String groupName,String sendUserId, String sendUserName, String extra) {
        return new MatrixMessage(matrixid,matrixName,cardCount,type,groupName,sendUserId,sendUserName, extra);
    }

    @Override
    public byte[] encode() {
        // Android's JSONObject.put drops a key whose value is null, so null fields are left out of
        // the JSON. The byte[] constructor's has() checks then leave those fields null on the
        // receiving side.
        JSONObject jsonObj = new JSONObject();
        try {

            jsonObj.put("matrixid", getMatrixid());//卡阵id
            jsonObj.put("matrixName", getMatrixName());//卡阵名称
            jsonObj.put("cardCount", getCardCount());//卡阵牌数
            jsonObj.put("type", getType());//卡阵类型
            jsonObj.put("groupName", getGroupName());//卡阵群祝福
            jsonObj.put("sendUserId", getSendUserId());//发送者id
            jsonObj.put("sendUserName", getSendUserName());//发送者昵称
            jsonObj.put("extra", getExtra());
            // User info is included only when present; putOpt would skip a null value anyway.
            if (getJSONUserInfo() != null) {
                jsonObj.putOpt("user", this.getJSONUserInfo());
            }
            // The destruct flag and its duration are always written, so the decoder restores them
            // whenever the JSON parsed this far.
            jsonObj.put("isBurnAfterRead",isDestruct());
            jsonObj.put("burnDuration",getDestructTime());
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        try {
            // UTF-8 is a charset every Java platform must support, so the null return further down
            // is reached only if getBytes throws.
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Rebuilds a message from bytes produced by encode. Each key is read only if present, so
     * absent keys leave their fields null.
     */
    public MatrixMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("matrixid"))
                setMatrixid(jsonObj.optString("matrixid"));

            if (jsonObj.has("matrixName"))
                setMatrixName(jsonObj.optString("matrixName"));
            if (jsonObj.has("cardCount"))
                setCardCount(jsonObj.optString("cardCount"));

            if (jsonObj.has("type"))
                setType(jsonObj.optString("type"));
            if (jsonObj.has("groupName"))
                setGroupName(jsonObj.optString("groupName"));
            if (jsonObj.has("sendUserId"))
                setSendUserId(jsonObj.optString("sendUserId"));
            if (jsonObj.has("sendUserName"))
                setSendUserName(jsonObj.optString("sendUserName"));
            if (jsonObj.has("extra"))
                setExtra(jsonObj.optString("extra"));
            // getJSONObject throws when "user" is not a JSON object. The catch below then ends
            // decoding, so the burn flags that follow stay at their defaults.
            if (jsonObj.has("user"))
                setUserInfo(this.parseJsonToUserInfo(jsonObj.getJSONObject("user")));

            if (jsonObj.has("isBurnAfterRead"))
                setDestruct(jsonObj.getBoolean("isBurnAfterRead"));
            if (jsonObj.has("burnDuration"))
                setDestructTime(jsonObj.getLong("burnDuration"));
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());

        }
    }

    /**
     * Reads eight strings in the same order writeToParcel writes them, then user info, the
     * destruct flag as an int, and the destruct time as a long. Any change to either method must
     * be made in both.
     */
    public MatrixMessage(Parcel in) {
        matrixid=in.readString();
        matrixName = in.readString();
        cardCount=in.readString();
        type=in.readString();
        groupName=in.readString();
        sendUserId = in.readString();
        sendUserName = in.readString();
        extra = in.readString();
        setUserInfo((UserInfo) ParcelUtils.readFromParcel(in, UserInfo.class));

        // Only 1 is read as true; writeToParcel stores the flag as 1 or 0.
        setDestruct(ParcelUtils.readIntFromParcel(in) == 1 ? true : false);
        setDestructTime(ParcelUtils.readLongFromParcel(in).longValue());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(matrixid);
        dest.writeString(matrixName);
        dest.writeString(cardCount);
        dest.writeString(type);
        dest.writeString(groupName);
        dest.writeString(sendUserId);
        dest.writeString(sendUserName);
        dest.writeString(extra);
        ParcelUtils.writeToParcel(dest, this.getUserInfo());
        //注意，对于ParcelUtils的writeToParcel方法，若传入的是boolean值，需自行转换
        ParcelUtils.writeToParcel(dest, isDestruct() ? 1 : 0);
        // The destruct time is written as a long and read back with readLongFromParcel in the
        // Parcel constructor.
        ParcelUtils.writeToParcel(dest, getDestructTime());
    }

    /**
     * Android calls this to rebuild MatrixMessage instances from a Parcel, and it delegates to the
     * Parcel constructor.
     */
    public static final Parcelable.Creator<MatrixMessage> CREATOR = new Parcelable.Creator<MatrixMessage>() {

        @Override
        public MatrixMessage createFromParcel(Parcel source) {
            return new MatrixMessage(source);
        }

        @Override
        public MatrixMessage[] newArray(int size) {
            return new MatrixMessage[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Replaces each "[/u<hex>]" token with the character at that code point. For example, "[/u41]"
     * parses as 0x41 = 65 and becomes "A", while text outside the tokens is copied unchanged by
     * appendTail. A code point above 0x10FFFF makes Character.toChars throw, and hex beyond int
     * range makes parseInt throw; neither exception is caught here.
     */
    private String getEmotion(String str) {

        String reg = "\\[/u([0-9A-Fa-f]+)\\]";//匹配/u后面是否是16进制数

        Pattern pat = Pattern.compile(reg);

        Matcher mat = pat.matcher(str);

        StringBuffer result = new StringBuffer();
        while (mat.find()) {
            mat.appendReplacement(result, String.valueOf(Character.toChars(Integer.parseInt(mat.group(1), 16))));
        }
        mat.appendTail(result);
        return result.toString();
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

    /**
     * MatrixMessageItemProvider compares this id with "92" to choose labels and passes it to
     * CardUtil for the card icon.
     */
    public String getMatrixid() {
        return matrixid;
    }

    public void setMatrixid(String matrixid) {
        this.matrixid = matrixid;
    }

    public String getMatrixName() {
        return matrixName;
    }

    public void setMatrixName(String matrixName) {
        this.matrixName = matrixName;
    }

    /**
     * Returned as stored, with no numeric check; the provider does the parsing.
     */
    public String getCardCount() {
        return cardCount;
    }

    public void setCardCount(String cardCount) {
        this.cardCount = cardCount;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
