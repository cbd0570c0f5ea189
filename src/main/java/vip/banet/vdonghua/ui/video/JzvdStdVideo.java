/*
 * Video player built on JzvdStd with its own layout that adds a back button. The button finishes
 * the host Activity and is visible only in normal screen mode, hidden in fullscreen. All other
 * clicks go to JzvdStd's own handling.
 */
package vip.banet.vdonghua.ui.video;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.jzvd.JzvdStd;

import vip.banet.vdonghua.R;

public class JzvdStdVideo extends JzvdStd {
    public ImageView backButton;

    public JzvdStdVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JzvdStdVideo(Context context) {
        super(context);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        this.backButton = this.findViewById(R.id.id_back);
        this.backButton.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_jzcd_video;
    }

    @Override
    public void changeStartButtonSize(int size) {
        // Makes the start button a square of the given size by editing its current layout params
        // in place.
        ViewGroup.LayoutParams params = startButton.getLayoutParams();
        params.height = size;
        params.width = size;
    }


    @Override
    public void onClick(View v) {
        // The back button does nothing when the view's context is not an Activity.
        if (v.getId() == R.id.id_back) {
            if (this.getContext() instanceof Activity) {
                ((Activity)this.getContext()).finish();
            }
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void setScreenFullscreen() {
        super.setScreenFullscreen();
        this.backButton.setVisibility(View.GONE);
    }

    @Override
    public void setScreenNormal() {
        super.setScreenNormal();
        backButton.setVisibility(View.VISIBLE);
    }

}
