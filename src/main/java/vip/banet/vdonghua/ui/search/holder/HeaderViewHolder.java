/*
 * Shows the search history tags as colored chips in a flow layout, with a button that clears them.
 * setTags rebuilds every chip from a list of strings and gives them background colors from a fixed
 * palette in turn. Taps on a chip or on the clear button go to the OnTagActionListener passed to
 * the constructor. setShowStatus hides or shows the whole header.
 */
package vip.banet.vdonghua.ui.search.holder;

import androidx.annotation.NonNull;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import app.util.DeviceInfo;

import cn.quavatro.base.widget.FlowLayout;

import java.util.List;

import vip.banet.vdonghua.R;
import vip.banet.vdonghua.common.widget.TagTextView;

public class HeaderViewHolder extends FrameLayout implements View.OnClickListener {
    public FlowLayout hotTagContainer;

    /**
     * Chip background colors, used in order by setTags. The index wraps modulo the length, so with
     * these 12 entries the 13th chip gets the first color again.
     */
    public final int[] tagColors = new int[]{
            -2883552, -2396377,
            -2746022, -10011977,
            -16738680, -14575885,
            -6543440, -31952,
            -11751600, -1499549,
            -2883552, -16537100
    };

    /**
     * 5dp converted to pixels in initView. It sets the chip padding, the item spacing (1.5x) and
     * the line spacing (2x).
     */
    public int spacingPx;

    public OnTagActionListener listener;

    /**
     * The listener may be null, and onClick checks it before each callback.
     */
    public HeaderViewHolder(@NonNull Context context, OnTagActionListener listener) {
        super(context);
        this.listener = listener;
        this.initView(context);
    }

    // 初始化相关View，构建视图View

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_search_tag_header_view, this);

        this.hotTagContainer = this.findViewById(R.id.id_search_hot_container);
        // The header listens for clicks on both the clear button and every chip, and onClick tells
        // them apart.
        this.findViewById(R.id.btn_clear_tags).setOnClickListener(this);

        // 计算px 值
        this.spacingPx = DeviceInfo.dpToPx(context, 5.0F);

        // 设置间隔
        this.hotTagContainer.setItemSpacing((int) (this.spacingPx * 1.5F));
        this.hotTagContainer.setLineSpacing(this.spacingPx * 2);

    }



    @Override
    public void onClick(View v) {
        // Chips are recognized by their type, not by an id, because createTagView gives them no
        // id. A chip with empty text sends no callback.
        if (v instanceof TagTextView) {
            if (this.listener != null) {
                TagTextView textView = (TagTextView) v;
                if (!TextUtils.isEmpty(textView.getText())) {
                    this.listener.onTagClick(v, textView.getText().toString());
                }
            }
        } else if (v.getId() == R.id.btn_clear_tags) {
            if (this.listener != null) {
                this.listener.onClearHistoryTags();
            }
        }
    }

    public void setShowStatus(boolean isShow) {
        // 设置布局显示状态
        this.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void setTags(List<String> tags) {
        if (this.hotTagContainer == null) {
            return;
        }

        // 清空内部View

        this.hotTagContainer.removeAllViews();

        // 设置标签
        if (tags != null && tags.size() >= 1) {
            // 自动判断颜色
            float radius = DeviceInfo.dpToPx(this.getContext(), 3.0F);

            int colorCount = this.tagColors.length;
            // Starts at -1 so the pre-increment gives index 0 to the first chip. Skipped empty
            // items do not move it forward, so ["a", "", "b"] get colors 0 and 1.
            int colorIndex = -1;
            // 准备进行循环设置
            for (String item : tags) {
                if (TextUtils.isEmpty(item)) {
                    continue;
                }
                this.hotTagContainer.addView(
                        this.createTagView(item, this.tagColors[++colorIndex % colorCount], Color.WHITE, radius, false)
                );
            }
        }
    }

    /**
     * Builds a single-line chip of at most 10 ems, cut off with an ellipsis at the end, with
     * horizontal padding twice the vertical. Clicks on the chip come back to this header.
     */
    private View createTagView(String tag, int backgroundColor, int contentColor, float radius, boolean strokeMode) {
        final TagTextView label = new TagTextView(this.getContext());
        label.applyStyle(backgroundColor, contentColor, radius, strokeMode);
        label.setPadding(this.spacingPx * 2, this.spacingPx, this.spacingPx * 2, this.spacingPx);
        label.setText(tag);
        label.setTextSize(12);
        label.setLines(1);
        label.setMaxEms(10);
        label.setOnClickListener(this);
        label.setEllipsize(TextUtils.TruncateAt.END);
        return label;
    }

    public interface OnTagActionListener {
        void onTagClick(View view, String txt);

        void onClearHistoryTags();
    }

}
