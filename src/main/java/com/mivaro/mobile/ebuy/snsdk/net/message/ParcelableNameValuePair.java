/*
 * Holds an immutable name/value pair that can cross process boundaries in a Parcel and compares
 * equal to any other NameValuePair with the same contents. writeToParcel writes the name and then
 * the value, and the CREATOR's private constructor reads them back in that same order, so the two
 * must always change together. toString, equals and hashCode all treat a null value specially,
 * while the name is used as it is.
 */
package com.mivaro.mobile.ebuy.snsdk.net.message;

import android.os.Parcel;
import android.os.Parcelable;

import org.apache.http.util.CharArrayBuffer;
import org.apache.http.util.LangUtils;

public class ParcelableNameValuePair implements Parcelable, NameValuePair, Cloneable {
    private final String name;
    private final String value;

    /**
     * Android finds this static CREATOR field by name to rebuild instances; newArray only
     * allocates the array and leaves every slot null.
     */
    public static final Parcelable.Creator<ParcelableNameValuePair> CREATOR = new Parcelable.Creator() {
        public final ParcelableNameValuePair createFromParcel(Parcel in) {
            return new ParcelableNameValuePair(in);
        }

        public final ParcelableNameValuePair[] newArray(int size) {
            return new ParcelableNameValuePair[size];
        }
    };

    public ParcelableNameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    private ParcelableNameValuePair(Parcel parcel) {
        this.name = parcel.readString();
        this.value = parcel.readString();
    }

    /**
     * Returns 0 because the pair holds only strings and no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.name);
        out.writeString(this.value);
    }

    public String getName() {
        return this.name;
    }

    public String getValue() {
        return this.value;
    }

    public String toString() {
        String result;
        // A null value prints as the bare name, so ("id", null) gives "id", while ("id", "7")
        // gives "id=7".
        if (this.value == null) {
            result = this.name;
        } else {
            // The capacity is exactly the name length plus one for '=' plus the value length, so
            // the buffer never has to grow.
            CharArrayBuffer buffer = new CharArrayBuffer(this.name.length() + 1 + this.value.length());
            buffer.append(this.name);
            buffer.append("=");
            buffer.append(this.value);
            result = buffer.toString();
        }
        return result;
    }

    public boolean equals(Object object) {
        boolean result = false;
        if (object != null) {
            if (this == object) {
                result = true;
            } else if (object instanceof NameValuePair) {
                NameValuePair that = (NameValuePair) object;
                // The values are compared with LangUtils.equals, so two null values count as
                // equal; the other object may be any NameValuePair implementation.
                if (this.name.equals(that.getName()) && LangUtils.equals(this.value, that.getValue())) {
                    result = true;
                }
            }
        }
        return result;
    }

    public int hashCode() {
        // Hashes the name first and then the value onto the seed, which are the same fields that
        // equals compares.
        return LangUtils.hashCode(LangUtils.hashCode(LangUtils.HASH_SEED, this.name), this.value);
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
