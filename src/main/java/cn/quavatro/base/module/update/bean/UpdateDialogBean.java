/*
 * Groups what the update dialog screens need: title, description and button text, a drawable
 * resource id, a colour, a close flag and the version record in data. Being Serializable lets it
 * travel as an Intent extra or a fragment argument under the key "data". Both show paths and both
 * setup methods treat a null data as nothing to show.
 */
package cn.quavatro.base.module.update.bean;

import androidx.annotation.DrawableRes;

import java.io.Serializable;

public class UpdateDialogBean implements Serializable {

    public String title;
    public String desc;
    public String button;

    public boolean isClose() {
        return close;
    }

    public void setClose(boolean close) {
        this.close = close;
    }

    public boolean close;

    @DrawableRes
    public int res;
    public int color;

    /**
     * When null, UpdateDialogActivity.show, showUpdateDialog, onCreate and onViewCreated all
     * return or close without building a presenter.
     */
    public UpdateVerBean data;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getButton() {
        return button;
    }

    public int getRes() {
        return res;
    }

    public int getColor() {
        return color;
    }

    public UpdateVerBean getData() {
        return data;
    }

    public void setButton(String button) {
        this.button = button;
    }

    public void setRes(@DrawableRes int res) {
        this.res = res;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setData(UpdateVerBean data) {
        this.data = data;
    }
}
