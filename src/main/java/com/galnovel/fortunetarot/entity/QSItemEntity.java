/*
 * Holds a content string and a tag string and carries them across Android Parcels, writing tag and
 * then content and reading them back in that same order.
 */
package com.galnovel.fortunetarot.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class QSItemEntity extends BaseEntity implements Parcelable {
    private String content,
            tag;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // tag is written before content, the reverse of the order the fields are declared in.
        // createFromParcel reads tag first, so both sides must keep this order.
        parcel.writeString(tag);
        parcel.writeString(content);
    }

    public static final Creator<QSItemEntity> CREATOR = new Creator<QSItemEntity>() {
        @Override
        public QSItemEntity createFromParcel(Parcel in) {
            QSItemEntity entity = new QSItemEntity();
            // The reads mirror writeToParcel: tag first, then content.
            entity.setTag(in.readString());
            entity.setContent(in.readString());
            return entity;
        }

        @Override
        public QSItemEntity[] newArray(int size) {
            return new QSItemEntity[size];
        }
    };
}
