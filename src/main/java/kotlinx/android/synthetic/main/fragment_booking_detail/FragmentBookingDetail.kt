// What the Kotlin Android Extensions plugin would generate for layout fragment_booking_detail:
// the views that BookingDetailFragment uses, each found by its R.id.
package kotlinx.android.synthetic.main.fragment_booking_detail

import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.qup.driver.R
import com.qupworld.lib.ui.TextView
import com.qupworld.mapprovider.map.QUpMap

// Like the plugin's views, null once the fragment has no view.
@Suppress("UNCHECKED_CAST")
private fun <T : View?> Fragment.find(id: Int): T = view?.findViewById<View>(id) as T

/**
 * Every read repeats the findViewById search and caches nothing between reads. Because these are
 * extensions on Fragment, they match any fragment whose view holds these ids, not only the
 * fragment for this layout.
 */
val Fragment.btn_arrived: AppCompatButton get() = find(R.id.btn_arrived)
/**
 * btn_call, btn_cancel and btn_message, like every TextView here, are the imported
 * com.qupworld.lib.ui.TextView, so the cast only holds if the layout's widget is that class or a
 * subclass of it.
 */
val Fragment.btn_call: TextView get() = find(R.id.btn_call)
val Fragment.btn_cancel: TextView get() = find(R.id.btn_cancel)
val Fragment.btn_location: FloatingActionButton get() = find(R.id.btn_location)
val Fragment.btn_message: TextView get() = find(R.id.btn_message)
/**
 * cst_slide and cst_sos are cast to LinearLayout, so the layout must declare them as LinearLayout
 * or a subclass.
 */
val Fragment.cst_slide: LinearLayout get() = find(R.id.cst_slide)
val Fragment.cst_sos: LinearLayout get() = find(R.id.cst_sos)
val Fragment.ctlAdditionInfo: ConstraintLayout get() = find(R.id.ctlAdditionInfo)
val Fragment.imgAffiliateRide: ImageView get() = find(R.id.imgAffiliateRide)
val Fragment.imgSharingRate: ImageView get() = find(R.id.imgSharingRate)
val Fragment.imvEditDestination: ImageView get() = find(R.id.imvEditDestination)
val Fragment.imvEditExDestination: ImageView get() = find(R.id.imvEditExDestination)
val Fragment.imvUp: ImageView get() = find(R.id.imvUp)
/**
 * imv_navigation and imv_sos are ImageButtons, while the other imv and img ids are plain
 * ImageViews; ImageButton extends ImageView, but ImageView does not extend ImageButton.
 */
val Fragment.imv_navigation: ImageButton get() = find(R.id.imv_navigation)
val Fragment.imv_no_show: ImageView get() = find(R.id.imv_no_show)
val Fragment.imv_pick_des: ImageView get() = find(R.id.imv_pick_des)
val Fragment.imv_sos: ImageButton get() = find(R.id.imv_sos)
val Fragment.llDestination: LinearLayout get() = find(R.id.llDestination)
val Fragment.llExDestination: LinearLayout get() = find(R.id.llExDestination)
/**
 * map is the map-provider library's QUpMap view, and it is found by R.id.map like any other view.
 */
val Fragment.map: QUpMap get() = find(R.id.map)
val Fragment.tvAdditionalNew: TextView get() = find(R.id.tvAdditionalNew)
/**
 * tvDestination and tvExDestination also exist as View extensions for the item_my_trips row, and
 * the import at the call site decides which one is used.
 */
val Fragment.tvDestination: TextView get() = find(R.id.tvDestination)
val Fragment.tvDropNumber: TextView get() = find(R.id.tvDropNumber)
val Fragment.tvExDestination: TextView get() = find(R.id.tvExDestination)
val Fragment.tvNoteNew: TextView get() = find(R.id.tvNoteNew)
val Fragment.tvPaymentMethodOnTop: TextView get() = find(R.id.tvPaymentMethodOnTop)
val Fragment.tvPickUp: TextView get() = find(R.id.tvPickUp)
val Fragment.tvPsgName: TextView get() = find(R.id.tvPsgName)
val Fragment.tv_book_id: TextView get() = find(R.id.tv_book_id)
val Fragment.tv_eta_fare_on_top: TextView get() = find(R.id.tv_eta_fare_on_top)
val Fragment.tv_flight_info: TextView get() = find(R.id.tv_flight_info)
val Fragment.tv_pax_luggage: TextView get() = find(R.id.tv_pax_luggage)
val Fragment.tv_pick_time: TextView get() = find(R.id.tv_pick_time)
val Fragment.tv_sos: TextView get() = find(R.id.tv_sos)
val Fragment.tv_time: TextView get() = find(R.id.tv_time)
val Fragment.tv_type_rate: TextView get() = find(R.id.tv_type_rate)
val Fragment.tv_vehicle_type: TextView get() = find(R.id.tv_vehicle_type)
/**
 * viewLine is typed only as View, so any widget class under that id fits.
 */
val Fragment.viewLine: View get() = find(R.id.viewLine)
