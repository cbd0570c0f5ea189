/*
 * List cell for a VideoFeedBean in search results. It routes to /video/detail/<id> through
 * UrlRouter like the feed cell. The tag line joins the city, the release value and the language,
 * and the duration goes in its own view in worded form. The adapter_view id is set on the inflated
 * view, not in the holder.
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

public class VideoSearchItemView extends ListCell<VideoFeedBean, VideoSearchItemView.VideoSearchViewHolder> {

    public VideoSearchItemView(Activity activity) {
        super(activity);
    }

    @Override
    public CellListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=mUI.getLayoutInflater().inflate(R.layout.item_search_video_view,null);
        VideoSearchViewHolder holder=new VideoSearchViewHolder(view);
        // This is the same id the other cells set inside their holder constructors.
        view.setId(R.id.adapter_view);
        view.setOnClickListener(UrlRouter.getInstance());
        return holder;
    }

    @Override
    public void getModelView(VideoSearchViewHolder holder, VideoFeedBean item, int position, View view) {
        view.setTag(R.id.url, "/video/detail/" + item.getId());

        // The fixed suffix differs from the feed cell's suffix; the host comes from the img.host
        // property or the default.
        Uri uri = Uri.parse(System.getProperty("img.host", "http://img.example") + item.getIcon() + "@360w_202h_80Q.jpg");
        holder.icon.setImageURI(uri);
        // For example, "A", "B" and "C" give "A / B / C"; a null field prints as null.
        holder.tag.setText(item.getCity() + " / " + item.getReleased() + " / " + item.getLangue());
        holder.title.setText(item.getTitle());
        // Uses the worded style of the formatter, unlike the feed cell.
        holder.time.setText(DurationFormatter.formatWithMode(item.getDuration(), DurationFormatter.MODE_WORDS));
    }

    public class VideoSearchViewHolder extends CellListAdapter.ViewHolder {
        public SimpleDraweeView icon;
        public TextView title;
        public TextView tag;
        public TextView time;

        public VideoSearchViewHolder(View root) {
            super(root);
            title=root.findViewById(R.id.title);
            tag=root.findViewById(R.id.tag);
            time=root.findViewById(R.id.time);
            icon=root.findViewById(R.id.icon);
        }
    }
}
