// Plain stand-in for the RongCloud chat SDK, written from the app's calls.
package io.rong.common;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelUtils {
    public static <T extends Parcelable> T readFromParcel(Parcel in, Class<T> cls) {
        return in.readParcelable(cls.getClassLoader());
    }

    public static Integer readIntFromParcel(Parcel in) {
        return (Integer) in.readValue(null);
    }

    public static Long readLongFromParcel(Parcel in) {
        return (Long) in.readValue(null);
    }

    public static void writeToParcel(Parcel out, Parcelable model) {
        out.writeParcelable(model, 0);
    }

    public static void writeToParcel(Parcel out, Integer i) {
        out.writeValue(i);
    }

    public static void writeToParcel(Parcel out, Long l) {
        out.writeValue(l);
    }
}
