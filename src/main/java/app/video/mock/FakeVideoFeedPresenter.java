/*
 * Answers every feed load request by telling the callback that the requested path has no data,
 * passing the first-load flag through unchanged. A private helper can instead build a fixed
 * result: an optional banner entry followed by ten identical video entries. It wraps that list in
 * a ResultItemsModel and hands it to the inherited onDataLoaded.
 */
package app.video.mock;

import cn.quavatro.base.bean.ResultItemsModel;
import cn.quavatro.base.bean.banner.BannerBean;
import cn.quavatro.base.bean.banner.BannerItemBean;

import java.util.ArrayList;
import java.util.List;

import app.loader.ListDataLoader;
import app.loader.callback.DataLoadCallback;

import vip.banet.vdonghua.bean.VideoFeedBean;

public class FakeVideoFeedPresenter extends ListDataLoader<DataLoadCallback> {

    public FakeVideoFeedPresenter(DataLoadCallback callback) {
        super(callback);
    }

    @Override
    public void loadData(
            boolean isFirst,
            String path,
            int page,
            String base,
            boolean isNew,
            int order,
            String params
    ) {
        // Always reports that there is no data for the requested path.
        view.loadNotData(path, isFirst);
    }

    private void buildMockFeed(boolean hasBanner, int page, String path, boolean isNew) {
        // Raw list because it holds a BannerBean alongside VideoFeedBean entries.
        List list = new ArrayList();
        if (hasBanner) {
            BannerBean bannerBean = new BannerBean();
            List<BannerItemBean> banners = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                banners.add(new BannerItemBean("测试1", "http://cdn.example/images/sample.jpeg"));
            }
            bannerBean.setItemBeans(banners);
            list.add(bannerBean);
        }
        for (int i = 0; i < 10; i++) {
            VideoFeedBean videoFeedBean = new VideoFeedBean();

            videoFeedBean.setTitle("Android出品公益动画《Fingerprints》 ");

            videoFeedBean.setIcon("http://cdn.example/images/sample.jpeg");
            videoFeedBean.setCity("美国");

            // Ids run from 10 to 19, one per entry.
            videoFeedBean.setId(10 + i);
            list.add(videoFeedBean);
        }
        ResultItemsModel resultItems = new ResultItemsModel();
        // Page 10 or higher sets code 1 and lower pages set code 0; for example, page 3 gives 0.
        resultItems.setCode(page>=10?1:0);
        resultItems.setHasData(true);
        resultItems.setData(list);
        onDataLoaded(path, hasBanner, isNew, resultItems);
    }
}
