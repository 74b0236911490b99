package com.qup.driver.ui.main

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

/** The main screen, opened when the driver is signed in. Its content comes with the main screen's job. */
class MainActivity : AppCompatActivity() {
    companion object {
        fun newIntent(context: Context, clearTop: Boolean?): Intent = Intent(context, MainActivity::class.java).also {
            if (clearTop == true) it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        }
    }
}
