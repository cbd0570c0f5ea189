package me.relex.photodraweeview;

import android.view.View;

/**
 * Stand-in (see PhotoDraweeView): a tap on the view outside the picture.
 */
public interface OnViewTapListener {
    void onViewTap(View view, float x, float y);
}
