/*
 * A list footer that shows one of four states: hidden, a progress indicator while loading, a
 * no-data message, or an error with a reload view. setStatus switches the child views' visibility
 * for the chosen state. A click on the reload view is passed to the listener given at
 * construction. The no-data state takes its text from noDataText, while the error text must be set
 * separately with setText.
 */
package vip.banet.vdonghua.common.widget;

import androidx.annotation.NonNull;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import vip.banet.vdonghua.R;

public class FooterView extends FrameLayout implements View.OnClickListener {

    public static final int STATE_HIDDEN = 0x00;

    public static final int STATE_LOADING = 0x01;

    public static final int STATE_NO_DATA = 0x02;

    public static final int STATE_ERROR = 0x03;

    /**
     * Starts at -1 so that the first setStatus(STATE_HIDDEN) in initView is not skipped by the
     * equality check.
     */
    public int status = -1;
    public TextView textView;
    public View progressBar;
    public View reloadView;
    /**
     * Applied only when the status changes to STATE_NO_DATA, so changing it later does not update
     * a message already shown.
     */
    public String noDataText = "暂无更多信息";
    public FooterReloadListener reloadListener;

    public FooterView(@NonNull Context context, FooterReloadListener reloadListener) {
        super(context);
        this.reloadListener = reloadListener;
        initView(context);
    }

    private void initView(Context context) {
        // Inflates into this FrameLayout. The three children looked up below must exist in the
        // layout, since setStatus uses them without null checks.
        LayoutInflater.from(context).inflate(R.layout.item_footer_view,this);
        textView = findViewById(R.id.text);
        progressBar = findViewById(R.id.progressBar);
        reloadView = findViewById(R.id.reload);
        reloadView.setOnClickListener(this);
        setStatus(STATE_HIDDEN);
    }

    public int getStatus(){
        return this.status;
    }

    @Override
    public void onClick(View v) {
        if(this.reloadListener != null){
            this.reloadListener.onFooterReload(v);
        }
    }

    public void setNoDataText(String noDataText){
        this.noDataText = noDataText;
    }

    public void setStatus(int status){
        // Setting the current status again does nothing, so calling setNoDataText and then setting
        // STATE_NO_DATA again does not refresh the text.
        if(this.status == status){
            return;
        }
        this.status = status;

        if(status == STATE_HIDDEN){
            // Only the whole footer is hidden; the children keep their previous visibility until
            // the next visible state resets them.
            setVisibility(GONE);
        } else if(status == STATE_LOADING){
            progressBar.setVisibility(VISIBLE);
            textView.setVisibility(GONE);
            reloadView.setVisibility(GONE);
            setVisibility(VISIBLE);
        } else if(status == STATE_NO_DATA){
            progressBar.setVisibility(GONE);
            textView.setVisibility(VISIBLE);
            reloadView.setVisibility(GONE);
            setVisibility(VISIBLE);
            setText(this.noDataText);
        } else if(status == STATE_ERROR){
            progressBar.setVisibility(GONE);
            textView.setVisibility(VISIBLE);
            reloadView.setVisibility(VISIBLE);
            setVisibility(VISIBLE);
        }

    }

    public void setText(CharSequence charSequence){
        this.textView.setText(charSequence);
    }

    public interface FooterReloadListener {
        public void onFooterReload(View v);
    }
}
