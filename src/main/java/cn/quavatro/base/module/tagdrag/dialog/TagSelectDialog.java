/*
 * showWithTags keeps the outer listener in a field and puts the three tag lists into the fragment
 * arguments under "cores", "users" and "others", then shows the dialog. onViewCreated reads the
 * lists back through getTags. It builds a TagDragAdapter that shares an ItemTouchHelper with the
 * RecyclerView. It also sets a span lookup so that tag cells and other rows share the four-column
 * grid. Only the lists travel in the arguments, while the listener lives in a field. Adapter
 * callbacks arrive at onTagClick and onTagsChanged, which forward them and close the dialog.
 */
package cn.quavatro.base.module.tagdrag.dialog;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.R;
import app.tag.adapter.TagDragAdapter;
import app.recycler.touch.ItemTouchCallback;
import app.base.lib.util.StatusBarHelper;

import cn.quavatro.base.module.tagdrag.bean.TagInterface;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows three tag lists in a four-column grid. The adapter reports to this class, which forwards
 * to the outer listener and then calls dismiss().
 */
public class TagSelectDialog extends DialogFragment implements TagDragAdapter.Listener {

    /**
     * Created in onViewCreated. The span lookup checks it for null and gives one column until it
     * exists.
     */
    public TagDragAdapter adapter;
    /**
     * Receives forwarded tag events. It is set by setListener or showWithTags and may stay null,
     * in which case events only dismiss the dialog.
     */
    public TagDragAdapter.Listener listener;
    public RecyclerView recyclerView;

    public TagSelectDialog() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE removes the dialog title area, and the window look comes from the
        // TagSelectDialog style resource.
        setStyle(STYLE_NO_TITLE, R.style.TagSelectDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_tag_select, container);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Taps outside the window leave the dialog open.
        getDialog().setCanceledOnTouchOutside(false);
        // Status bar colouring needs API 21 or later; below that the window keeps its default bar.
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for the white colour set just above to be
        // drawn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getDialog().getWindow().setStatusBarColor(Color.WHITE);
            getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            StatusBarHelper.setLightStatusBar(getDialog().getWindow(), true);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.recyclerView);
        // Four columns. The lookup below gives a tag view type 1 cell, so four tags fill a row,
        // and any other view type 4 cells.
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        recyclerView.setLayoutManager(layoutManager);

        // Drag behaviour comes from ItemTouchCallback. The same helper instance is also passed
        // into the adapter's constructor below.
        ItemTouchCallback callback = new ItemTouchCallback();
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(recyclerView);

        // getTags never returns null, so the adapter always receives three lists, empty ones when
        // an argument is missing.
        adapter = new TagDragAdapter(getActivity(), helper, getTags("cores"), getTags("users"), getTags("others"));
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // tags take one column, the headers span the full row
                return adapter != null ?((adapter.getItemViewType(position) == TagDragAdapter.VIEW_TYPE_SELECTED_TAG
                        || adapter.getItemViewType(position) == TagDragAdapter.VIEW_TYPE_MY_TAG
                        || adapter.getItemViewType(position) == TagDragAdapter.VIEW_TYPE_OTHER_TAG) ? 1 : 4) : 1;
            }
        });
        // The adapter reports here rather than to the outer listener, so that dismiss() always runs
        // after a tag event.
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Replaces any listener given to showWithTags; whichever was set last gets the forwarded
     * events.
     */
    public void setListener(TagDragAdapter.Listener listener) {
        this.listener = listener;
    }

    /**
     * A null arguments Bundle or a stored value that is not a List throws inside the try and is
     * ignored. That case, like a missing key, yields a new empty ArrayList.
     */
    private List<TagInterface> getTags(String key) {
        List<TagInterface> list = null;
        try {
            list = (List<TagInterface>) getArguments().getSerializable(key);
        }catch (Exception e){
        }
        return list != null ? list : new ArrayList<>();
    }

    /**
     * Each list is cast to Serializable, so a list object that does not implement it throws
     * ClassCastException here before show(). A null list passes the cast and later reads back as
     * empty.
     */
    public void showWithTags(FragmentManager manager, List<? extends TagInterface> cores, List<? extends TagInterface> users, List<? extends TagInterface> others, TagDragAdapter.Listener listener) {
        this.listener = listener;
        Bundle args = new Bundle();
        args.putSerializable("cores", (Serializable) cores);
        args.putSerializable("users", (Serializable) users);
        args.putSerializable("others", (Serializable) others);
        // The arguments are set before show(), so they are already in place when onViewCreated
        // reads them.
        setArguments(args);
        // An IllegalStateException from show() is swallowed, so the call can end without anything
        // shown.
        try {
            super.show(manager, "tags_select");
        } catch (IllegalStateException e) {
        }
    }

    @Override
    public void onTagClick(View view, TagInterface tag) {
        // The listener is optional, and dismiss() runs even when it is null.
        if (listener != null) {
            listener.onTagClick(view, tag);
        }
        dismiss();
    }

    /**
     * Passes on the three lists the adapter reports, then closes the dialog just as onTagClick
     * does.
     */
    @Override
    public void onTagsChanged(List<TagInterface> cores, List<TagInterface> users, List<TagInterface> others) {
        if (listener != null) {
            listener.onTagsChanged(cores, users, others);
        }
        dismiss();
    }
}
