package cn.quavatro.base.core.ui.fragment;

import androidx.annotation.Nullable;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import cn.quavatro.base.BaseApp;

import com.baidu.mobstat.StatService;

/**
 * 基础 Fragment
 */
public abstract class BaseFragment extends Fragment {
	public String pageName;
	public Activity activity;
	public View rootView;
	public LayoutInflater inflater = null;
	/**
	 * Set when the root view is inflated and consumed by the next onResume, so onFirstResume runs
	 * once per inflated root.
	 */
	public boolean needsFirstResume;

	public abstract int getLayoutId();

	public abstract void initView(ViewGroup container, Bundle savedInstanceState);

	public abstract void onFirstResume();

	public String getPageName() {
		return pageName;
	}

	/**
	 *  隐藏时结束页面统计，显示时开始页面统计
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		// Pairs with onPause and onResume so a hidden page stops counting in the statistics.
		if (hidden) {
			reportPageEnd();
		}else {
			reportPageStart();
		}
	}

	@Override
	public void onDestroy() {
		activity = null;
		inflater = null;
		if(rootView != null){
			// A detached root has a null parent, and the cast call then throws; that case is
			// ignored.
			try{
				/**
				 * 从父视图中移除根布局
				 * */
				((ViewGroup)rootView.getParent()).removeView(rootView);
			}catch (Exception e){
				// 安全移除
			}
			rootView.destroyDrawingCache();
		}
		rootView = null;
		super.onDestroy();

	}

	@Override
	public void onPause() {
		super.onPause();
		reportPageEnd();
	}

	@Override
	public void onResume() {
		super.onResume();
		if(needsFirstResume){
			needsFirstResume = false;
			onFirstResume();
		}
		reportPageStart();
	}

	/**
	 * activity.ctx, 可以为null, 因为是 Fragment
	 * @param inflater the LayoutInflater object that can be used to inflate
	 * any views in the fragment,
	 * @param container If non-null, this is the parent view that the fragment's
	 * UI should be attached to.  The fragment should not add the view itself,
	 * but this can be used to generate the LayoutParams of the view.
	 * @param savedInstanceState If non-null, this fragment is being re-constructed
	 * from a previous saved state as given here.
	 */
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		activity = getActivity();
		pageName = this.getClass().getSimpleName();
		this.inflater = inflater;
		//防止多次inflate
		if (rootView == null) {
			// With a null parent, the root element's layout_ attributes are not applied.
			rootView = inflater.inflate(getLayoutId(), null);
			needsFirstResume = true;
			try{
				/**
				 * 需要先从父视图中移除
				 * */
				ViewGroup parent = (ViewGroup) rootView .getParent();
				if(parent != null) {
					parent.removeView(rootView);
				}
			}catch (Exception e){
				// 安全移除
			}


			initView(container, savedInstanceState);
		}
		return rootView;
	}

	public void reportPageEnd() {
		// Appending "" sends the text "null" if pageName has not been set yet by onCreateView.
		StatService.onPageEnd(BaseApp.getApp().getApplicationContext(), getPageName()+"");
	}
	public void reportPageStart() {
		StatService.onPageStart(BaseApp.getApp().getApplicationContext(), getPageName()+"");
	}

}
