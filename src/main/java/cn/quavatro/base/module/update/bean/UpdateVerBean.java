/*
 * Gson fills this record from a JSON object with the keys verName, ver, desc, url and flag. Keys
 * that are absent leave Java defaults: null for the strings and 0 for the numbers. It is carried
 * inside UpdateDialogBean.data, and toString prints every field for logging.
 */
package cn.quavatro.base.module.update.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UpdateVerBean implements Serializable {
    /**
     * The JSON key is verName while the field is vername. Renaming the field keeps parsing intact,
     * but changing the annotation value changes which key Gson reads.
     */
    @SerializedName(value = "verName")
    public String vername;
    /**
     * Stored as a long, so numeric values beyond the int range still parse.
     */
    @SerializedName(value = "ver")
    public long ver;
    @SerializedName(value = "desc")
    public String desc;
    @SerializedName(value = "url")
    public String url;
    @SerializedName(value = "flag")
    public int flag;

    public String getVername() {
        return vername;
    }

    public long getVer() {
        return ver;
    }

    public String getDesc() {
        return desc;
    }

    public String getUrl() {
        return url;
    }

    public int getFlag() {
        return flag;
    }

    public void setVername(String vername) {
        this.vername = vername;
    }

    public void setVer(long ver) {
        this.ver = ver;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    @Override
    public String toString() {
        return "UpdateVerBean{" +
                "vername='" + vername + '\'' +
                ", ver=" + ver +
                ", desc='" + desc + '\'' +
                ", url='" + url + '\'' +
                ", flag=" + flag +
                '}';
    }
}
