/*
 * Lazily created singleton that hands out one ModelViewAdapter per class, created through the
 * class's no-arg constructor. The cache holds weak references, so an instance no longer referenced
 * elsewhere may be collected and then rebuilt on the next request. Type numbers are resolved to
 * classes through the app's CellTypeMapper, fetched on first use.
 */
package app.ui.recycler.adapter;

import app.list.mapping.CellTypeMapper;
import app.ui.adapter.ModelViewAdapter;
import cn.quavatro.base.BaseApp;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class CellFactory {

	public static CellFactory instance;

	public Map<Class, WeakReference<ModelViewAdapter>> cache = new HashMap<>();

	public CellTypeMapper itemCellFactory = null;

	public static CellFactory getInstance() {
		if (instance == null) {
			instance = new CellFactory();
		}

		return instance;
	}

	public ModelViewAdapter getCellByType(int type) {
		if (itemCellFactory == null) {
			itemCellFactory = BaseApp.getApp().getItemCellFactory();
		}
		// The mapper is looked up on the first call and kept for later ones. An unmapped type
		// gives a null class, and createCell returns null for it.
		return createCell(itemCellFactory.getCellClass(CellTypeMapper.RECYCLER_TYPE, type));
	}

	public ModelViewAdapter createCell(Class clzz) {
		if (clzz == null) {
			return null;
		}

		WeakReference<ModelViewAdapter> ref = cache.get(clzz);
		ModelViewAdapter cell = ref != null ? ref.get() : null;

		if (cell == null) {
			try {
				// The class needs an accessible no-arg constructor. On any failure the stack trace
				// is printed and null is returned.
				cell = (ModelViewAdapter) clzz.newInstance();

				ref = new WeakReference<>(cell);
				cache.put(clzz, ref);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return cell;
	}

	/**
	 * Drops the cache and the singleton, so the next getInstance builds a fresh factory. A
	 * reference kept to the old factory then has a null cache.
	 */
	public void clear(){
		if(cache != null){
			cache.clear();
			cache = null;
		}

		instance = null;
	}

}
