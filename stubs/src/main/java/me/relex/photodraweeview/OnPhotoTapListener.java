package me.relex.photodraweeview;

import android.view.View;

/**
 * Stand-in (see PhotoDraweeView): a tap on the picture, at its relative position.
 */
public interface OnPhotoTapListener {
    void onPhotoTap(View view, float x, float y);
}
