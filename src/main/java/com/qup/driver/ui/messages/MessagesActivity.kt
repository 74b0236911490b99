package com.qup.driver.ui.messages

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

/** The passenger's messages of a booking, opened from a running booking. */
class MessagesActivity : AppCompatActivity() {
    companion object {
        fun newIntent(context: Context, bookId: String): Intent =
            Intent(context, MessagesActivity::class.java).putExtra("bookId", bookId)
    }
}
