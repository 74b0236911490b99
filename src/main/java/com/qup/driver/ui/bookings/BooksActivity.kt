/*
 * Shows BookingsFragment for the booking id the intent carries, plus an optional completion model.
 * The shared BookViewModel is given this activity before the fragment is added, and back presses
 * go to the fragment first.
 */
package com.qup.driver.ui.bookings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import unnamed.BaseActivity
import unnamed.BookCompleteFragment
import unnamed.BookViewModel
import unnamed.BookingsFragment
import unnamed.BooksActivityModule
import unnamed.screenViewModel

/** The driver's current bookings: BookingsFragment, opened at the booking "bookId". */
class BooksActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Attached on every creation, including a recreation, before any fragment runs.
        screenViewModel(BookViewModel::class.java).attachContext(this)
        // The fragment is built only once; after a recreation the restored fragment keeps its own
        // fields.
        if (savedInstanceState == null) {
            val fragment = BookingsFragment()
            // Both values are read from this activity through BooksActivityModule.
            fragment.bookId = BooksActivityModule.provideBookId(this)
            fragment.completeModel = BooksActivityModule.provideCompleteModel(this)
            supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commit()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(android.R.id.content) as? BookingsFragment
        // A null fragment gives null, not true, so the default back runs.
        if (fragment?.onBackPressed() != true) super.onBackPressed()
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun newIntent(context: Context, bookId: String, completeModel: BookCompleteFragment.CompleteModel? = null): Intent =
            Intent(context, BooksActivity::class.java).putExtra("bookId", bookId).putExtra("completeModel", completeModel)
    }
}
