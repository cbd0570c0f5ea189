/*
 * Serializable description of one download: a URL, a type code choosing the default folder and
 * post-download handling, a description and an optional folder. getDir fills in the folder from
 * the type when none was set.
 */
package cn.quavatro.base.core.download;

import android.os.Environment;
import android.text.TextUtils;

import java.io.Serializable;

public class DownloadBean implements Serializable {

    /**
     * Type codes are not in numeric order; any value outside these falls through to the Downloads
     * folder in getDir and to the generic open path in DownloadService.
     */
    public static final int TYPE_APK = 1;
    public static final int TYPE_FILE = 3;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_IMAGE_CACHE = 4;
    public static final int TYPE_VIDEO = 5;
    public static final int TYPE_VIDEO_CACHE = 6;


    public int type = TYPE_FILE;

    public String url = null;

    public String desc = null;

    public String dir = null;

    public DownloadBean() {
    }

    public DownloadBean(int type, String url, String desc) {
        this.type = type;
        this.url = url;
        this.desc = desc;
    }

    public DownloadBean(int type, String url, String desc, String dir) {
        this.type = type;
        this.url = url;
        this.desc = desc;
        this.dir = dir;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Resolves the folder lazily and stores it in dir, so after the first call a later setType no
     * longer changes the folder. The Environment constants are folder names, not absolute paths.
     * For example, TYPE_IMAGE_CACHE with no dir gives DIRECTORY_PICTURES.
     */
    public String getDir() {
        // 如果自定义了目录直接返回
        if (!TextUtils.isEmpty(this.dir)) {
            return this.dir;
        }
        // 否则根据下载文件类型直接返回默认目录
        if (TYPE_APK == this.type) {
            this.dir = Environment.DIRECTORY_DOWNLOADS;
        } else if (TYPE_IMAGE_CACHE == this.type || TYPE_IMAGE == this.type) {
            this.dir = Environment.DIRECTORY_PICTURES;
        } else if (TYPE_VIDEO_CACHE == this.type || TYPE_VIDEO == this.type) {
            this.dir = Environment.DIRECTORY_MOVIES;
        } else {
            this.dir = Environment.DIRECTORY_DOWNLOADS;
        }

        return this.dir;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
