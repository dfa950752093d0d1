/*
 * Carries an order card as chat message content: seventeen string fields describing the order, the
 * expert and the sender, plus the sender user info and burn-after-read settings inherited from
 * MessageContent. The same state travels two ways: encode() and the byte[] constructor turn it
 * into and back from a UTF-8 JSON object, while writeToParcel() and the Parcel constructor,
 * reached through CREATOR, move it across Android parcels. Each pair must stay in step field by
 * field; JSON matches fields by key, but the parcel matches them purely by position. Instances
 * come from the empty constructor, the full constructor or obtain(), and are then filled or read
 * through the getters and setters.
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
 * MessageTag binds this class to the type string TT:UOMsg, so sender and receiver must both
 * register this class under the same string for incoming payloads to be decoded back into it.
 */
@MessageTag(value = "TT:UOMsg",flag = 3)
@DestructionTag
public class UserOrderMessage extends MessageContent {
    private static final String TAG = "UserOrderMessage";

	private String id;//用户订单编号
	private String ordernum;//订单编号
	private String username;//用户名
	private String expertuserid;//占卜师用户id
	private String expertname;//占卜师名称
	private String expertface;//占卜师头像
	private String price;//订单金额
	private String pricetip;//订单金额描述
	private String name;//订单名称
	private String orderstatus;//订单状态
	private String orderstatustip;//订单状态名称
	private String timestr;//操作的时间
	/**
	 * Compared with the current user id by the item provider to choose which summary wording to
	 * show.
	 */
	private String sendUserId;
	private String sendUserName;
	private String lables;//爱情咨询、事业咨询、学业咨询、生活细节咨询、料理分手、情绪宣泄、决策思考、社交决策
	private String hinttip;//大约等待时间排队前还有4人，大约等待5分钟
	private String extra;

	public String getExpertuserid() {
		return expertuserid;
	}

	public void setExpertuserid(String expertuserid) {
		this.expertuserid = expertuserid;
	}

	public String getHinttip() {
		return hinttip;
	}

	public void setHinttip(String hinttip) {
		this.hinttip = hinttip;
	}

	public String getLables() {
		return lables;
	}

	public void setLables(String lables) {
		this.lables = lables;
	}

	public String getPricetip() {
		return pricetip;
	}

	public void setPricetip(String pricetip) {
		this.pricetip = pricetip;
	}

	public String getOrderstatus() {
		return orderstatus;
	}

	public void setOrderstatus(String orderstatus) {
		this.orderstatus = orderstatus;
	}

	public UserOrderMessage() {
    }
    /**
     * Assigns every field straight from its argument; all seventeen are Strings, so swapping two
     * arguments compiles silently and only shows up as wrong text on the card.
     */
    public UserOrderMessage(String id,String ordernum,String username,
    		String expertuserid,String expertname,String expertface,String price
    		,String pricetip,String name,String orderstatus,String orderstatustip
    		,String timestr,String sendUserId,String sendUserName,String lables,String hinttip,String extra) {
    	
    	this.id = id;
    	this.ordernum = ordernum;
    	this.username = username;
    	this.expertuserid = expertuserid;
    	this.expertname = expertname;
    	this.expertface = expertface;
    	this.price = price;
    	this.pricetip = pricetip;
    	this.name = name;
    	this.orderstatus = orderstatus;
    	this.orderstatustip = orderstatustip;
    	this.timestr = timestr;
    	this.sendUserId = sendUserId;
    	this.sendUserName = sendUserName;
    	this.lables = lables;
    	this.hinttip=hinttip;
    	this.extra = extra;
     }

    /**
     * Forwards its arguments unchanged and in the same order to the full constructor.
     */
    public static UserOrderMessage obtain(String id,String ordernum,String username,
    		String expertuserid,String expertname,String expertface,String price
    		,String pricetip,String name,String orderstatus,String orderstatustip
    		,String timestr,String sendUserId,String sendUserName,String lables,String hinttip,String extra){
        return new UserOrderMessage(id,ordernum,username,expertuserid,expertname,expertface,
        		price,pricetip,name,orderstatus,orderstatustip,timestr,sendUserId,sendUserName,lables,hinttip,extra);
    }

