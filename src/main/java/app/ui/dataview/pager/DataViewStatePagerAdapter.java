/*
 * Gives a ViewPager one DataViewFragment per DataViewBean in dataList, passing each valid bean to
 * its fragment as the serializable "data" argument and using the bean's name as the page title. As
 * a FragmentStatePagerAdapter it removes fragments of pages that leave the pager and saves their
 * state, so getItem can run again when such a page comes back.
 */
package app.ui.dataview.pager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.quavatro.base.module.dataview.DataViewFragment;
import cn.quavatro.base.module.dataview.bean.DataViewBean;

import java.util.ArrayList;
import java.util.List;

public class DataViewStatePagerAdapter extends FragmentStatePagerAdapter {

    public List<DataViewBean> dataList;

    public DataViewStatePagerAdapter(FragmentManager fm, List<DataViewBean> dataList) {
        super(fm);
        // A null list becomes an empty one; otherwise the caller's own list is kept, not copied,
        // so later edits to it change getCount.
        if(null==dataList){
            this.dataList = new ArrayList<>();
        }else{
            this.dataList = dataList;
        }
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    /**
     * Returns the index in dataList, or -1, which PagerAdapter reads as POSITION_UNCHANGED.
     */
    public int getItemPosition(Object object) {
        return dataList.indexOf(object);
    }

    @Override
    public Fragment getItem(int position) {
        // Wraps position into the list, e.g. with 3 entries position 4 gives entry 1.
        position = position % dataList.size();
        DataViewBean fragmentConfig = dataList.get(position);
        // A null or invalid entry gets a fragment without arguments, which shows its error page.
        Fragment fragment = createFragment();
        if (null != fragmentConfig && fragmentConfig.isValid()) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", fragmentConfig);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    public List<DataViewBean> getDataList() {
        return dataList;
    }

    /**
     * 重写此方法添加fragment要继承的子类
     * @return  数据视图容器
     */
    public DataViewFragment createFragment(){
        return new DataViewFragment();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return dataList.get(position%dataList.size()).getName();
    }

}
