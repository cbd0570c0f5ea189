/*
 * Serializable login token record, mapped by Gson's SerializedName from the JSON fields uid,
 * expiry, token and ref_token. It holds plain values, and isValid compares expiry against the
 * current clock.
 */
package cn.quavatro.base.bean.user;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 用户信息
 */
public class UserToken implements Serializable {

    /**
     * userId
     */
    @SerializedName("uid")
    public long uid;

    /**
     * 过期时间
     */
    @SerializedName("expiry")
    public long expiry;

    /**
     * 认证key
     */
    @SerializedName("token")
    public String token;

    /**
     * 刷新token
     */
    @SerializedName("ref_token")
    public String ref_token;

    public long getExpiry() {
        return expiry;
    }

    public String getRef_token() {
        return ref_token;
    }

    public String getToken() {
        return token;
    }

    public long getUid() {
        return uid;
    }

    /**
     * Expiry is compared in seconds because currentTimeMillis is divided by 1000 first. With
     * expiry 1000 the token stays valid until the clock reaches 1000 s, and an unset expiry of 0
     * never passes for a non-negative clock.
     */
    public boolean isValid(){
        return System.currentTimeMillis()/1000 < expiry;
    }

    public void setExpiry(long expiry) {
        this.expiry = expiry;
    }

    public void setRef_token(String ref_token) {
        this.ref_token = ref_token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        return "UserToken{" +
                "uid=" + uid +
                ", expiry=" + expiry +
                ", token='" + token + '\'' +
                ", ref_token='" + ref_token + '\'' +
                '}';
    }
}
