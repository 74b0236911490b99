// What the Kotlin Android Extensions plugin would generate for the views of an item_my_trips row:
// the ones MarketPlaceBookAdapter uses, each found by its R.id.
package kotlinx.android.synthetic.main.item_my_trips.view

import android.view.View
import android.widget.TextView
import com.qup.driver.R

@Suppress("UNCHECKED_CAST")
private fun <T : View?> View.find(id: Int): T = findViewById<View>(id) as T

val View.tvDestination: TextView get() = find(R.id.tvDestination)
val View.tvExDestination: TextView get() = find(R.id.tvExDestination)
val View.tvPickup: TextView get() = find(R.id.tvPickup)
val View.tvTime: TextView get() = find(R.id.tvTime)
val View.tvTotal: TextView get() = find(R.id.tvTotal)
val View.viewNow: View get() = find(R.id.viewNow)
