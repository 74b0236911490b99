/*
 * Attaches a scroll listener to the list that hides the soft keyboard whenever scrolling starts.
 * This replaces any scroll listener the list already had.
 */
package unnamed

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.AbsListView
import android.widget.ListView

/** Hides the keyboard when the driver starts scrolling the list, so the list shows whole. */
class ListScrollHelper(context: Context, listView: ListView) {
    init {
        listView.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                // Any non-idle state, a touch scroll or a fling, hides the keyboard, so each new
                // scroll hides it again.
                if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
                    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                        .hideSoftInputFromWindow(view.windowToken, 0)
            }

            override fun onScroll(view: AbsListView, first: Int, visible: Int, total: Int) {}
        })
    }
}
