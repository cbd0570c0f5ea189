/*
 * Serializable holder pairing a cached value with a long expiry; @SerializedName fixes the Gson
 * keys to "data" and "expiry", so renaming the fields does not change the JSON form.
 */
package cn.quavatro.base.core.cache;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CacheBean implements Serializable {

    @SerializedName("data")
    public Serializable data;

    @SerializedName("expiry")
    public long expiry;

    public CacheBean(Serializable data, long expiry) {
        this.data = data;
        this.expiry = expiry;
    }

    public Serializable getData() {
        return data;
    }

    public long getExpiry() {
        return expiry;
    }

    public void setData(Serializable data) {
        this.data = data;
    }

    public void setExpiry(long expiry) {
        this.expiry = expiry;
    }

    @Override
    public String toString() {
        return "CacheBean{" +
                "data=" + data +
                ", expiry=" + expiry +
                '}';
    }
}
