/*
 * List cell for a VideoFeedBean in a feed. A click goes through UrlRouter to the detail route that
 * binding stores in the url tag. The row shows a bold title and a subtitle that joins the city,
 * the release value and the formatted duration. The cover image URL joins the img.host base, the
 * icon path and a fixed suffix.
 */
package vip.banet.vdonghua.cell.list;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ui.list.adapter.CellListAdapter;
import app.ui.list.cell.ListCell;

import app.url.action.UrlRouter;

import app.video.util.DurationFormatter;

import com.facebook.drawee.view.SimpleDraweeView;

import vip.banet.vdonghua.R;
import vip.banet.vdonghua.bean.VideoFeedBean;

public class VideoFeedItemView extends ListCell<VideoFeedBean, VideoFeedItemView.VideoFeedViewHolder> {

    public VideoFeedItemView(Activity activity) {
        super(activity);
    }

    @Override
    public CellListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=mUI.getLayoutInflater().inflate(R.layout.item_video_list_feed_info,null);
        VideoFeedViewHolder holder=new VideoFeedViewHolder(view);
        view.setOnClickListener(UrlRouter.getInstance());
        return holder;
    }

    @Override
    public void getModelView(VideoFeedViewHolder holder, VideoFeedBean item, int position, View view) {
        // Reset on every bind so that a recycled row routes to the current item; for example, id
        // 42 gives /video/detail/42.
        view.setTag(R.id.url, "/video/detail/" + item.getId());

        holder.title.setText(item.getTitle());
        // For example, city "A" and released "B" give "A / B / " followed by the formatted
        // duration. A null field prints as null.
        holder.subtitle.setText(item.getCity() + " / " + item.getReleased() + " / " + DurationFormatter.format(item.getDuration()));

        Uri uri = Uri.parse(System.getProperty("img.host", "http://img.example") + item.getIcon() + "@1080w_540h_80Q.jpg");
        holder.icon.setImageURI(uri);
    }

    public class VideoFeedViewHolder extends CellListAdapter.ViewHolder {
        public SimpleDraweeView icon;
        public TextView title;
        public TextView subtitle;

        public VideoFeedViewHolder(View root) {
            super(root);
            icon=root.findViewById(R.id.icon);
            // The cover is twice as wide as it is tall.
            icon.setAspectRatio(2.0f);

            title=root.findViewById(R.id.title);
            subtitle=root.findViewById(R.id.subtitle);
            root.setId(R.id.adapter_view);
            title.getPaint().setFakeBoldText(true);
        }
    }
}
