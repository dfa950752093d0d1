/*
 * Holds an item's six strings and two ints and carries them across Android Parcels. writeToParcel
 * writes the six strings and then the two ints, and CREATOR.createFromParcel reads them back
 * through the setters in that same order. The two lists must always change together.
 */
package com.galnovel.fortunetarot.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CeCeItemEntity extends BaseEntity implements Parcelable {

    private String args,
            name,
            detail;
    private String classname,
            islogin,
            itempic;
    private int index, type;

    public String getArgs() {
        return args;
    }

    public void setArgs(String args) {
        this.args = args;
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

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String getIslogin() {
        return islogin;
    }

    public void setIslogin(String islogin) {
        this.islogin = islogin;
    }

    public String getItempic() {
        return itempic;
    }

    public void setItempic(String itempic) {
        this.itempic = itempic;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order here is the wire format: itempic, classname, islogin, name, detail, args, then
        // index and type. Any field that is reordered or added must be mirrored in
        // createFromParcel below, or values land in the wrong fields.
        parcel.writeString(itempic);
        parcel.writeString(classname);
        parcel.writeString(islogin);
        parcel.writeString(name);
        parcel.writeString(detail);
        parcel.writeString(args);
        parcel.writeInt(index);
        parcel.writeInt(type);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    public static final Creator<CeCeItemEntity> CREATOR = new Creator<CeCeItemEntity>() {
        @Override
        public CeCeItemEntity createFromParcel(Parcel source) {
            // A Parcel carries no field names, so this fills a fresh entity by reading values by
            // position, and the reads must match the order in writeToParcel exactly.
            CeCeItemEntity entity = new CeCeItemEntity();
            entity.setItempic(source.readString());
            entity.setClassname(source.readString());
            entity.setIslogin(source.readString());
            entity.setName(source.readString());
            entity.setDetail(source.readString());
            entity.setArgs(source.readString());
            entity.setIndex(source.readInt());
            entity.setType(source.readInt());
            return entity;
        }

        @Override
        public CeCeItemEntity[] newArray(int size) {
            // Sizes the array for a list of these being unparceled; every slot starts as null.
            return new CeCeItemEntity[size];
        }
    };
}
