package app.config;

import app.R;

/**
 * The library's names for the app's resources; each value is the generated R value.
 */
public final class AppResources {
    private AppResources() {
    }

    public static final class ResourceIds {
        public static final int btn_ok = R.id.btn_ok;
        public static final int download = R.id.download;
        public static final int id_list_scroll_top_arraw = R.id.id_list_scroll_top_arraw;
        public static final int iv_close = R.id.iv_close;
        public static final int iv_top = R.id.iv_top;
        public static final int ll_close = R.id.ll_close;
        public static final int loading_layout = R.id.loading_layout;
        public static final int npb = R.id.npb;
        public static final int num = R.id.num;
        public static final int photo_drawee_view = R.id.photo_drawee_view;
        public static final int recyclerView = R.id.recyclerView;
        public static final int recyclerview = R.id.recyclerview;
        public static final int refreshLayout = R.id.refreshLayout;
        public static final int tv_ignore = R.id.tv_ignore;
        public static final int tv_title = R.id.tv_title;
        public static final int tv_update_info = R.id.tv_update_info;
        public static final int url = R.id.url;
        public static final int viewPager = R.id.viewPager;
    }

    public static final class LayoutRes {
        public static final int activity_photo_view = R.layout.activity_photo_view;
        public static final int activity_photos_view = R.layout.activity_photos_view;
        public static final int dialog_tag_select = R.layout.dialog_tag_select;
        public static final int download_app_dialog = R.layout.download_app_dialog;
        public static final int item_list_refresh_view = R.layout.item_list_refresh_view;
        public static final int item_photo_view = R.layout.item_photo_view;
        public static final int lib_splash_view = R.layout.lib_splash_view;
    }

    public static final class StyleRes {
        public static final int TagSelectDialog = R.style.TagSelectDialog;
        public static final int UpdateAppDialog = R.style.UpdateAppDialog;
    }

    public static final class ResourceDrawables {
        public static final int lib_update_app_top_bg = R.drawable.lib_update_app_top_bg;
    }

    public static final class drawable {
        public static final int icon_small_pic = R.drawable.icon_small_pic;
    }

    public static final class AnimRes {
        public static final int fade = R.anim.fade;
        public static final int fade_in = R.anim.fade_in;
        public static final int fade_out = R.anim.fade_out;
        public static final int slide_in_right = R.anim.slide_in_right;
        public static final int slide_out_left = R.anim.slide_out_left;
    }

    public static final class styleable {
        public static final int[] WormIndicatorView = R.styleable.WormIndicatorView;
        public static final int WormIndicatorView_WormColor = R.styleable.WormIndicatorView_WormColor;
        public static final int WormIndicatorView_WormMargin = R.styleable.WormIndicatorView_WormMargin;
        public static final int WormIndicatorView_WormSize = R.styleable.WormIndicatorView_WormSize;
        public static final int WormIndicatorView_wormWidget = R.styleable.WormIndicatorView_wormWidget;
    }
}
