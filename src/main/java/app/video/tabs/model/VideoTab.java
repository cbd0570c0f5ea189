/*
 * Mutable description of one tab: its title, url, tag, the Fragment class to show and an optional
 * argument Bundle. Each constructor fills a leading subset of these fields and leaves the rest
 * null. Accessors read or replace the public fields directly.
 */
package app.video.tabs.model;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class VideoTab {

    public String title;
    public String url;
    public String tag;

    /**
     * Stores the class itself, so no fragment is created here.
     */
    public Class<? extends Fragment> fragmentClass;

    /**
     * Null unless given to setArgs or to the four- or five-argument constructor.
     */
    public Bundle args;

    public Bundle getArgs() {
        return args;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Leaves every field null.
     */
    public VideoTab() {
    }

    /**
     * Leaves args and tag null.
     */
    public VideoTab(String title, String url, Class<? extends Fragment> fragmentClass) {
        this.title = title;
        this.url = url;
        this.fragmentClass = fragmentClass;
    }

    public void setArgs(Bundle args) {
        this.args = args;
    }

    public Class<? extends Fragment> getFragmentClass() {
        return fragmentClass;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFragmentClass(Class<? extends Fragment> fragmentClass) {
        this.fragmentClass = fragmentClass;
    }

    /**
     * Leaves tag null.
     */
    public VideoTab(String title, String url, Class<? extends Fragment> fragmentClass, Bundle args) {
        this.title = title;
        this.url = url;
        this.fragmentClass = fragmentClass;
        this.args = args;
    }

    public VideoTab(String title, String url, Class<? extends Fragment> fragmentClass, Bundle args, String tag) {
        this.title = title;
        this.url = url;
        this.fragmentClass = fragmentClass;
        this.args = args;
        this.tag = tag;
    }
}
