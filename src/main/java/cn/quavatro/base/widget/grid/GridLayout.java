/*
 * Lays out adapter-supplied views as a grid of square cells, spanCount per row, showing at most
 * maxItemCount items. Setting an adapter, a change reported through the registered observer, or
 * attaching to a window rebuilds all children from scratch. Detaching removes them again and tells
 * the adapter about each one. Measuring sizes every cell from the available width, layout places
 * cells left to right and wraps after each spanCount items, and clicks map back to adapter
 * positions through a tag stored on each child.
 */
package cn.quavatro.base.widget.grid;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import lib.base.core.R;
import lib.base.core.helper.adapter.ItemAdapter;

/**
 * 功能描述：网格布局
 */
public class GridLayout extends ViewGroup implements  View.OnClickListener{

     /**
      * Columns per row. It is the divisor in both onMeasure and onLayout, so a value of 0 throws
      * ArithmeticException.
      */
     public int spanCount = 3;
     public int horizontalSpacing = 0;
     public int verticalSpacing = 0;
     public int maxItemCount = 9;

     public ItemAdapter adapter;
     public GridLayout.OnItemClickListener itemClickListener;

     /**
      * Any change the adapter reports discards every child and builds them again rather than
      * updating them in place.
      */
     public DataSetObserver dataSetObserver = new DataSetObserver() {
          @Override
          public void onChanged() {
               reloadItems();
          }
     };

     public GridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
          super(context, attrs,defStyleAttr);
          // Each attribute falls back to the field's initial value when XML and style leave it
          // out; dimensions come back as float pixels and are truncated to int.
          TypedArray a=context.obtainStyledAttributes(attrs, R.styleable.GridLayout);
          spanCount=a.getInteger(R.styleable.GridLayout_gridSpan,spanCount);
          horizontalSpacing= (int) a.getDimension(R.styleable.GridLayout_gridHorizontalSpace,horizontalSpacing);
          verticalSpacing=(int) a.getDimension(R.styleable.GridLayout_gridVerticalSpace,verticalSpacing);
          maxItemCount=a.getInteger(R.styleable.GridLayout_gridMaxItem,maxItemCount);
          a.recycle();
     }

     public GridLayout(Context context) {
          this(context,null);
     }

     public GridLayout(Context context, AttributeSet attrs) {
          this(context,attrs,0);
     }

     public void clearItems(){
          int count= this.getChildCount();
          // Walks from the last child down, so removing one does not shift the indices still to
          // visit; the adapter receives the index the view had before removal.
          for (int i=count-1;i>=0;i--) {
               View view = this.getChildAt(i);
               this.removeView(view);
               if(adapter!=null){
                    adapter.onViewRemoved(this,i,view);
               }
          }
     }

     public void reloadItems(){
          clearItems();
          if(adapter ==null ) return;
          int count=Math.min(adapter.getCount(),maxItemCount);
          for(int i=0;i<count;i++){
               // No recycled view is passed, so every reload asks the adapter for fresh views.
               View view=adapter.getView(i,null,this);
               // onClick reads this creation-time position back.
               view.setTag(R.id.obj,i);
               view.setOnClickListener(this);
               addView(view);
          }
     }

     public ItemAdapter getAdapter() {
          return adapter;
     }

     public OnItemClickListener getOnItemClickListener() {
          return itemClickListener;
     }

     @Override
     public void onAttachedToWindow() {
          super.onAttachedToWindow();
          reloadItems();
     }

     @Override
     public void onClick(View v) {
          int pos;
          try {
               // A view without an int tag throws here, either by unboxing null or by a bad cast,
               // and the click is ignored.
               pos = (int) v.getTag(R.id.obj);
          }catch (Exception e){
               return;
          }
          // The position is checked against the adapter's current count, which may have shrunk
          // since the children were built.
          if (itemClickListener != null && pos < adapter.getCount()) {
               itemClickListener.onItemClick(this, v, pos);
          }
     }

     @Override
     public void onDetachedFromWindow() {
          // Children are removed before the superclass call, so the adapter gets an onViewRemoved
          // callback for each one.
          clearItems();
          super.onDetachedFromWindow();
     }

     @Override
     public void onLayout(boolean changed, int l, int t, int r, int b) {
          int count=Math.min(this.getChildCount(),maxItemCount);
          if (count <= 0) {
               return;
          }
          int paddingLeft = this.getPaddingLeft();
          // The vertical cursor starts at 0 and grows by one cell height plus verticalSpacing for
          // each finished row.
          int paddingTop = 0;
          for (int i = 0; i < count; i++) {
               View childView = this.getChildAt(i);
               // A GONE child is skipped but still counts toward i, so its cell stays empty and
               // the row wraps as if it were there.
               if (childView.getVisibility() == View.GONE) {
                    continue;
               }
               int childViewWidth = childView.getMeasuredWidth();
               int childViewHeight = childView.getMeasuredHeight();
               childView.layout(paddingLeft, paddingTop,
                       paddingLeft + childViewWidth, paddingTop + childViewHeight);
               paddingLeft += childViewWidth + horizontalSpacing;
               // Wraps after every spanCount-th child; with spanCount 3 that is after i = 2, 5 and
               // 8.
               if ((i + 1) % spanCount == 0) {
                    // 换行
                    paddingLeft = this.getPaddingLeft();
                    paddingTop += childViewHeight + verticalSpacing;
               }
          }
     }

     @Override
     public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
          super.onMeasure(widthMeasureSpec, heightMeasureSpec);
          int w = MeasureSpec.getSize(widthMeasureSpec);
          // Width left after padding and the spanCount - 1 gaps, split evenly: w 300, no padding,
          // spacing 15 and span 3 give (300 - 30) / 3 = 90.
          int childWidth = (w - getPaddingLeft() - getPaddingRight() - horizontalSpacing * (spanCount - 1)) / spanCount;
          int count=Math.min(this.getChildCount(),maxItemCount);
          if (count <= 0) {
               this.setMeasuredDimension(0, 0);
               return;
          }
          for (int i = 0; i < count; i++) {
               View childView = this.getChildAt(i);
               int widthMS = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
               // Height also uses childWidth, which forces every cell square regardless of the
               // child's own layout params.
               int heightMS = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
               childView.measure(widthMS, heightMS);
          }

          // Rows are count / spanCount rounded up, with one fewer vertical gap: count 7, span 3,
          // cell 90 and spacing 10 give 3 * 90 + 10 * 2 = 290.
          int row = count / spanCount;
          int ext = count % spanCount;
          int line = (ext == 0 ? row : row + 1) * childWidth + verticalSpacing * ((count - 1) / spanCount);
          this.setMeasuredDimension(w, line);
     }

     public void setAdapter(ItemAdapter adapter) {
          // The old adapter is detached from the shared observer first so it stops triggering
          // reloads; any failure to unregister is swallowed.
          if (this.adapter != null && dataSetObserver!=null ) {
               try {
                    this.adapter.unregisterDataSetObserver(dataSetObserver);
               }catch (Exception e){

               }
               this.adapter = null;
          }
          this.adapter = adapter;
          // Children are rebuilt, or only cleared for a null adapter, before the observer is
          // registered on the new adapter.
          reloadItems();
          if(this.adapter != null) {
               this.adapter.registerDataSetObserver(dataSetObserver);
          }
     }

     public void setOnItemClickListener(OnItemClickListener itemClickListener) {
          this.itemClickListener = itemClickListener;
     }

     public interface OnItemClickListener{
          void onItemClick( GridLayout parent, View view, int pos);
     }
}
