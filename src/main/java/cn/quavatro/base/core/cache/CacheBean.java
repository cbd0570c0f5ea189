package cn.quavatro.base.core.cache;

import d.c.a.u.c_2;

import java.io.Serializable;

public class CacheBean implements Serializable {

    @c_2("data")
    public Serializable data;

    @c_2("expiry")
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
