/*
 * List cell for a TagBean. Every row uses the shared UrlRouter as its click listener, and binding
 * stores the route in the view's url tag. The row shows the name between # marks and an icon whose
 * URL joins the img.host property base, the icon path and a fixed suffix.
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

import com.facebook.drawee.view.SimpleDraweeView;

import vip.banet.vdonghua.R;
import vip.banet.vdonghua.bean.TagBean;

public class TagItemView extends ListCell<TagBean, TagItemView.TagViewHolder> {

    public TagItemView(Activity activity) {
        super(activity);
    }

    @Override
    public CellListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= mLayoutInflater.inflate(R.layout.item_tag_view,null);
        TagViewHolder holder=new TagViewHolder(view);
        view.setOnClickListener(UrlRouter.getInstance());
        return holder;
    }

    @Override
    public void getModelView(TagViewHolder holder, TagBean item, int position, View view) {
        // For example, id 7 and name "x" give "/video/tag/7?title=x"; the name is encoded for the
        // query.
        view.setTag(R.id.url, "/video/tag/" + item.getId() + "?title=" + Uri.encode(item.getName()));
        holder.title.setText("#" + item.getName()+"#");
        // The icon path is appended as is, so a null icon puts the text null into the URL.
        Uri uri = Uri.parse(System.getProperty("img.host", "http://img.example") + item.getIcon() + "@!type");
        holder.icon.setImageURI(uri);
    }

    public class TagViewHolder extends CellListAdapter.ViewHolder {
        public SimpleDraweeView icon;
        public TextView title;
        public TagViewHolder(View root) {
            super(root);
            title=root.findViewById(R.id.title);
            icon=root.findViewById(R.id.icon);
            // Sets the icon's width-to-height ratio to 1.2.
            icon.setAspectRatio(1.2f);
            root.setId(R.id.adapter_view);
            title.getPaint().setFakeBoldText(true);
        }
    }
}
