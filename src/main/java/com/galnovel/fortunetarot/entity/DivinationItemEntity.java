/*
 * Describes one entry of a spread list that can be written to and read from a Parcel.
 * writeToParcel and the protected Parcel constructor move the same eighteen fields in the same
 * order, five ints and then thirteen strings, and CREATOR rebuilds entries through that
 * constructor. updateInfo merges display texts from another instance into this one and leaves its
 * type, index and every other field as they were.
 */
package com.galnovel.fortunetarot.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * One entry of a spread list. itemtype -1 is the consult entry, 0 a bundled spread, 1 an entry
 * that opens the activity named by classname, 2 a spread added by the server.
 */
public class DivinationItemEntity extends BaseEntity implements Parcelable {

    private int itemtype;
    private int type;
    private int index;
    private int cardType;
    private int cardCount;
    private String infoId;
    private String picId;
    private String title;
    private String groupName;
    private String detailInfo;
    private String itempic;
    private String itemtitlepic;
    private String itemiconpic;
    private String classname;
    private String islogin;
    private String isclose;
    private String args;
    private String cardres;

    /**
     * Public no-argument constructor for empty entries; the Parcel constructor is protected and is
     * reached through CREATOR.
     */
    public DivinationItemEntity() {
    }

    public int getItemtype() {
        return itemtype;
    }

    public int getType() {
        return type;
    }

    /**
     * Where an added entry goes in the list.
     */
    public int getIndex() {
        return index;
    }

    public int getCardType() {
        return cardType;
    }

    public int getCardCount() {
        return cardCount;
    }

    public String getInfoId() {
        return infoId;
    }

    public String getPicId() {
        return picId;
    }

    public String getTitle() {
        return title;
    }

    public String getGroupName() {
        return groupName;
    }

    /**
     * HTML.
     */
    public String getDetailInfo() {
        return detailInfo;
    }

    public String getItempic() {
        return itempic;
    }

    public String getItemtitlepic() {
        return itemtitlepic;
    }

    public String getItemiconpic() {
        return itemiconpic;
    }

    public String getClassname() {
        return classname;
    }

    public String getIslogin() {
        return islogin;
    }

    public String getIsclose() {
        return isclose;
    }

    public String getArgs() {
        return args;
    }

    public String getCardres() {
        return cardres;
    }

    /**
     * Takes over the texts and pictures the server sends for this entry; empty ones are kept.
     */
    public void updateInfo(DivinationItemEntity entity) {
        // Each of the five fields is replaced only when the incoming value is non-empty, and
        // TextUtils.isEmpty treats null and "" alike. For example, a current title "A" stays "A"
        // when entity.title is null or "", and becomes "B" when it is "B". itemtype, index,
        // classname and the other fields are never changed, so the entry keeps its place and what
        // it opens.
        if (!TextUtils.isEmpty(entity.title)) title = entity.title;
        if (!TextUtils.isEmpty(entity.detailInfo)) detailInfo = entity.detailInfo;
        if (!TextUtils.isEmpty(entity.itempic)) itempic = entity.itempic;
        if (!TextUtils.isEmpty(entity.itemtitlepic)) itemtitlepic = entity.itemtitlepic;
        if (!TextUtils.isEmpty(entity.itemiconpic)) itemiconpic = entity.itemiconpic;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract with the Parcel constructor. A field added, removed or
        // moved here must change there at the same position, or every later read picks up the
        // wrong value, and an int slot read as a string throws off the rest.
        dest.writeInt(itemtype);
        dest.writeInt(type);
        dest.writeInt(index);
        dest.writeInt(cardType);
        dest.writeInt(cardCount);
        dest.writeString(infoId);
        dest.writeString(picId);
        dest.writeString(title);
        dest.writeString(groupName);
        dest.writeString(detailInfo);
        dest.writeString(itempic);
        dest.writeString(itemtitlepic);
        dest.writeString(itemiconpic);
        dest.writeString(classname);
        dest.writeString(islogin);
        dest.writeString(isclose);
        dest.writeString(args);
        dest.writeString(cardres);
    }

    protected DivinationItemEntity(Parcel in) {
        // Reads the values back in exactly the order writeToParcel wrote them.
        itemtype = in.readInt();
        type = in.readInt();
        index = in.readInt();
        cardType = in.readInt();
        cardCount = in.readInt();
        infoId = in.readString();
        picId = in.readString();
        title = in.readString();
        groupName = in.readString();
        detailInfo = in.readString();
        itempic = in.readString();
        itemtitlepic = in.readString();
        itemiconpic = in.readString();
        classname = in.readString();
        islogin = in.readString();
        isclose = in.readString();
        args = in.readString();
        cardres = in.readString();
    }

    /**
     * Parcelable needs this static CREATOR; createFromParcel hands the parcel to the protected
     * constructor, and newArray makes an array of nulls of the given size.
     */
    public static final Creator<DivinationItemEntity> CREATOR = new Creator<DivinationItemEntity>() {
        @Override
        public DivinationItemEntity createFromParcel(Parcel in) {
            return new DivinationItemEntity(in);
        }

        @Override
        public DivinationItemEntity[] newArray(int size) {
            return new DivinationItemEntity[size];
        }
    };
}
