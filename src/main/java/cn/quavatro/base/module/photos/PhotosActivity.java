/*
 * Shows a swipeable gallery of image URLs in a ViewPager, with a "current/total" counter and a
 * button that saves the image on screen. start passes the selected URL as "icon" and the whole
 * list as "icons". onCreate runs handleIntent, which rejects an intent carrying neither, builds
 * the views through initViews and then calls showIcons. showIcons stores the list in the icons
 * field, which the adapter, the counter and the download button all read, and then jumps to the
 * page of the selected URL. onNewIntent keeps the existing views and only swaps in the new list.
 */
package cn.quavatro.base.module.photos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.R;
import app.log.Logger;
import app.ui.photo.PhotosSaveListener;
import app.ui.photo.save.PhotoDownloadHelper;
import app.base.lib.util.StatusBarHelper;

import cn.quavatro.base.core.ui.activity.BaseActivity;

import me.relex.photodraweeview.OnPhotoTapListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import me.relex.photodraweeview.PhotoDraweeView;

/**
 * 图片浏览类型。
 * 每个{@link PhotoDraweeView}对应一个{@link PhotoHolder}，进行管理。
 */
public class PhotosActivity extends BaseActivity {

    public ViewPager viewPager;
    public TextView downloadView;
    public TextView numberView;
    /**
     * After handleIntent succeeds this holds at least one entry, because showIcons adds the lone
     * icon when the list is empty.
     */
    public List<String> icons = new ArrayList<>();

