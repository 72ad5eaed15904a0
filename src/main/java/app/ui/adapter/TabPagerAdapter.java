/*
 * Backs a ViewPager with fragments and tab titles held in copied lists, and lets only the current
 * page reach the resumed state. setFragments and setTitles replace the lists and can optionally
 * refresh the pager. Because getItemPosition always answers POSITION_NONE, a refresh makes the
 * pager drop and re-request every page. When no titles were given, each page is titled with its
 * fragment's class name.
 */
package app.ui.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import com.prisario.music.activity.base.BaseFragment;

import util.ListUtil;

public class TabPagerAdapter extends FragmentPagerAdapter {

    private final List fragments;
    private final List titles;

    public TabPagerAdapter(FragmentManager fm, List fragments, List titles) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = new ArrayList();
        this.titles = new ArrayList();
        // Passes false, so nothing is notified while the adapter is still being constructed.
        setFragments(fragments, false);
        setTitles(titles, false);
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int position, Object object) {
        super.destroyItem(viewGroup, position, object);
    }

    @Override
    public int getCount() {
        return ListUtil.size(fragments);
    }

    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (ListUtil.size(titles) == 0) {
            return ((BaseFragment) fragments.get(position)).getClass().getSimpleName();
        }
        return (CharSequence) titles.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    public String getFragmentTag(int position, long itemId) {
        try {
            // Asks FragmentPagerAdapter for its own tag name through reflection. If the lookup or
            // the call throws, the tag is built by hand instead: position 2 and id 7 give
            // "android:switcher:2:7".
            Method declaredMethod = FragmentPagerAdapter.class.getDeclaredMethod("makeFragmentName", new Class[]{Integer.class, Long.class});
            declaredMethod.setAccessible(true);
            return (String) declaredMethod.invoke(FragmentPagerAdapter.class, position, itemId);
        } catch (Exception e) {
            return "android:switcher:" + position + ":" + itemId;
        }
    }

    @Override
    public BaseFragment getItem(int position) {
        return (BaseFragment) fragments.get(position);
    }

    public void setFragments(List fragments, boolean notifyDataSetChanged) {
        this.fragments.clear();
        // The given list is copied, so later changes by the caller do not reach the adapter; an
        // empty list leaves the adapter with no pages.
        if (ListUtil.size(fragments) > 0) {
            this.fragments.addAll(fragments);
        }
        if (notifyDataSetChanged) {
            notifyDataSetChanged();
        }
    }

    public void setTitles(List titles, boolean notifyDataSetChanged) {
        this.titles.clear();
        if (ListUtil.size(titles) > 0) {
            this.titles.addAll(titles);
        }
        if (notifyDataSetChanged) {
            notifyDataSetChanged();
        }
    }

}
