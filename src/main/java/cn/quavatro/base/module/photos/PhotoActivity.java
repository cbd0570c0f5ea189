/*
 * Shows one image from a URL full screen with pinch zoom, and is opened through the static start
 * methods. start puts the URL into the intent. When an Activity on Lollipop or later passes a
 * source view, start also adds that view's width and height and launches a shared-element scene
 * transition; otherwise it starts the screen directly with fade animations. onCreate sets up
 * window transitions, reads the URL, and either finishes on an empty one or hands the URL and
 * sizes to loadPhoto. loadPhoto builds the zoomable view, the download button and the tap-to-close
 * handlers.
 */
package cn.quavatro.base.module.photos;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.app.SharedElementCallback;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.AutoTransition;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import app.R;
import app.ui.photo.PhotoSaveListener;
import app.ui.photo.save.PhotoDownloadHelper;
import app.base.lib.util.StatusBarHelper;

import cn.quavatro.base.core.ui.activity.BaseActivity;

import com.facebook.drawee.view.SimpleDraweeView;

import me.relex.photodraweeview.OnPhotoTapListener;

import java.util.List;

import me.relex.photodraweeview.PhotoDraweeView;

/**
 * 单张图片的预览.
 * {@link PhotoDraweeView}对应的类，可以实现单张图片手势缩放。
 */
public class PhotoActivity extends BaseActivity {
    public TextView downloadView;

    /**
     * Passes no source view, so this overload always takes the plain fade path.
     */
    public static void start(Context ctx, String path) {
        start(ctx, null, path);
    }

    public static void start(Context ctx, View shareView, String path) {
        // Does nothing when path is empty or ctx is null.
        if(!TextUtils.isEmpty(path) && ctx!=null) {
            boolean isActivity = (ctx instanceof Activity);
            Intent it = new Intent(ctx, PhotoActivity.class);
            it.putExtra("url", path);
            // A context that is not an Activity has no task of its own, so Android requires
            // FLAG_ACTIVITY_NEW_TASK to start an activity from it.
            if(!isActivity){
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // The shared-element path needs Lollipop or later, an Activity and a non-null
            // shareView; any other case starts the intent directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isActivity && shareView!=null) {
                // The source size travels as "w" and "h" so loadPhoto can size the target view to
                // match before the image arrives.
                it.putExtra("w", shareView.getWidth());
                it.putExtra("h", shareView.getHeight());
                startSharedElementActivity((Activity)ctx, shareView, it);
            } else {
                ctx.startActivity(it);
                // overridePendingTransition exists only on Activity, so other contexts keep the
                // system's default animation.
                if (isActivity) {
                    ((Activity) ctx).overridePendingTransition(R.anim.fade_in, R.anim.fade);
                }
            }
        }
    }

    @Override
    public int getLayoutViewId() {
        return 0;
    }

    @Override
    public void finish() {
        super.finish();
        // Applied right after finishing so closing fades out instead of using the default window
        // animation.
        overridePendingTransition(R.anim.fade, R.anim.fade_out);
    }

    @Override
    public void onPreResume() {
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.setTranslucent(this);
        StatusBarHelper.setLightStatusBar(this, false);
        // Runs before loadPhoto calls setContentView, because window features such as content
        // transitions must be requested before any content is added.
        setupTransitions();
        //获取需要展示的URL
        String url = getUrlFromIntent(getIntent());
        // A missing extra or an empty URL closes the screen at once, before any layout is
        // inflated.
        if(TextUtils.isEmpty(url)) {
            finish();
        } else {
            // Both sizes default to -1 when the launch carried no source view, and loadPhoto then
            // ignores them.
            loadPhoto(url, getIntent().getIntExtra("w", -1), getIntent().getIntExtra("h", -1));
        }
    }

    /**
     * 加载图片控件并载入绑定事件
     */
    public void loadPhoto(final String url, final int w, final int h) {
        setContentView(R.layout.activity_photo_view);
        //绑定下载图标
        downloadView = findViewById(R.id.download);
        downloadView.setTag(url);
        downloadView.setOnClickListener(view -> {
            PhotoDownloadHelper.saveImage(mCtx, url, new PhotoSaveListener(PhotoActivity.this));
        });
        //加载视图并绑定事件。
        PhotoDraweeView photoView = findViewById(R.id.photo_drawee_view);
        // Uses the same name the launcher set on its source view, so the scene transition can pair
        // the two views.
        ViewCompat.setTransitionName(photoView, SHARED_ELEMENT_NAME);
        // Sizes are applied only when both exceed 1 pixel; the default -1, or a 0 width from an
        // unmeasured source view, leaves the view's own size.
        if (w > 1 && h > 1) {
            photoView.update(w, h);
        }
        photoView.setPhotoUri(Uri.parse(url));
        // Taps on the image and taps beside it both go back, so either one closes the viewer.
        photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                onBackPressed();
            }
        });
        photoView.setOnViewTapListener((view, x, y) -> onBackPressed());
    }

    /**
     * 从intent中获取URL
     */
    private String getUrlFromIntent(Intent intent){
        if(intent==null) {
            return null;
        }
        return intent.getStringExtra("url");
    }

    /**
     * Transition name set on the source view in startSharedElementActivity and on the photo view
     * in loadPhoto; the two must match for the shared-element animation to run.
     */
    public static final String SHARED_ELEMENT_NAME = "SHARED_ICON";

    private void setupTransitions() {
        // Any exception from the window setup is caught and dropped, leaving the default window
        // animations.
        try {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                AutoTransition transition = new AutoTransition();
                getWindow().setSharedElementEnterTransition(transition);
                getWindow().setSharedElementExitTransition(transition);
                // When the enter transition ends, the zoomable view is animated back to scale 1,
                // so the image starts unzoomed.
                ActivityCompat.setEnterSharedElementCallback(this, new SharedElementCallback() {
                    @Override
                    public void onSharedElementEnd(List<String> names, List<View> sharedElements, List<View> snapshots) {
                        for (View v : sharedElements) {
                            if (v instanceof PhotoDraweeView) {
                                ((PhotoDraweeView) v).setScale(1f, true);
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    /**
     * Tags the source view with the shared name, builds scene-transition options from it and
     * starts the intent with those options. The exit callback is registered on the calling
     * activity, and when its transition ends it sets every SimpleDraweeView among the shared
     * elements visible again.
     */
    public static void startSharedElementActivity(Activity activity, View shareView, Intent intentToStart) {
        ViewCompat.setTransitionName(shareView, SHARED_ELEMENT_NAME);
        ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, shareView, SHARED_ELEMENT_NAME);
        ActivityCompat.setExitSharedElementCallback(activity, new SharedElementCallback() {
            @Override
            public void onSharedElementEnd(List<String> names, List<View> sharedElements, List<View> snapshots) {
                super.onSharedElementEnd(names, sharedElements, snapshots);
                for (View v : sharedElements) {
                    if (v instanceof SimpleDraweeView) {
                        v.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        ContextCompat.startActivity(activity, intentToStart, optionsCompat.toBundle());
    }
}
