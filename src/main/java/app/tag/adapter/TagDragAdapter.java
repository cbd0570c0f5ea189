/*
 * Lays out three tag lists in one grid RecyclerView and lets the user move tags between them in an
 * edit mode. Selected tags only display. My tags can be reordered by dragging through the
 * ItemTouchHelper and onItemMove, or tapped in edit mode to become the first other tag, while
 * tapping an other tag appends it to my tags and turns edit mode on. Each move changes the backing
 * lists first and then notifies the adapter, while a bitmap copy of the tapped cell slides toward
 * the new slot; leaving edit mode through the header button reports all three lists to
 * Listener.onTagsChanged.
 */
package app.tag.adapter;

import androidx.recyclerview.widget.ItemTouchHelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.R;
import app.log.Logger;
import app.recycler.touch.ItemMoveListener;
import app.recycler.touch.ItemTouchHolder;

import cn.quavatro.base.module.tagdrag.bean.TagInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Row layout for n selected, m my and k other tags: 0 user header, 1..n selected, n+1..n+m my
 * tags, n+m+1 other header, then the k other tags. Example: n=2, m=3, k=4 gives my tags at 3-5,
 * the header at 6, others at 7-10, and getItemCount() = 11.
 */
public class TagDragAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemMoveListener {
    public static final int VIEW_TYPE_USER_HEADER=0;
    public static final int VIEW_TYPE_SELECTED_TAG=1;
    public static final int VIEW_TYPE_MY_TAG=2;
    public static final int VIEW_TYPE_OTHER_HEADER=3;
    public static final int VIEW_TYPE_OTHER_TAG=4;
    public static final long ANIMATION_DURATION_MS=360;
    /**
     * Minimum time between ACTION_DOWN and an ACTION_MOVE on a my-tag cell before a drag is
     * started in edit mode.
     */
    public static final long LONG_PRESS_THRESHOLD_MS =100;

    public Listener listener;
    public ItemTouchHelper dragHelper;
    /**
     * Created on the constructing thread's Looper; runs the delayed move notifications and the
     * delayed edit-mode refresh.
     */
    public Handler handler = new Handler();
    public boolean editMode;
    public LayoutInflater inflater;
    public long lastTouchTime;
    public List<TagInterface> selectedTags;
    public List<TagInterface> myTags;
    public List<TagInterface> otherTags;
    /**
     * The single header holder; onCreateViewHolder hands back this same instance, so the edit
     * button's listener and hint live on one object.
     */
    public UserTagHeaderHolder userHeaderHolder;

    public TagDragAdapter(Context context,
                          ItemTouchHelper touchHelper,
                          List<TagInterface> selected,
                          List<TagInterface> my,
                          List<TagInterface> other) {

        this.inflater = LayoutInflater.from(context);
        this.dragHelper = touchHelper;
        // Null lists become new empty ones; given lists are kept by reference, so every move here
        // changes the caller's lists too.
        this.selectedTags =  selected == null ? new ArrayList<>() : selected;
        this.myTags = my == null ? new ArrayList<>() : my;
        this.otherTags = other == null ? new ArrayList<>() : other;
    }

    /**
     * Clears and drops the three lists; any later getItemCount, getItemViewType or bind call would
     * dereference null, so this belongs after the adapter is off the RecyclerView.
     */
    public void release(){
        if (selectedTags != null) {
            selectedTags.clear();
        }
        if (myTags != null) {
            myTags.clear();
        }
        if (otherTags != null) {
            otherTags.clear();
        }

        this.inflater = null;
        this.dragHelper = null;
        this.userHeaderHolder = null;
        this.listener = null;
        this.selectedTags = null;
        this.myTags = null;
        this.otherTags = null;
    }

    public List<TagInterface> getSelectedTags() {
        return selectedTags;
    }

    public List<TagInterface> getOtherTags() {
        return otherTags;
    }

    public Listener getListener() {
        return listener;
    }

    public List<TagInterface> getMyTags() {
        return myTags;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Walks the sections in order, subtracting each one's size. With n=2 and m=3, position 4
     * becomes 3, then 1, which is below m, so it is MY_TAG; position 6 becomes 5, then 3, then 0,
     * so it is OTHER_HEADER, and anything past that is an other tag.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0){
            return VIEW_TYPE_USER_HEADER;
        }

