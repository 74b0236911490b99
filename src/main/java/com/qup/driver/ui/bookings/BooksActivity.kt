package com.qup.driver.ui.bookings

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

/** The driver's current bookings. Its content comes with the bookings screen's job. */
class BooksActivity : AppCompatActivity() {
    companion object {
        fun newIntent(context: Context, bookId: String, completeModel: String? = null): Intent =
            Intent(context, BooksActivity::class.java).putExtra("bookId", bookId).putExtra("completeModel", completeModel)
    }
}
