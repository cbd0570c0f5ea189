/*
 * Lists the videos for one tag. start puts the tag id and title into the intent, and parseIntent
 * reads them in onCreate and onNewIntent. The tag id goes into the request path, the list loads
 * through NetworkDataLoader, and the adapter gets a feed cell and a banner cell. Entry and exit
 * use slide animations, and Slidr lets the user swipe from the left edge to close the screen.
 */
package vip.banet.vdonghua.ui.tag;

import androidx.annotation.Nullable;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import app.loader.ListDataLoader;
import app.loader.NetworkDataLoader;
import app.ui.list.adapter.CellListAdapter;

import cn.quavatro.base.widget.loading.LoadingConfig;

import com.r0adkll.slidr.model.SlidrPosition;

import com.r0adkll.slidr.Slidr;
import com.r0adkll.slidr.model.SlidrConfig;

import vip.banet.vdonghua.R;
import vip.banet.vdonghua.cell.list.BannerItemView;
import vip.banet.vdonghua.cell.list.VideoFeedItemView;
import vip.banet.vdonghua.ui.activity.RefreshListActivity;

/**
 * 显示同一个标签的视频内容列表
 */
public class TagVideoActivity extends RefreshListActivity {
    public TextView titleView;

    /**
     * parseIntent writes this field before it checks the id. An intent without a valid id leaves
     * it at 0 or at the negative value it carried.
     */
    public long tagId = 1;

    /**
     * Starts nothing and returns false when ctx is null or tagId is below 1. A context that is not
     * an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity, and the slide transition can
     * only be set on an Activity.
     */
    public static boolean start(Context ctx, long tagId, String name) {
        if (ctx != null && tagId >= 1) {
            boolean inActivity = ctx instanceof Activity;
            Intent intent = new Intent(ctx, TagVideoActivity.class);
            if (!inActivity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("id", tagId);
            intent.putExtra("title", name);
            ctx.startActivity(intent);
            if (inActivity) {
                ((Activity)ctx).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
            return true;
        }
        return false;
    }

    @Override
    public String getRequestUrl() {
        // For example, tagId 42 gives "app/recommend/tag?tid=42".
        return "app/recommend/tag?tid=" + this.tagId;
    }

    @Override
    public LoadingConfig createLoadingConfig() {
        LoadingConfig config = super.createLoadingConfig();
        config.setEmptyText("该频道暂无推荐信息");
        return config;
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so that every close, whether by the back arrow or by swipe,
        // plays the reverse slide.
        this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before parseIntent, which writes the title into it.
        this.titleView = this.findViewById(R.id.title);
        this.findViewById(R.id.left).setOnClickListener(view -> onBackPressed());
        this.parseIntent(this.getIntent());
        Slidr.attach(this, new SlidrConfig.Builder().position(SlidrPosition.LEFT).build());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.parseIntent(intent);
    }

    public boolean parseIntent(Intent intent) {
        if (intent == null) {
            return false;
        }
        this.tagId = intent.getLongExtra("id", 0);
        if (this.tagId < 1) {
            return false;
        }
        String name = intent.getStringExtra("title");
        // Falls back to a default title when the extra is missing or empty.
        this.titleView.setText(TextUtils.isEmpty(name) ? "动画短片" : name);
        return true;
    }

    @Override
    public void onAdapterReady(CellListAdapter adapter) {
        super.onAdapterReady(adapter);
        adapter.addCell(new VideoFeedItemView(mCtx));
        adapter.addCell(new BannerItemView(mCtx));
    }

    @Override
    public ListDataLoader createPresenter() {
        return new NetworkDataLoader<>(this);
    }

    @Override
    public int getLayoutViewId() {
        return R.layout.activity_tag_video;
    }
}
