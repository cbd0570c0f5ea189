/*
 * Serializable description of one list screen, read from JSON through Gson names and passed to
 * screens in intents and fragment arguments. It holds the request path and cache mode, cell ids,
 * refresh and reload switches, texts for the empty and no-data states, and grid settings. isValid
 * requires only a non-empty path. equals compares the bean with strings, other beans and any
 * TagInterface, and clone copies every field into a new bean.
 */
package cn.quavatro.base.module.dataview.bean;

import android.text.TextUtils;

import cn.quavatro.base.bean.common.BaseBean;
import cn.quavatro.base.module.tagdrag.bean.TagInterface;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

public class DataViewBean extends BaseBean implements TagInterface, Serializable {

    /**
     * Gson uses the no-arg constructor when one exists, so these initialisers are the values kept
     * when a JSON key is absent.
     */
    @SerializedName("ref")
    public boolean enableRefresh = true;
    @SerializedName("reload")
    public boolean enableReload = false;
    @SerializedName("cids")
    public int[] cellIds;

    @SerializedName("key")
    public String key;
    @SerializedName("name")
    public String name;
    @SerializedName("path")
    public String path;
    @SerializedName("empty")
    public String emptyText;
    @SerializedName("nodata")
    public String nodataText;
    @SerializedName("top")
    public boolean top = true;
    @SerializedName("span")
    public int span = 1;
    @SerializedName("spantype")
    public int spanType = 1;
    @SerializedName("cachemodel")
    public int cacheMode = 1;

    public DataViewBean(){

    }

    /**
     * Leaves key null and top, span, spanType and cacheMode at their defaults of true, 1, 1 and 1.
     */
    public DataViewBean(String name, String path, int[] cellIds, boolean enableRefresh, boolean enableReload, String emptyText, String nodataText) {
        this.name = name;
        this.path = path;
        this.cellIds = cellIds;
        this.enableRefresh = enableRefresh;
        this.enableReload = enableReload;
        this.emptyText = emptyText;
        this.nodataText = nodataText;
    }

    /**
     * Sets every field except cacheMode, which stays 1; clone sets it afterwards through
     * setCacheMode.
     */
    public DataViewBean(String key, String name, String path, int[] cellIds, boolean enableRefresh, boolean enableReload, String emptyText, String nodataText, boolean top, int span, int spanType) {
        this.key = key;
        this.name = name;
        this.path = path;
        this.cellIds = cellIds;
        this.enableRefresh = enableRefresh;
        this.enableReload = enableReload;
        this.emptyText = emptyText;
        this.nodataText = nodataText;
        this.top = top;
        this.span = span;
        this.spanType = spanType;
    }

    public int getSpan() {
        return span;
    }

    public void setSpan(int span) {
        this.span = span;
    }

    public int getSpanType() {
        return spanType;
    }

    public void setSpanType(int spanType) {
        this.spanType = spanType;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public boolean isEnableRefresh() {
        return enableRefresh;
    }

    public void setEnableRefresh(boolean enableRefresh) {
        this.enableRefresh = enableRefresh;
    }

    public boolean isEnableReload() {
        return enableReload;
    }

    public void setEnableReload(boolean enableReload) {
        this.enableReload = enableReload;
    }

    public int[] getCellIds() {
        return cellIds;
    }

    public void setCellIds(int[] cellIds) {
        this.cellIds = cellIds;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getEmptyText() {
        return emptyText;
    }

    public void setEmptyText(String emptyText) {
        this.emptyText = emptyText;
    }

    public String getNodataText() {
        return nodataText;
    }

    public void setNodataText(String nodataText) {
        this.nodataText = nodataText;
    }

    public int getCacheMode() {
        return cacheMode;
    }

    public void setCacheMode(int cacheMode) {
        this.cacheMode = cacheMode;
    }

    @Override
    public boolean isValid() {
        // Only the path counts: a bean with a path but no cell ids is valid, while a null or empty
        // path is not.
        return !TextUtils.isEmpty(path);
    }

    @Override
    public boolean equals(Object obj) {
        if(obj == null) return false;
        if(obj instanceof String){
            // A string matches if it equals the name, path or key, so "news" equals a bean whose
            // path is "news" whatever its name is.
            return obj.equals(name) || obj.equals(path) || obj.equals(key);
        }
        // Another bean is a tag too, so it is matched by key first.
        if(obj instanceof DataViewBean){
            // Prefixing "" turns a null key into "null", so two beans with null keys match, and a
            // null key also matches the literal key "null".
            return  (""+ key).equals(""+((DataViewBean) obj).getKey());
        }
        if(obj instanceof TagInterface){
            TagInterface tag = (TagInterface) obj;
            // For other tags only the tag's name is used, checked against this bean's name or
            // path; a tag with a null name never matches.
            return null != tag.getName() && (tag.getName().equals(name) || tag.getName().equals(path));
        }
        return false;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the cell ids as values, for example [1, 2], rather than the
        // array's identity.
        return "DataViewBean{" +
                "key='" + key + '\'' +
                ", name='" + name + '\'' +
                ", path='" + path + '\'' +
                ", cellIds=" + Arrays.toString(cellIds) +
                ", enableRefresh=" + enableRefresh +
                ", enableReload=" + enableReload +
                ", emptyText='" + emptyText + '\'' +
                ", nodataText='" + nodataText + '\'' +
                ", top=" + top +
                ", span=" + span +
                ", spanType=" + spanType +
                ", cacheMode=" + cacheMode +
                '}';
    }

    @Override
    public DataViewBean clone() {
        // cellIds is passed by reference, so the copy shares the array and a change to one element
        // shows in both beans.
        DataViewBean copy = new DataViewBean(key,name,path,cellIds,enableRefresh,enableReload,
                emptyText,nodataText,top,span,spanType);
        copy.setCacheMode(cacheMode);
        return copy;
    }

}
