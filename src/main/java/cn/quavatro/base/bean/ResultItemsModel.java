/*
 * Holds one parsed list page: a status code and message, a has-data flag, a base string,
 * description info, and two bean lists, data and header. The fields are public and also have
 * accessors. The class is Java-serializable, so a whole page can be stored as bytes.
 */
package cn.quavatro.base.bean;

import java.io.Serializable;
import java.util.List;

import cn.quavatro.base.bean.common.BaseBean;
import cn.quavatro.base.bean.common.DescInfoBean;

/**
 * One page of a list answer, as ResultItemsConverter parses it; cached as a whole.
 */
public class ResultItemsModel implements Serializable {
    /**
     * No serialVersionUID is declared, so Java derives one from the class's shape. Once fields
     * change, pages serialized earlier no longer read back.
     */
    public int code;
    public String msg;
    public boolean hasData;
    public String base;
    public DescInfoBean desc;
    public List<BaseBean> data;
    public List<BaseBean> header;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isHasData() {
        return hasData;
    }

    public void setHasData(boolean hasData) {
        this.hasData = hasData;
    }

    public String getBase() {
        return base;
    }

    public void setBase(String base) {
        this.base = base;
    }

    public DescInfoBean getDesc() {
        return desc;
    }

    public List<BaseBean> getData() {
        return data;
    }

    public void setData(List<BaseBean> data) {
        this.data = data;
    }

    public List<BaseBean> getHeader() {
        return header;
    }

    public void setHeader(List<BaseBean> header) {
        this.header = header;
    }
}
