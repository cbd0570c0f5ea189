/*
 * A list-end row whose only data of its own is the title given when it is built.
 */
package cn.quavatro.base.bean.common;

/**
 * The "no more data" row at the end of a list.
 */
public class NoDataBean extends EmptyDataBean {
    public String title;

    public NoDataBean(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
