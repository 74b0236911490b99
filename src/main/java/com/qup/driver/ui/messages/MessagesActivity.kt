/*
 * Shows the stored messages of one booking at once, then fetches the server's chat log on the main
 * dispatcher. On its result, messages whose ids are not stored yet are saved, and the list is
 * rebuilt from the store.
 */
package com.qup.driver.ui.messages

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import com.qup.driver.DriverApplication
import unnamed.BaseActivity
import unnamed.ViewUtils
import unnamed.fetchMessagesByBook

/**
 * The passenger's messages of a booking, opened from a running booking: the store's messages of
 * "bookId", after the server's chat log has added those the store lacks.
 */
class MessagesActivity : BaseActivity() {
    private lateinit var adapter: ArrayAdapter<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1)
        setContentView(ListView(this).also {
            it.id = android.R.id.list
            it.adapter = adapter
        })
        val repository = (application as DriverApplication).graph.dataRepository
        // A missing extra gives an empty booking id.
        val bookId = intent.getStringExtra("bookId").orEmpty()
        show(bookId)
        // The stored list shows before the fetch ends; the callback reads the store again, so
        // messages saved meanwhile count as stored.
        ViewUtils.launch(CoroutineScope(Dispatchers.Main), { repository.fetchMessagesByBook(bookId) }, { log ->
            val stored = repository.getMessages(bookId).map { it.messageID }
            // A message is saved only when its id is absent from the store.
            repository.saveMessages(log.filter { it.messageID !in stored })
            show(bookId)
        })
    }

    private fun show(bookId: String) {
        // Cleared first so that the second call replaces the list rather than appending.
        adapter.clear()
        // A null message text shows as an empty row.
        adapter.addAll((application as DriverApplication).graph.dataRepository.getMessages(bookId).map { it.message.orEmpty() })
    }

    companion object {
        fun newIntent(context: Context, bookId: String): Intent =
            Intent(context, MessagesActivity::class.java).putExtra("bookId", bookId)
    }
}
