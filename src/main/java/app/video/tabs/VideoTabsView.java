/*
 * Receives the list of tabs a presenter has built for display.
 */
package app.video.tabs;

import app.loader.callback.BaseLoadCallback;

import java.util.List;

import app.video.tabs.model.VideoTab;

public interface VideoTabsView extends BaseLoadCallback {

    void updateTabView(List<VideoTab> tabs);
}
