/*
 * Shows the whole text of one booking's instructions, passed as a Serializable extra, in a
 * scrolling text view.
 */
package com.qup.driver.ui.note

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import unnamed.BookingInstructions

/** A booking's instructions for the driver, whole. */
class NoteActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Null when the extra is missing; the text then stays empty.
        val note = intent.getSerializableExtra(NOTE) as BookingInstructions?
        setContentView(ScrollView(this).apply {
            addView(TextView(this@NoteActivity).apply {
                // Padding is in pixels, not density-independent units.
                setPadding(32, 32, 32, 32)
                text = note?.content
            })
        })
    }

    companion object {
        private const val NOTE = "note"

        fun newIntent(context: Context, note: BookingInstructions): Intent =
            Intent(context, NoteActivity::class.java).putExtra(NOTE, note)
    }
}
