/*
 * Feeds a RecyclerView from named groups of BaseBean lists kept in a LinkedHashMap. The groups are
 * concatenated in insertion order, so an adapter position is a global index across all groups.
 * View types are indexes into cells; index 0 is the shared NullRecyclerItemCell, used when no
 * other cell accepts a model. Cells come from CellFactory, so one adapter instance per class is
 * shared by every CellRecyclerAdapter. Group edits that notify compute global positions by summing
 * the sizes of the groups before the target group.
 */
package app.ui.recycler.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.ui.adapter.ModelViewAdapter;
import cn.quavatro.base.bean.common.BaseBean;
import cn.quavatro.base.core.adapter.recycler.cell.NullRecyclerItemCell;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CellRecyclerAdapter extends RecyclerView.Adapter<CellRecyclerAdapter.RecyclerHolder> {

	public List<ModelViewAdapter> cells;

	public LayoutInflater layoutInflater;

	public Context context;

	public Object host;

	public LinkedHashMap<String, ArrayList<BaseBean>> groups;

	public boolean fullSpan = false;

	/**
	 * A Fragment host must be attached, since its Activity supplies the inflater. Any other host
	 * type leaves the inflater null for the cells to handle.
	 */
	public CellRecyclerAdapter(Context context, Object host, String... groups) {
		if(context == null || host == null){
			throw new RuntimeException("Ctx 和 obj 不能为空！");
		}

		this.context = context;
		this.host = host;

		if(host instanceof Activity){
			layoutInflater = ((Activity) host).getLayoutInflater();
		}else if(host instanceof Fragment){
			layoutInflater = ((Fragment) host).getActivity().getLayoutInflater();
		}else{
			layoutInflater = null;
		}

		// Slot 0 is filled directly rather than through addCell. If the factory fails to create
		// it, slot 0 is null, which onBindViewHolder tolerates.
		getCells().add(CellFactory.getInstance().createCell(NullRecyclerItemCell.class));

		// Groups are created empty in the order given, and that order is the display order. A
		// repeated name keeps its first position. With no names, the order is headers, datas,
		// footers.
		if(groups != null && groups.length >= 1){
			for (String group : groups){
				setGroup(group,null);
			}
		}else{
			setGroup("headers", null);
			setGroup("datas", null);
			setGroup("footers", null);
		}
	}

	private List<ModelViewAdapter> getCells() {
		if(cells == null){
			cells = new ArrayList<>();
		}
		return cells;
	}

	public void addCell(Class clzz) {
		addCell(CellFactory.getInstance().createCell(clzz));
	}

	public void release(){
		host = null;
		context = null;
		layoutInflater = null;

		if(groups != null){
			// Lists are emptied without notifying, since the adapter is being discarded.
			clearGroups(false);
			groups.clear();
			groups = null;
		}

		if(cells != null){
			cells.clear();
			cells = null;
		}
	}

	public void addCellByType(int type) {
		addCell(CellFactory.getInstance().getCellByType(type));
	}

	/**
	 * Returns the weight of the cell chosen for this position's view type, and 1 when that slot is
	 * null.
	 */
	public int getSpanSize(int position){
		ModelViewAdapter cell = getCells().get(getItemViewType(position));
		return cell == null ? 1 : cell.getSpanCountWeight();
	}

	public void addCell(ModelViewAdapter cell) {
		if (cell == null) {
			return;
		}

		// Dedupes by simple class name, like the list adapter.
		for (int i=0;i < cells.size();i++) {
			if (cells.get(i).getClass().getSimpleName().equals(cell.getClass().getSimpleName())) {
				return;
			}
		}

		cells.add(cell);
	}

	public void setFullSpan(boolean fullSpan){
		this.fullSpan = fullSpan;
	}

	public Map<String, ArrayList<BaseBean>> getGroups() {
		if(groups == null){
			groups = new LinkedHashMap<>();
		}

		return groups;
	}

	public boolean isFullSpan() {
		return fullSpan;
	}

	/**
	 * Walks the groups subtracting sizes. With headers [1 item], datas [3], footers [2], position
	 * 2 skips headers (2 becomes 1) and returns datas[1]. Positions past the total give null.
	 */
	public Serializable getItem(int position) {
		for (Map.Entry<String, ArrayList<BaseBean>> en : getGroups().entrySet()){
			final ArrayList<BaseBean> items = en.getValue();

			if(items == null){
				continue;
			}

			if (position < items.size()) {
				return items.get(position);
			}
			position -= items.size();
		}
		return null;
	}

	@Override
	public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// viewType is the cell index returned by getItemViewType.
		return getCells().get(viewType).onCreateViewHolder(this, context, host, layoutInflater, parent, viewType);
	}

	public ArrayList<BaseBean> getOrCreateGroup(String group){
		ArrayList<BaseBean> items = getGroups().get(group);

		if(items == null){
			// A newly created group goes to the end of the display order.
			this.getGroups().put(group,items = new ArrayList<>());
		}

		return items;
	}

	@Override
	public int getItemViewType(int position) {
		int count = getCells().size();
		Serializable model = getItem(position);
		ModelViewAdapter adapter;

		// Index 0 is skipped so the fallback cell is never matched here. A null model from an
		// out-of-range position is still offered to each cell.
		for (int i=1;i<count;i++){
			adapter = getCells().get(i);
			if(adapter != null  && adapter.isModelView(model)){
				return i;
			}
		}
		return 0;
	}

	@Override
	public void onBindViewHolder(RecyclerHolder holder, int position) {
		int count = getCells().size();
		final Serializable model = getItem(position);
		ModelViewAdapter adapter;

		// Repeats the type scan instead of trusting the holder's view type, so the cell that binds
		// is chosen from the model at bind time.
		for (int i=1;i<count;i++){
			adapter = getCells().get(i);
			if(adapter != null  && adapter.isModelView(model)){
				adapter.getView(this,context,host,holder,model,position,holder.itemView);
				return;
			}
		}

		// 没有匹配的 cell 时使用索引 0 处的空 cell
		final ModelViewAdapter cell = getCells().get(0);

		if(cell != null){
			cell.getView(this,context,host,holder,model,position,holder.itemView);
		}
	}

	@Override
	public void onViewRecycled(RecyclerHolder holder) {
		super.onViewRecycled(holder);
		if(holder != null){
			holder.onRecycled();
		}
	}

	/**
	 * 清除组数据
	 */
	public void clearGroups(boolean notify) {
		if(groups == null){
			return;
		}

		// Lists are emptied but their keys stay, so the group order survives.
		for (Map.Entry<String, ArrayList<BaseBean>> en : getGroups().entrySet()) {
			if (en.getValue() == null){
				continue;
			}
			en.getValue().clear();
		}

		if (notify) {
			notifyDataSetChanged();
		}
	}

	@Override
	public int getItemCount() {
		int count = 0;

		for (Map.Entry<String, ArrayList<BaseBean>> en : getGroups().entrySet()) {
			ArrayList<BaseBean> list = en.getValue();

			if(list == null){
				continue;
			}

			count += list.size();
		}

		return count;
	}

	@Override
	public void onViewAttachedToWindow(RecyclerHolder holder) {
		super.onViewAttachedToWindow(holder);

		// Full span applies only when the adapter flag is on, the holder asks for it, and the
		// layout manager is a staggered grid.
		if (fullSpan) {
			if (holder.needsFullSpan()) {
				final ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
				if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
					((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
				}
			}
		}

		if(holder != null){
			holder.onAttached();
		}
	}

	/**
	 * 设置分组数据，清除原有数据后替换为新列表
	 */
	public void setGroup(String group, Collection list) {
		if(TextUtils.isEmpty(group)){
			return;
		}

		ArrayList<BaseBean> items = getGroups().get(group);

		if (items == null) {
			getGroups().put(group, items = new ArrayList<>());
		}

		items.clear();

		if(list != null && list.size() >= 1){
			items.addAll(list);
		}
	}

	public void addToGroup(String group, final Collection list, boolean notify) {
		if(TextUtils.isEmpty(group)){
			return;
		}

		// An empty addition only ensures that the group exists, and nothing is notified.
		if(list == null || list.size() < 1){
			ArrayList<BaseBean> items = getGroups().get(group);

			if (items == null) {
				getGroups().put(group, items = new ArrayList<>());
			}

			return;
		}

		if(notify){
			// Accumulates the sizes of the groups before the target. With headers 1 and datas 3,
			// adding 2 to datas gives 1 + 5 - 2 = 4, so items are inserted at global positions 4
			// and 5.
			int position = 0;
			ArrayList<BaseBean> items = null;

			for(Map.Entry<String, ArrayList<BaseBean>> en : getGroups().entrySet()){
				items = en.getValue();

				if(group.equals(en.getKey())){
					if(items == null){
						getGroups().put(group, items = new ArrayList<>());
					}

					items.addAll(list);

					getGroups().put(group, items);

					// The new items start where the group's old items ended.
					position = position + items.size() - list.size();

					notifyItemRangeInserted(position, list.size());

					return;
				}

				position += (items != null ? items.size() : 0);
			}

			// When the group is not found, position has summed every group, so the copied list is
			// appended at the end of the data.
			getGroups().put(group, new ArrayList<>(list));

			notifyItemRangeInserted(position, list.size());
		}else{
			// Adds silently; the caller is responsible for notifying.
			ArrayList<BaseBean> items = getGroups().get(group);

			if (items == null) {
				getGroups().put(group, items = new ArrayList<>());
			}

			items.addAll(list);
		}
	}

	public void addItem(String group, BaseBean item, boolean notify) {
		if(TextUtils.isEmpty(group) || item == null){
			return;
		}

		ArrayList<BaseBean> items = getOrCreateGroup(group);

		items.add(item);

		if(notify){
			int position = 0;
			ArrayList<BaseBean> dl;

			for (Map.Entry<String, ArrayList<BaseBean>> en : getGroups().entrySet()) {
				dl = en.getValue();

				if (group.equals(en.getKey())) {
					// The item was appended already, so it sits at the group's last index.
					position = position + dl.size() - 1;

					notifyItemRangeInserted(position, 1);

					break;
				}

				position += (dl != null ? dl.size() : 0);
			}
		}
	}

	/**
	 * Maps the global position to an index within a group. Returns false when the position is past
	 * the end, and notifies with the global position.
	 */
	public boolean setItem(int position,BaseBean item, boolean notify) {
		int index = position;

		for (Map.Entry<String, ArrayList<BaseBean>> en : getGroups().entrySet()) {
			final ArrayList<BaseBean> items = en.getValue();

			if (items == null){
				continue;
			}

			if (index < items.size()) {
				items.set(index,item);

				if(notify){
					notifyItemChanged(position);
				}

				return true;
			}
			index -= items.size();
		}

		return false;
	}

	/**
	 * Same position mapping as setItem. Only the removed position is notified.
	 */
	public boolean removeItem(int position, boolean notify) {
		int index = position;

		for (Map.Entry<String, ArrayList<BaseBean>> en : getGroups().entrySet()) {
			final ArrayList<BaseBean> items = en.getValue();

			if (items == null){
				continue;
			}

			if (index < items.size()) {
				items.remove(index);

				if(notify){
					notifyItemRemoved(position);
				}

				return true;
			}
			index -= items.size();
		}

		return false;
	}

	/**
	 * Holder base whose hooks do nothing unless overridden. The adapter calls onAttached when the
	 * view is attached and onRecycled when it is recycled.
	 */
	public static abstract class RecyclerHolder extends RecyclerView.ViewHolder {

		public RecyclerHolder(View itemView) {
			super(itemView);
		}

		public void onAttached(){

		}

		public void onRecycled(){

		}
		
		/**
		 * Consulted only when the adapter's fullSpan flag is set.
		 */
		public boolean needsFullSpan(){
			return false;
		}
	}

}
