/*
 * Shows one offered booking and hands back presses to its fragment. The booking travels in the
 * intent as a Serializable extra and is set on the fragment on every creation.
 */
package com.qup.driver.ui.book_detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import unnamed.BaseActivity
import unnamed.BookDetailFragment
import unnamed.Booking

/** A booking offered to the driver (a marketplace row), shown by BookDetailFragment, which gets the back presses. */
class BookDetailActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After a recreation the restored fragment is reused; only when none is there is a new one
        // added.
        val fragment = supportFragmentManager.findFragmentById(android.R.id.content) as? BookDetailFragment
            ?: BookDetailFragment().also { supportFragmentManager.beginTransaction().replace(android.R.id.content, it).commit() }
        // Set each time, on a new or restored fragment; a missing extra gives null.
        fragment.booking = intent.getSerializableExtra(BOOKING) as Booking?
    }

    /**
     * The fragment gets the back press first.
     */
    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(android.R.id.content) as? BookDetailFragment
        // Default back runs when there is no fragment or when the fragment returns false.
        if (fragment == null || !fragment.onBackPressed()) super.onBackPressed()
    }

    companion object {
        private const val BOOKING = "booking"

        fun newIntent(context: Context, booking: Booking): Intent =
            Intent(context, BookDetailActivity::class.java).putExtra(BOOKING, booking)
    }
}
