/*
 * Injects lazyFragment from the app graph, then places that fragment in the content area on a
 * first start only.
 */
package com.qup.driver.ui.trip_detail

import android.os.Bundle
import com.qup.driver.DriverApplication
import dagger.Lazy
import unnamed.BaseActivity
import unnamed.BookDetailFragment2

/** A reserved trip ("eventAssignReser" is its bookId), shown by BookDetailFragment2. */
class TripDetailActivity : BaseActivity() {
    @JvmField
    var lazyFragment: Lazy<BookDetailFragment2>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        (application as DriverApplication).graph.inject(this)
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            // Lazy.get builds the fragment here, so a restored state keeps the fragment that the
            // fragment manager recreates.
            supportFragmentManager.beginTransaction().replace(android.R.id.content, lazyFragment!!.get()).commit()
        }
    }
}
