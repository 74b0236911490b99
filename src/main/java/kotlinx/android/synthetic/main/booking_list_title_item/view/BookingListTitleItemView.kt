// What the Kotlin Android Extensions plugin would generate for the views of a
// booking_list_title_item header: the ones MarketPlaceBookAdapter uses, each found by its R.id.
package kotlinx.android.synthetic.main.booking_list_title_item.view

import android.view.View
import android.widget.TextView
import com.qup.driver.R

@Suppress("UNCHECKED_CAST")
private fun <T : View?> View.find(id: Int): T = findViewById<View>(id) as T

val View.title_text: TextView get() = find(R.id.title_text)
val View.title_text_date: TextView get() = find(R.id.title_text_date)