    /**
     * 启动相册预览
     */
    public static void start(Context ctx, String path, ArrayList<String> urls){
        // Does nothing when path is empty or ctx is null; urls may be null, and the gallery then
        // shows path alone.
        if(!TextUtils.isEmpty(path) && ctx!=null){
            boolean isActivity = (ctx instanceof Activity);
            Intent it = new Intent(ctx, PhotosActivity.class);
            it.putExtra("icon", path);
            it.putStringArrayListExtra("icons", urls);
            // A context that is not an Activity has no task of its own, so starting an activity
            // from it needs FLAG_ACTIVITY_NEW_TASK.
            if(!isActivity){
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            ctx.startActivity(it);
            if(isActivity) {
                Logger.logError("启动Photo");
                ((Activity) ctx).overridePendingTransition(R.anim.fade_in,
                        R.anim.fade);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(
                R.anim.fade,
                R.anim.fade_out
        );
    }

    @Override
    public void onPreResume() {
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.setTranslucent(this);
        StatusBarHelper.setLightStatusBar(this, false);
        // With no usable URL the activity closes before any content is set.
        if(!handleIntent(getIntent(), true)){
            finish();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Passes false so the views built in onCreate are reused; if this intent has no URL, the
        // return value is ignored and the current gallery stays.
        handleIntent(intent, false);
    }

    /**
     * 处理传递而来的图像参数
     */
    private boolean handleIntent(Intent intent, boolean init) {
        if(intent==null){
            return false;
        }
        String icon = intent.getStringExtra("icon");
        List<String> icons = intent.getStringArrayListExtra("icons");
        // Rejects the intent only when both values are missing: a lone icon or a non-empty list is
        // enough, and showIcons fills in the other.
        if(icon==null && (icons==null || icons.size()<1)){
            return false;
        }
        if (init) {
            // Must run before showIcons, which reads viewPager and numberView.
            initViews();
        }
        showIcons(icon, icons);
        return true;
    }

    /**
     * 更新当前图像位置
     */
    private void updatePageNumber() {
        // Pager positions start at 0, so the second of five pages shows "2/5".
        numberView.setText((viewPager.getCurrentItem() + 1) + "/" + icons.size());
    }

    /**
     * 初始化相册视图
     */
    public void initViews() {
        setContentView(R.layout.activity_photos_view);
        //文字位置管理和下载
        numberView = findViewById(R.id.num);
        downloadView = findViewById(R.id.download);
        // Saves the URL of the page on screen; the modulo keeps the index inside the list, so item
        // 3 of a 3-entry list maps to index 0.
        downloadView.setOnClickListener(v ->{
            PhotoDownloadHelper.saveImage(mCtx,
                    icons.get(viewPager.getCurrentItem() % icons.size()),
                    new PhotosSaveListener(PhotosActivity.this));
        });
        //使用ViewPager
        viewPager = findViewById(R.id.viewPager);
        // Only selection matters here: each newly selected page refreshes the counter.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                updatePageNumber();
            }
            @Override
            public void onPageScrollStateChanged(int state) {}
        });
        //构建一个PagerAdapter，用来管理相册的一个循环利用
        viewPager.setAdapter(new PagerAdapter() {

            // Pages taken off screen by destroyItem wait here and are reused by instantiateItem
            // instead of inflating a new layout.
            public LinkedList<View> recycledViews = new LinkedList<>();
            public LayoutInflater inflater = getLayoutInflater();

            @Override
            public int getCount() {
                return icons == null ? 0 : icons.size();
            }

            @Override
            public int getItemPosition(Object object) {
                // A new list rebuilds every page, so no page keeps an old picture.
                return POSITION_NONE;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view;
                PhotoHolder holder;
                // A reused view still carries its PhotoHolder tag and the tap listeners set when
                // it was inflated, so only its image needs setting.
                if (recycledViews != null && recycledViews.size() >= 1) {
                    view = recycledViews.removeFirst();
                    holder = (PhotoHolder) view.getTag();
                } else {
                    // Inflated without a parent; the container adds it below at full size.
                    view = inflater.inflate(R.layout.item_photo_view, null, false);
                    PhotoDraweeView photoView = view.findViewById(R.id.photo_drawee_view);
                    holder = new PhotoHolder(photoView);
                    view.setTag(holder);
                    // Taps on the picture and taps around it both go back and close the gallery.
                    photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
                        @Override
                        public void onPhotoTap(View view, float x, float y) {
                            onBackPressed();
                        }
                    });
                    photoView.setOnViewTapListener((tappedView, x, y) -> onBackPressed());
                }
                // Every page, new or reused, is pointed at the URL for its position, so a reused
                // view never keeps the previous picture.
                holder.photoView.setPhotoUri(Uri.parse(icons.get(position)));

                container.addView(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                // The view itself serves as the page key, which matches the identity check in
                // isViewFromObject.
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                View view = (View) object;
                // Removed from the pager first, then queued for reuse.
                container.removeView(view);
                if (recycledViews != null) {
                    recycledViews.add(view);
                }
            }
        });
    }

    /**
     * 显示图片列表
     */
    public void showIcons(String icon, List<String> icons) {
        // A null list is replaced and an empty one receives the single icon, so at least that URL
        // is shown; an empty list passed in is modified in place.
        if (icons == null) {
            icons = new ArrayList<>();
        }
        if (icons.size() < 1) {
            icons.add(icon);
        }
        this.icons = icons;
        // The adapter learns the new size before the jump, because ViewPager limits setCurrentItem
        // to the adapter's current count.
        if (viewPager.getAdapter() != null) {
            viewPager.getAdapter().notifyDataSetChanged();
        }
        if (icon != null) {
            // Jumps without animation to the first entry equal to icon; if none matches, the pager
            // stays on its current page.
            for (int i = 0; i < this.icons.size(); i++) {
                if (icon.equals(this.icons.get(i))) {
                    viewPager.setCurrentItem(i, false);
                    break;
                }
            }
        }
        // Refreshed here too, because setCurrentItem does not fire onPageSelected when the page
        // does not change, such as staying on page 0.
        updatePageNumber();
    }
    /**
     * 内存优化处理
     */
    private final class PhotoHolder {
        /**
         * Stored as the page view's tag, so a reused page reaches its zoomable view without
         * calling findViewById.
         */
        private PhotoDraweeView photoView;
        private PhotoHolder(PhotoDraweeView photoView) {
            this.photoView = photoView;
        }
    }
}
