/*
 * Base class for one kind of ListView row. It pairs a model type T with a holder type VH, creates
 * holders, and binds models of type T. isModelView matches items against T, which getModelClass
 * reads once from the subclass's generic declaration and caches. exit drops the Activity and
 * inflater references, so showToast works only before it.
 */
package app.ui.list.cell;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import app.ui.list.adapter.CellListAdapter;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;

public abstract class ListCell<T,VH extends CellListAdapter.ViewHolder> {

	public LayoutInflater mLayoutInflater;

	public Activity mUI;

    public Class<T> mModelClass = null;

	public String TAG = this.getClass().getSimpleName();

	public ListCell(Activity ui) {
		this.mUI = ui;
		this.mLayoutInflater = ui.getLayoutInflater();
	}

	public abstract CellListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int type);

	@SuppressWarnings("unchecked")
	public void getView(CellListAdapter.ViewHolder vh, Serializable model, int pos, View convertView) {
		getModelView((VH) vh, (T) model, pos, convertView);
	}

	public void exit() {
		mUI = null;
		mLayoutInflater = null;
	}

	@SuppressWarnings("unchecked")
	public Class<T> getModelClass() {
		if (mModelClass == null) {
			mModelClass = (Class<T>) ((ParameterizedType) getClass()
					.getGenericSuperclass()).getActualTypeArguments()[0];
		}

		return mModelClass;
	}

    public abstract void getModelView(VH vh, T model, int pos, View view);

	/**
	 * Uses isInstance, so subclasses of T also match, and a null model never matches.
	 */
	public boolean isModelView(Object model) {
		return getModelClass().isInstance(model);
	}

	public void showToast(String text) {
		Toast.makeText(mUI.getApplicationContext(), text, Toast.LENGTH_SHORT)
				.show();
	}
}
