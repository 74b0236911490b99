/*
 * Tracks the fragment currently attached at each pager position, so callers can reach a page's
 * live fragment. Subclasses build pages in createFragment. instantiateItem records each page and
 * destroyItem drops it.
 */
package unnamed;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/** A pager of fragments that keeps each shown page's fragment, so the page at a position can be asked for. */
public abstract class FragmentPagerAdapterBase<T extends Fragment> extends FragmentPagerAdapter {
    /**
     * Holds only pages that are currently instantiated.
     */
    private final SparseArray<T> fragments = new SparseArray<>();

    public FragmentPagerAdapterBase(FragmentManager fragmentManager) {
        // With this behaviour only the selected page reaches the resumed state.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public abstract T createFragment(int position);

    @Override
    public Fragment getItem(int position) {
        return createFragment(position);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object instantiateItem(ViewGroup container, int position) {
        T fragment = (T) super.instantiateItem(container, position);
        // FragmentPagerAdapter may return a fragment restored by the FragmentManager instead of a
        // new createFragment result. Recording it here keeps the map pointing at the live
        // instance.
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * Returns null for a position that is not currently instantiated.
     */
    public T getFragment(int position) {
        return fragments.get(position);
    }
}
