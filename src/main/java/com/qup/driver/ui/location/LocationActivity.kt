package com.qup.driver.ui.location

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

/** The destination picker, opened from a running booking with the destination's text. */
class LocationActivity : AppCompatActivity() {
    companion object {
        fun newIntent(context: Context, text: String): Intent =
            Intent(context, LocationActivity::class.java).putExtra("text", text)
    }
}
