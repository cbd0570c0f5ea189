/*
 * Fragment base that ties a DataLoaderBase presenter to the fragment lifecycle. The presenter is
 * created in onCreate, restores state when the view is first built, and is recycled on the first
 * resume. It saves state with the fragment and is released on destroy.
 */
package cn.quavatro.base.core.ui.fragment;

import androidx.annotation.Nullable;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.loader.DataLoaderBase;

public abstract class BaseMVPFragment<T extends DataLoaderBase> extends BaseFragment {

	public abstract T createPresenter();

	public T presenter;

	@Override
	public void initView(ViewGroup container, Bundle savedInstanceState) {
		if(presenter != null){
			presenter.restoreState(savedInstanceState);
		}
	}

	@Override
	public void onFirstResume() {
		if(presenter != null){
			presenter.recycle();
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		// Created before super.onCreate so it exists before any view or state callback.
		// needsFirstResume makes onFirstResume, and so recycle, fire on the first onResume.
		presenter = createPresenter();
		// 整个生命周期调用一次
		this.needsFirstResume = true;
		super.onCreate(savedInstanceState);
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		// BaseFragment tears down views first; the presenter is then released and dropped so later
		// callbacks skip it.
		super.onDestroy();
		if(presenter != null){
			presenter.release();
		}
		presenter = null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(presenter !=null){
			presenter.saveState(outState);
		}
	}
}