     @Override
     public byte[] encode() {
         // Keys here must match the ones the byte[] constructor looks up, or the value is silently
         // dropped on the receiving side.
         JSONObject jsonObj = new JSONObject();
         try {
        	 // Android's JSONObject.put removes the key when the value is null, so unset fields
        	 // are left out of the payload and the decoder's has() checks leave them null again.
        	 jsonObj.put("id", getId());
        	 jsonObj.put("ordernum", getOrdernum());
        	 jsonObj.put("username", getUsername());
        	 jsonObj.put("expertuserid", getExpertuserid());
        	 jsonObj.put("expertname", getExpertname());
        	 jsonObj.put("expertface", getExpertface());
        	 jsonObj.put("price", getPrice());
        	 jsonObj.put("pricetip", getPricetip());
        	 jsonObj.put("name", getName());
        	 jsonObj.put("orderstatus", getOrderstatus());
        	 jsonObj.put("orderstatustip", getOrderstatustip());
        	 jsonObj.put("timestr", getTimestr());
        	 jsonObj.put("sendUserId", getSendUserId());
        	 jsonObj.put("sendUserName", getSendUserName());
        	 jsonObj.put("lables", getLables());
        	 jsonObj.put("hinttip", getHinttip());
        	 jsonObj.put("extra", getExtra());

             // The nested user object is written only when user info is set, so the receiver reads
             // "user" only when present.
             if (getJSONUserInfo() != null) {
            	 jsonObj.putOpt("user", getJSONUserInfo());
             }
             // Burn-after-read settings are always written, even when false and zero.
             jsonObj.put("isBurnAfterRead", isDestruct());
             jsonObj.put("burnDuration", getDestructTime());

         } catch (Exception e) {
        	 // Keys put before the failure stay in the object, and the partial JSON is still
        	 // encoded below.
        	 Log.e(TAG,e.getMessage());
         }

         try {
             // Returns null only if UTF-8 encoding is unsupported.
             return jsonObj.toString().getBytes("UTF-8");
         } catch (UnsupportedEncodingException e) {
             e.printStackTrace();
         }

         return null;
     }
    /**
     * Reverses encode(): each key is copied only when present, so a payload without, for example,
     * "hinttip" leaves that field null rather than empty.
     */
    public UserOrderMessage(byte[] data) {
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        try {
            // A single try covers every key, so one JSONException stops decoding at that point;
            // for example "user":"x" makes getJSONObject throw, and isBurnAfterRead and
            // burnDuration are then never applied.
            JSONObject jsonObj = new JSONObject(jsonStr);
        	 if (jsonObj.has("id")) {
        		 setId(jsonObj.optString("id"));
	         }
        	 if (jsonObj.has("ordernum")) {
        		 setOrdernum(jsonObj.optString("ordernum"));
	         } 
        	 if (jsonObj.has("username")) {
        		 setUsername(jsonObj.optString("username"));
	         } 
        	 if (jsonObj.has("expertuserid")) {
        		 setExpertuserid(jsonObj.optString("expertuserid"));
	         } 
        	 if (jsonObj.has("expertname")) {
        		 setExpertname(jsonObj.optString("expertname"));
	         } 
        	 if (jsonObj.has("expertface")) {
        		 setExpertface(jsonObj.optString("expertface"));
	         } 
        	 if (jsonObj.has("price")) {
        		 setPrice(jsonObj.optString("price"));
	         } 
        	 if (jsonObj.has("pricetip")) {
        		 setPricetip(jsonObj.optString("pricetip"));
	         }
        	 if (jsonObj.has("name")) {
        		 setName(jsonObj.optString("name"));
	         }
        	 if (jsonObj.has("orderstatus")) {
        		 setOrderstatus(jsonObj.optString("orderstatus"));
	         }
        	 if (jsonObj.has("orderstatustip")) {
        		 setOrderstatustip(jsonObj.optString("orderstatustip"));
	         }
        	 if (jsonObj.has("timestr")) {
        		 setTimestr(jsonObj.optString("timestr"));
	         }
        	 if (jsonObj.has("sendUserId")) {
        		 setSendUserId(jsonObj.optString("sendUserId"));
	         }
        	 if (jsonObj.has("sendUserName")) {
        		 setSendUserName(jsonObj.optString("sendUserName"));
	         }
        	 if (jsonObj.has("lables")) {
        		 setLables(jsonObj.optString("lables"));
	         }
        	 if (jsonObj.has("hinttip")) {
        		 setHinttip(jsonObj.optString("hinttip"));
	         }
        	 
	         if (jsonObj.has("extra")) {
	        	 setExtra(jsonObj.optString("extra"));
	         }
	         
	         if (jsonObj.has("user")) {
	             // The nested object is turned into a UserInfo by the inherited
	             // parseJsonToUserInfo.
	             setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));
	         }
	         if (jsonObj.has("isBurnAfterRead")) {
	             setDestruct(jsonObj.getBoolean("isBurnAfterRead"));
	         }
	
