/*
 * instantiateItem records the fragment the base adapter returns under its position, and
 * destroyItem forgets it, so getRegisteredFragment gives null for a page that is not attached.
 */
package unnamed

import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/** A pager adapter that keeps each page's fragment while it is attached, to be found by position. */
abstract class RegisteredFragmentPagerAdapter<T : Fragment>(fm: FragmentManager) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val registered = SparseArray<T>()

    @Suppress("UNCHECKED_CAST")
    override fun instantiateItem(container: ViewGroup, position: Int): Any =
        super.instantiateItem(container, position).also { registered.put(position, it as T) }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        // Dropped before the base adapter destroys the page, so lookups stop returning it.
        registered.remove(position)
        super.destroyItem(container, position, item)
    }

    fun getRegisteredFragment(position: Int): T? = registered.get(position)
}
