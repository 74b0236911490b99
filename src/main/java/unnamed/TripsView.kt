/*
 * onShown asks for the zones around the current location; the zone answer triggers the marketplace
 * request, and the marketplace answer refills the adapter. Both steps need MainActivity's current
 * location, and nothing loads without it.
 */
package unnamed

import android.os.Bundle
import android.text.format.DateUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qup.driver.ui.book_detail.BookDetailActivity
import com.qup.driver.ui.main.MainActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * The Nearby tab: the marketplace's bookings around the driver, through MarketPlaceBookAdapter.
 * Each time the tab shows, the zones near the driver are loaded, then the bookings in them for
 * the next day.
 */
class TripsView : BaseMvvmFragment<MainViewModel>() {
    private lateinit var adapter: MarketPlaceBookAdapter

    override fun getLayoutId(): Int = R.layout.fragment_trips_view

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = MarketPlaceBookAdapter(viewModel, this) { startActivity(BookDetailActivity.newIntent(requireContext(), it)) }
        val list = view.findViewById<RecyclerView>(R.id.rvMarketplace)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        // The adapter must also be a SectionedAdapter, so the decoration can ask it for header ids
        // and header views.
        val headers = StickyHeaderDecoration(adapter)
        list.addItemDecoration(headers)
        viewModel.zoneResult.observe(viewLifecycleOwner) { result ->
            val location = (activity as? MainActivity)?.currentLocation() ?: return@observe
            // Both ends of the window are UTC times in ISO 8601 form ending in Z: now, and now
            // plus 24 hours.
            val iso = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).also { it.timeZone = TimeZone.getTimeZone("UTC") }
            val now = System.currentTimeMillis()
            // Zones without an id are dropped, and a missing answer sends an empty zone list.
            val zones = result?.zones?.value?.mapNotNull { it.zoneId } ?: emptyList()
            viewModel.loadListMarketplace(location, Pair(iso.format(Date(now)), iso.format(Date(now + DateUtils.DAY_IN_MILLIS))), zones)
        }
        viewModel.marketplaceResult.observe(viewLifecycleOwner) { result ->
            adapter.clear()
            adapter.setItems(result?.response ?: emptyList())
            // The header cache is cleared before the redraw, or headers bound to the old rows
            // would still be drawn.
            headers.onChanged()
            adapter.notifyDataSetChanged()
        }
    }

    fun onShown() {
        (activity as? MainActivity)?.currentLocation()?.let { viewModel.loadMarketplace(it) }
    }

    /** The headers name today and tomorrow. */
    fun isShowDateLabel(): Boolean = true
}
