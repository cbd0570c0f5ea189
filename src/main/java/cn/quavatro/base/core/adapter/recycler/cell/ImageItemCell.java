/*
 * Recycler cell that shows an ImageBean as a full-width Fresco image whose height follows its
 * aspect ratio, with UrlRouter as the click listener and the url stored as a view tag. When the
 * bean gives a width and height above 1, the ratio is set up front. Otherwise the ratio is reset
 * to 0 and setControllerListener fixes it after the image loads. Addresses ending in .gif, in any
 * letter case, get a controller that plays the animation automatically.
 */
package cn.quavatro.base.core.adapter.recycler.cell;

import androidx.annotation.Nullable;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.core.base.R;
import app.ui.recycler.adapter.CellRecyclerAdapter;
import app.ui.adapter.ModelViewAdapter;
import app.log.Logger;
import app.url.action.UrlRouter;

import cn.quavatro.base.bean.common.ImageBean;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

public class ImageItemCell extends ModelViewAdapter<ImageBean, ImageItemCell.ImageViewHolder> {


    /**
     * Expects a non-null icon address, since toLowerCase is called on it directly.
     */
    public static void setControllerListener(final SimpleDraweeView draweeView, String icon){
        // Adjusts the aspect ratio once the real image size is known
        BaseControllerListener controllerListener = new BaseControllerListener<ImageInfo>(){
            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                if(imageInfo == null) {
                    return;
                }
                int height = imageInfo.getHeight();
                int width = imageInfo.getWidth();
                // Sizes of 10 pixels or less are ignored and the current ratio is kept; a 400 by
                // 200 image gives ratio 2.0, so the view is half as tall as it is wide.
                if (width > 10 && height > 10)
                    draweeView.setAspectRatio(width / (float) height);
            }

            @Override
            public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {}

            @Override
            public void onFailure(String id, Throwable throwable) {}
        };

        // Both branches attach the same listener and URI; the GIF branch only adds automatic
        // animation playback.
        if (icon.toLowerCase().endsWith(".gif")){

            PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder()
                    .setAutoPlayAnimations(true);
            controller.setControllerListener(controllerListener);

            controller.setUri(Uri.parse(icon));
            DraweeController c = controller
                    .build();
            draweeView.setController(c);

        }else{
            DraweeController c = Fresco.newDraweeControllerBuilder()
                    .setControllerListener(controllerListener)
                    .setUri(Uri.parse(icon))
                    .build();
            draweeView.setController(c);
        }
    }

    @Override
    public CellRecyclerAdapter.RecyclerHolder onCreateViewHolder(CellRecyclerAdapter cellAdapter, Context mContext, Object cellObject, LayoutInflater inflater, ViewGroup parent, int viewType) {
        // The aspect ratio decides the height.
        SimpleDraweeView view = new SimpleDraweeView(parent.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ImageViewHolder(view);
    }

    @Override
    public void getModelView(CellRecyclerAdapter cellAdapter, Context mContext, Object cellObject, ImageViewHolder holder, ImageBean image, int position, View convertView) {
        // The url tag is written on every bind, even when the image load below is skipped, so it
        // always matches the bound item.
        holder.imageView.setTag(R.id.url, image.getUrl());

        // The icon tag caches the last loaded address. Rebinding a holder to the same icon skips
        // the reload, and a null icon leaves the previous image in place.
        if (image.getIcon() != null && !image.getIcon().equals(holder.imageView.getTag(R.id.icon))){

            holder.imageView.setTag(R.id.icon, image.getIcon());
            // Both sides must exceed 1 pixel: w 300 and h 150 give ratio 2.0, while the default -1
            // falls to the else branch.
            if (image.getH() > 1 && image.getW() > 1) {
                holder.imageView.setAspectRatio(image.getW()/(float)image.getH());
                Logger.logDebug("getModelView : " + image.getIcon());
                if (image.getIcon().toLowerCase().endsWith(".gif")){
                    DraweeController c = Fresco.newDraweeControllerBuilder()
                            .setAutoPlayAnimations(true)
                            .setUri(Uri.parse(image.getIcon()))
                            .build();
                    holder.imageView.setController(c);
                }else{
                    holder.imageView.setImageURI(Uri.parse(image.getIcon()));
                }
            } else {
                // A ratio of 0 drops the previous item's ratio until the listener sets the real
                // one.
                holder.imageView.setAspectRatio(0);
                setControllerListener(holder.imageView,image.getIcon());
            }
        }
    }
    public static class ImageViewHolder extends CellRecyclerAdapter.RecyclerHolder{
        public SimpleDraweeView imageView;

        public ImageViewHolder(SimpleDraweeView itemView) {
            super(itemView);
            imageView = itemView;
            // Every holder shares the UrlRouter singleton as its click listener.
            imageView.setOnClickListener(UrlRouter.getInstance());
        }
    }
}