        position-=1;
        if (position < selectedTags.size()){
            return VIEW_TYPE_SELECTED_TAG;
        }

        position-=selectedTags.size();
        if (position < myTags.size()){
            return VIEW_TYPE_MY_TAG;
        }

        position -= myTags.size();
        if (position == 0){
            return VIEW_TYPE_OTHER_HEADER;
        }

        return VIEW_TYPE_OTHER_TAG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TagItemHolder holder;
        switch (viewType){
            case VIEW_TYPE_USER_HEADER:
                // Built once and reused; the edit button flips editMode, updates the hint, rebinds
                // the top rows, and calls onTagsChanged only on the switch back out of edit mode.
                if (userHeaderHolder == null){
                    userHeaderHolder = new UserTagHeaderHolder(inflater.inflate(R.layout.tag_item_user_tag_header
                            ,parent,false));
                    userHeaderHolder.editButton.setOnClickListener(v->{
                        this.editMode = !this.editMode;
                        userHeaderHolder.updateEditHint(editMode);
                        refreshAll();
                        if (listener != null && !editMode){
                            listener.onTagsChanged(selectedTags,myTags,otherTags);
                        }
                    });
                }
                return userHeaderHolder;

            case VIEW_TYPE_SELECTED_TAG:
                holder = new TagItemHolder(inflater.inflate(R.layout.tag_item_tag_content
                        ,parent,false),viewType);

                // Selected tags get grey text and no listeners, so they cannot be tapped or
                // dragged.
                holder.nameView.setTextColor(Color.parseColor("#888888"));
                return holder;

            case VIEW_TYPE_MY_TAG:
                TagItemHolder myTagHolder = new TagItemHolder(inflater.inflate(R.layout.tag_item_tag_content
                        ,parent,false),viewType);

                myTagHolder.itemView.setOnClickListener(v -> {
                    int position = myTagHolder.getAdapterPosition();
                    if (editMode) {
                        RecyclerView recyclerView = (RecyclerView) parent;
                        // n + m + 2 skips the user header, selected tags, my tags and the other
                        // header; e.g. n=2, m=3 gives 7.
                        int firstOtherPosition = myTags.size()+2+ selectedTags.size();
                        View firstOtherView = recyclerView.getLayoutManager().findViewByPosition(firstOtherPosition);
                        View itemView = recyclerView.getLayoutManager().findViewByPosition(position);
                        // Animate only when the first other tag is a laid-out child; otherwise the
                        // move happens without the flying copy.
                        if (recyclerView.indexOfChild(firstOtherView) >= 0) {
                            int targetX=firstOtherView.getLeft();
                            int targetY=firstOtherView.getTop();
                            GridLayoutManager layoutManager= (GridLayoutManager) recyclerView.getLayoutManager();
                            int spanCount=layoutManager.getSpanCount();

                            //移出后剩余标签刚好排满整行时飞到最后一个我的标签处, 否则飞到第一个其它标签处
                            if ((myTags.size()-1+selectedTags.size())%spanCount == 0){
                                // This alternative target, firstOtherPosition - 1, is by
                                // getItemViewType the other-header position; e.g. span 4, n=2,
                                // m=3: (3-1+2)%4 = 0, so the copy flies to position 6.
                                View lastMyTagView = recyclerView.getLayoutManager().findViewByPosition(firstOtherPosition - 1);
                                targetX = lastMyTagView.getLeft();
                                targetY = lastMyTagView.getTop();
                            }
                            // The lists change and the move is notified before the animation
                            // starts; itemView was looked up first, and its current left and top
                            // are where the copy starts.
                            moveToOtherTags(myTagHolder);
                            animateFlyTo(recyclerView,itemView,targetX,targetY);
                        } else {
                            moveToOtherTags(myTagHolder);
                        }

                    } else if (listener != null) {
                        // Subtracting the header and n selected rows gives the my-tag index, e.g.
                        // n=2, position 4 is index 1; the modulo keeps it below myTags.size().
                        listener.onTagClick(v, myTags.get((position - 1 - selectedTags.size()) % myTags.size()));
                    }
                });

                // A long press only enters edit mode, never leaves it; returning true consumes it
                // so no click follows.
                myTagHolder.itemView.setOnLongClickListener(v -> {
                    if (!editMode){
                        editMode = !editMode;
                        if (userHeaderHolder != null) {
                            userHeaderHolder.updateEditHint(editMode);
                        }
                        refreshAll();
                    }
                    return true;
                });

                // Returns false so the view still receives its click and long-click; outside edit
                // mode the events are ignored here.
                myTagHolder.itemView.setOnTouchListener((v, event) -> {
                    if (editMode) {
                        switch (event.getActionMasked()) {
                            case MotionEvent.ACTION_DOWN:
                                lastTouchTime = System.currentTimeMillis();
                                break;

                            case MotionEvent.ACTION_MOVE:
                                if (System.currentTimeMillis() - lastTouchTime > LONG_PRESS_THRESHOLD_MS) {
                                    dragHelper.startDrag(myTagHolder);
                                }
                                break;

                            case MotionEvent.ACTION_CANCEL:
                            case MotionEvent.ACTION_UP:
                                lastTouchTime = 0;
                                break;
                        }
                    }

                    return false;
                });



                return myTagHolder;
            case VIEW_TYPE_OTHER_HEADER:
                return new TagHeaderHolder(inflater.inflate(R.layout.tag_item_other_tag_header
                        ,parent,false));

            case VIEW_TYPE_OTHER_TAG:
                TagItemHolder otherTagHolder = new TagItemHolder(inflater.inflate(R.layout.tag_item_tag_content
                        ,parent,false),viewType);
                otherTagHolder.itemView.setOnClickListener(v->{
                    RecyclerView recyclerView = (RecyclerView) parent;
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    int position = otherTagHolder.getAdapterPosition();
                    View itemView = layoutManager.findViewByPosition(position);
                    // The last my tag is at n + m, since my tags start right after the header and
                    // n selected rows; e.g. n=2, m=3 gives 5.
                    View lastMyTagView = layoutManager.findViewByPosition(myTags.size() - 1 + 1 + selectedTags.size());
                    if (recyclerView.indexOfChild(lastMyTagView) >= 0) {
                        int lastLeft = lastMyTagView.getLeft();
                        int targetY = lastMyTagView.getTop();
                        int otherHeaderPosition = selectedTags.size() + 2 + myTags.size() - 1;
                        GridLayoutManager gridManager = (GridLayoutManager) layoutManager;
                        int spanCount = gridManager.getSpanCount();
                        // (header - 1) % span equals (n + m) % span, the column the appended tag
                        // takes among selected and my tags; e.g. span 4, n=2, m=3: (6-1)%4 = 1,
                        // right of the last my tag.
                        int column = (otherHeaderPosition - 1) % spanCount;
                        int targetX;

                        //新位置另起一行时飞到标题处, 否则飞到最后一个我的标签右侧
                        if (column == 0) {
                            View headerView = layoutManager.findViewByPosition(otherHeaderPosition);
                            targetX = headerView.getLeft();
                            targetY = headerView.getTop();
                        } else {
                            targetX = lastMyTagView.getWidth() + lastLeft;
                            // The modulo below reduces to (k - 1) % span. When the list end is
                            // visible and it is 0, targetY is shifted by the hidden top of child 0
                            // if position 0 is only partly visible, or by one cell height if the
                            // list is scrolled past it.
                            if (gridManager.findLastVisibleItemPosition() == getItemCount() - 1) {
                                if ((getItemCount() - 1 - myTags.size() - 2 - selectedTags.size()) % spanCount == 0) {
                                    int offset;
                                    if (gridManager.findFirstVisibleItemPosition() == 0) {
                                        if (gridManager.findFirstCompletelyVisibleItemPosition() != 0) {
                                            offset = -recyclerView.getChildAt(0).getTop() - recyclerView.getPaddingTop();
                                            targetY += offset;
                                        }
                                    } else {
                                        offset = lastMyTagView.getHeight();
                                        targetY += offset;
                                    }
                                }
                            } else {
                                System.out.println("current--No");
                            }
                        }
                        // The notify is delayed by ANIMATION_DURATION_MS only when the tapped tag
                        // is the last visible item, its other-tag index is not a multiple of span,
                        // and the new slot does not start a row; otherwise the move is notified at
                        // once.
                        if (position == gridManager.findLastVisibleItemPosition()
                                && (position - myTags.size() - 2 - selectedTags.size()) % spanCount != 0
                                && column != 0) {
                            moveWithAnimation(otherTagHolder, true);
                        } else {
                            moveWithAnimation(otherTagHolder, false);
                        }
                        animateFlyTo(recyclerView,itemView,targetX,targetY);
                    } else {
                        moveWithAnimation(otherTagHolder, false);
                    }

                    // editMode flips right away, but the hint and rows are rebound 500 ms later,
                    // after the 360 ms move animation has run.
                    if (!editMode) {
                        editMode = !editMode;
                        handler.postDelayed(() -> {
                            if (userHeaderHolder != null) {
                                userHeaderHolder.updateEditHint(editMode);
                            }
                            refreshAll();
                        }, 500);
                    }
                });

                return otherTagHolder;
        }
        return null;
    }

    /**
     * Adds a bitmap copy of view to the RecyclerView's parent at the view's spot, hides the view,
     * and slides the copy by targetX - left and targetY - top. When the animation ends the copy is
     * removed and the view shown again; targets use the same coordinates as getLeft and getTop.
     */
    private void animateFlyTo(RecyclerView recyclerView ,View view,float targetX,float targetY) {
        ViewGroup mViewGroup = (ViewGroup) recyclerView.getParent();
        ImageView mirrorView = createDragImage(mViewGroup,recyclerView, view);
        TranslateAnimation animation =createTranslation(targetX- view.getLeft(),targetY- view.getTop());
        view.setVisibility(View.INVISIBLE);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                Logger.logError("结束动画");
                mViewGroup.removeView(mirrorView);
                if (view.getVisibility() == View.INVISIBLE){
                    view.setVisibility(View.VISIBLE);
                }
            }
        });

        Logger.logError("开始动画");
        mirrorView.startAnimation(animation);
    }

    /**
     * Rebinds rows 0 to n + m, the user header plus the selected and my tags, so close buttons
     * follow editMode; other tags are not touched.
     */
    private void refreshAll() {
        // The payload has the rows rebound in place, so the single header holder is never asked
        // for twice.
        notifyItemRangeChanged(0, myTags.size() + 1 + selectedTags.size(), "edit");
    }

    /**
     * Walks the sections like getItemViewType, keeping the first tag found; the extra +1 at the
     * other step skips the other header. E.g. n=2, m=3, position 8: index 7, then 5, then 1, so
     * otherTags[1]; header holders are skipped.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof UserTagHeaderHolder || holder instanceof TagHeaderHolder){
            return;
        }

        if (!(holder instanceof TagItemHolder)) {
            return;
        }

        TagItemHolder itemHolder = (TagItemHolder) holder;
        TagInterface tag = null;

        position-=1;
        int index = position;

        //选中的n个
        if (index < selectedTags.size()){
            tag = selectedTags.get(index);
        }

        //我的标签m个
        index -= selectedTags.size();
        if (tag == null && index < myTags.size()) {
            tag = myTags.get(index);
        }

        index-=myTags.size()+1;

        //其它标签k个
        if (tag == null && index < otherTags.size()) {
            tag = otherTags.get(index);
        }

        if (tag != null) {
            itemHolder.nameView.setText(tag.getName());
        }

        // Only my-tag rows show the close button, and only in edit mode; INVISIBLE keeps the
        // cell's size.
        if (itemHolder.type == VIEW_TYPE_MY_TAG){
            itemHolder.closeButton.setVisibility(editMode?View.VISIBLE:View.INVISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return selectedTags.size()+ myTags.size() + otherTags.size()+2;
    }

    /**
     * Reorders within my tags: both adapter positions lose the header and n selected rows, and a
     * source beyond my tags is ignored. E.g. n=2, moving 5 to 3 takes myTags[2] to index 0.
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        int index = fromPosition - 1 - selectedTags.size();
        if (index >= myTags.size()){
            return;
        }

        TagInterface tag = myTags.get(index);
        myTags.remove(index);
        myTags.add(toPosition-1-selectedTags.size(),tag);
        notifyItemMoved(fromPosition,toPosition);
    }

    /**
     * Other-tag index is position minus n + m + 2, e.g. n=2, m=3, position 8 gives 1; out of range
     * returns -1. The tag is appended to my tags without a notify, and the caller notifies using
     * the returned position.
     */
    private int moveToMyTags(TagItemHolder holder){
        int position = holder.getAdapterPosition();
        int index = position - 2 - myTags.size()-selectedTags.size();
        if (index > otherTags.size()-1 || index < 0){
            return -1;
        }
        TagInterface tag = otherTags.get(index);
        otherTags.remove(index);
        myTags.add(tag);
        return position;
    }

    /**
     * Moves the tag to the front of other tags; the notify target n + m' + 2, with m' the shrunken
     * count, is the first other-tag row, e.g. n=2, m from 3 to 2 gives 6.
     */
    private void moveToOtherTags(TagItemHolder holder){
        int position = holder.getAdapterPosition();
        int index = position - 1 - selectedTags.size();
        if (index > myTags.size()-1){
            return;
        }
        TagInterface tag = myTags.get(index);
        myTags.remove(index);
        otherTags.add(0,tag);
        notifyItemMoved(position, myTags.size()+2+ selectedTags.size());
    }

    /**
     * Target n + m', with m' the grown my-tag count, is the new last my-tag row, e.g. n=2, m from
     * 3 to 4 gives 6. A -1 from moveToMyTags means nothing moved, so nothing is notified.
     */
    private void moveWithAnimation(TagItemHolder holder,boolean hasAnimation){
        int position = moveToMyTags(holder);
        if (position == -1){
            return;
        }

        if (hasAnimation) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyItemMoved(position, myTags.size() - 1 + 1 + selectedTags.size());
                }
            }, ANIMATION_DURATION_MS);
        }else {
            notifyItemMoved(position, myTags.size() - 1 + 1 + selectedTags.size());
        }
    }

    /**
     * Deltas are absolute pixels from the start point; fillAfter holds the copy at the end until
     * it is removed.
     */
    private TranslateAnimation createTranslation(float deltaX, float deltaY){
        TranslateAnimation animation=new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.ABSOLUTE, deltaX,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.ABSOLUTE, deltaY);
        animation.setDuration(ANIMATION_DURATION_MS);
        animation.setFillAfter(true);
        return animation;
    }

    /**
     * Snapshots item's drawing cache into a new bitmap and places the copy with FrameLayout
     * margins: x is item's screen x, y is item's screen y minus the RecyclerView's screen y.
     */
    private ImageView createDragImage(ViewGroup parent,RecyclerView view, View item){
        item.destroyDrawingCache();
        item.setDrawingCacheEnabled(true);
        ImageView mirrorView=new ImageView(view.getContext());
        Bitmap bitmap = Bitmap.createBitmap(item.getDrawingCache());
        mirrorView.setImageBitmap(bitmap);
        item.setDrawingCacheEnabled(false);
        int[] location=new int[2];
        item.getLocationOnScreen(location);
        int[] recyclerPos=new int[2];
        view.getLocationOnScreen(recyclerPos);
        FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
        lp.setMargins(location[0],location[1]- recyclerPos[1],0,0);
        parent.addView(mirrorView,lp);
        Logger.logError("创建镜像");
        return mirrorView;
    }

    public interface Listener {
        void onTagsChanged(List<TagInterface> selectedTags, List<TagInterface> myTags, List<TagInterface> otherTags);

        void onTagClick(View view, TagInterface tag);
    }

    /**
     * type is fixed at creation; the close button starts visible only for my tags and is then
     * toggled by editMode in onBindViewHolder.
     */
    public class TagItemHolder extends RecyclerView.ViewHolder implements ItemTouchHolder {
        public TextView nameView;
        public ImageView closeButton;
        public int type;
        public TagItemHolder(View itemView,int type) {
            super(itemView);
            this.type = type;
            nameView= itemView.findViewById(R.id.name);
            closeButton= itemView.findViewById(R.id.close);
            closeButton.setVisibility(type == VIEW_TYPE_MY_TAG ? View.VISIBLE: View.INVISIBLE);
        }

        @Override
        public void onItemSelected() {

        }

        @Override
        public void onItemClear() {

        }
    }

    public class UserTagHeaderHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView subtitleView;
        public TextView editButton;
        public UserTagHeaderHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            subtitleView = itemView.findViewById(R.id.subtitle);
            editButton = itemView.findViewById(R.id.editbtn);
        }

        public void updateEditHint(boolean editMode){
                if (editMode) {
                    editButton.setText("完成");
                    subtitleView.setText("拖拽改变顺序");
                } else {
                    editButton.setText("编辑");
                    subtitleView.setText("长按进入编辑状态");
                }
        }
    }

    public class TagHeaderHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TagHeaderHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
        }
    }
}