	         if (jsonObj.has("burnDuration")) {
	             setDestructTime(jsonObj.getLong("burnDuration"));
	         }
        } catch (JSONException e) {
        	RLog.e(TAG, "JSONException " + e.getMessage());
        }

    }
    /**
     * Reads values in exactly the order writeToParcel writes them; a field added at a different
     * position in one method shifts every later string into the wrong field.
     */
    public UserOrderMessage(Parcel in) {
    	id = in.readString();
    	ordernum = in.readString();
    	username = in.readString();
    	expertuserid = in.readString();
    	expertname = in.readString();
    	expertface = in.readString();
    	price = in.readString();
    	pricetip = in.readString();
    	name = in.readString();
    	orderstatus = in.readString();
    	orderstatustip = in.readString();
    	timestr = in.readString();

        sendUserId = in.readString();
        sendUserName = in.readString();
        lables = in.readString();
        hinttip = in.readString();
        extra = in.readString();

        // After the strings come the user info, the burn flag as an int where only 1 means true,
        // and the burn duration as a long, matching the last three writes in writeToParcel.
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
        setDestruct(ParcelUtils.readIntFromParcel(in) == 1);
        setDestructTime(ParcelUtils.readLongFromParcel(in));

    }
     /**
      * 描述了包含在 Parcelable 对象排列信息中的特殊对象的类型。
      *
      * @return 一个标志位掩码
      */
     public int describeContents() {
         return 0;
     }

     /**
      * Each write here pairs positionally with a read in the Parcel constructor.
      */
     public void writeToParcel(Parcel dest, int flags) {
    	 dest.writeString(id);
    	 dest.writeString(ordernum);
    	 dest.writeString(username);
    	 dest.writeString(expertuserid);
    	 dest.writeString(expertname);
    	 dest.writeString(expertface);
    	 dest.writeString(price);
    	 dest.writeString(pricetip);
    	 dest.writeString(name);
    	 dest.writeString(orderstatus);
    	 dest.writeString(orderstatustip);
    	 dest.writeString(timestr);
         dest.writeString(sendUserId);
         dest.writeString(sendUserName);
         dest.writeString(lables);
         dest.writeString(hinttip);
         dest.writeString(extra);

         ParcelUtils.writeToParcel(dest, getUserInfo());
         // The boolean is written as 1 or 0 because the reading side compares the int with 1.
         ParcelUtils.writeToParcel(dest, isDestruct() ? 1 : 0);
         ParcelUtils.writeToParcel(dest, getDestructTime());
     }
    
    /**
     * Android looks up this public static CREATOR field to rebuild instances from a parcel;
     * createFromParcel delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<UserOrderMessage> CREATOR = new Parcelable.Creator<UserOrderMessage>() {

        @Override
        public UserOrderMessage createFromParcel(Parcel source) {
            return new UserOrderMessage(source);
        }

        @Override
        public UserOrderMessage[] newArray(int size) {
            return new UserOrderMessage[size];
        }
    };

    private String getEmotion(String emotion){
        Pattern pattern=Pattern.compile("\\[/u([0-9A-Fa-f]+)\\]");
        Matcher matcher=pattern.matcher(emotion);
        StringBuffer buffer=new StringBuffer();
        while (matcher.find()){
            matcher.appendReplacement(buffer,String.valueOf(Character.toChars(Integer.parseInt(matcher.group(1),16))));
        }
        matcher.appendTail(buffer);
        return buffer.toString();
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
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}

	public String getOrdernum() {
		return ordernum;
	}
	public void setOrdernum(String ordernum) {
		this.ordernum = ordernum;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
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
	public String getOrderstatustip() {
		return orderstatustip;
	}
	public void setOrderstatustip(String orderstatustip) {
		this.orderstatustip = orderstatustip;
	}
	public String getTimestr() {
		return timestr;
	}
	public void setTimestr(String timestr) {
		this.timestr = timestr;
	}


}
