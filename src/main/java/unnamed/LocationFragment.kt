/*
 * Lets the user search for a place and hands the chosen one back to the host activity. Text typed
 * into edtDes starts a delayed search through the view model, using the last known location. The
 * places it returns refill the list. Tapping a suggestion either resolves its placeId or selects
 * its stored location. When finished turns true, the selected location goes back under
 * "key_destination" with RESULT_OK and the activity closes. isUpdating separates text the fragment
 * sets itself from user typing, so only typing starts a search.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.ImageButton
import android.widget.ListView
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.Observer
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.io.Serializable
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_location.*

class LocationFragment @Inject constructor() : BaseMvvmFragment<LocationViewModel>(), AdapterView.OnItemClickListener {
    private lateinit var adapter: LocationAdapter
    // True only while refreshDescription writes the text, so that write starts no search.
    private var isUpdating: Boolean = false
    private var searchDisposable: Disposable? = null

    // Initial text for the field, shown by refreshDescription when the view is created.
    @JvmField
    @Inject
    var description: String = ""

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState != null) {
            // Restores the text under "key_de" when the view is recreated. A state saved without a
            // view has none, and the given text stays.
            description = savedInstanceState.getString("key_de") ?: description
        }
        // With no attached activity, nothing below is set up.
        val context: Activity = activity ?: return
        adapter = LocationAdapter(context)
        val listView: ListView = lvLocation
        ListScrollHelper(context, listView)
        listView.adapter = adapter
        listView.onItemClickListener = this
        viewModel?.places?.observe(viewLifecycleOwner, Observer { places -> updateList(places) })
        // An Int is shown as a string resource toast, a String goes through showError, and any
        // other type is ignored.
        viewModel?.errorMessage?.observe(viewLifecycleOwner, Observer { message ->
            if (message is Int) {
                showToastRes(message)
            } else if (message is String) {
                showError(message)
            }
        })
        viewModel?.finished?.observe(viewLifecycleOwner, Observer { finished ->
            if (finished == true) {
                val intent = Intent()
                // The selection is sent as a Serializable and may be null.
                intent.putExtra("key_destination", viewModel?.selectedLocation as Serializable?)
                context.setResult(Activity.RESULT_OK, intent)
                context.finish()
            }
        })

        val editText: AppCompatEditText = edtDes
        // Every change reaches onQueryChanged, including the setText in refreshDescription.
        ViewUtils.onTextChanged(editText) { query -> onQueryChanged(query) }
        val buttonClean: ImageButton = imgCleanDes
        // Clearing the text fires onQueryChanged with an empty query, which cancels any pending
        // search and hides this button.
        ViewUtils.onClick(buttonClean, {
            val editText: AppCompatEditText = edtDes
            editText.text!!.clear()
            val editText1: AppCompatEditText = edtDes
            hideKeyboard(editText1)
        })
        // This runs after the text listener is attached, which is why refreshDescription raises
        // isUpdating.
        refreshDescription()
    }

    override fun onDestroyView() {
        // A pending search would run on a detached fragment.
        searchDisposable?.dispose()
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The text that onViewCreated restores from "key_de".
        if (view != null) outState.putString("key_de", edtDes.text.toString())
    }

    private fun refreshDescription() {
        isUpdating = true
        val editText: AppCompatEditText = edtDes
        // setText runs the text listener synchronously. With isUpdating true, onQueryChanged hides
        // the clean button and skips the search. The line below then sets the button's visibility
        // from description.
        editText.setText(description)
        val buttonClean: ImageButton = imgCleanDes
        buttonClean.visibility = if (description.isEmpty()) View.INVISIBLE else View.VISIBLE
        val editText1: AppCompatEditText = edtDes
        editText1.selectAll()
        isUpdating = false
    }

    // Each change first cancels the pending search, so only the last change within a second
    // searches. For example, typing "a" then "b" half a second apart disposes the "a" timer, and
    // one search for "ab" runs a second after "b".
    private fun onQueryChanged(query: CharSequence) {
        val pending = searchDisposable
        if (pending != null && !pending.isDisposed) {
            searchDisposable!!.dispose()
        }
        // An empty query, or text set by refreshDescription, hides the clean button and starts no
        // search.
        var skipSearch = TextUtils.isEmpty(query) || isUpdating
        val buttonClean: ImageButton = imgCleanDes
        buttonClean.visibility = if (skipSearch) View.INVISIBLE else View.VISIBLE
        if (skipSearch) {
            return
        }
        searchPlaces(query)
    }

    private fun searchPlaces(query: CharSequence) {
        // A detached fragment schedules nothing.
        if (context == null) return
        // Search one second after the last change; a newer change disposes the pending search
        val obs: Observable<Long> = Observable.timer(1000, TimeUnit.MILLISECONDS)
        searchDisposable = obs.observeOn(AndroidSchedulers.mainThread()).subscribe({
            var location = LocationProvider.getInstance(context!!).lastLocation
            // Without a last known location, the search is given latitude 0.0 and longitude 0.0.
            if (location == null) {
                location = Location("")
                location.latitude = 0.0
                location.longitude = 0.0
            }
            viewModel!!.search(context!!, location, query)
        }) { it.printStackTrace() }
    }

    private fun showToastRes(res: Int) {
        activity?.let { ViewUtils.showToast(it, res, true) }
    }

    // A code containing "2001" gets the key error message. Any other code gets the generic failure
    // text followed by the code in parentheses, so "E5" becomes that text plus "(E5)".
    private fun showError(errorCode: String) {
        val message = if (errorCode.contains("2001")) {
            getString(R.string.place_api_key_error)
        } else {
            getString(R.string.message_fail_place_api) + "(" + errorCode + ")"
        }
        activity?.let { ViewUtils.showToast(it, message, true) }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_location
    }

    // A suggestion with a placeId is resolved by the view model from its id and description. One
    // without an id uses its stored location directly. One with neither is ignored.
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val listView: ListView = lvLocation
        val suggestion = listView.adapter.getItem(position) as PlaceSuggestion
        if (!TextUtils.isEmpty(suggestion.placeId)) {
            val placeId = suggestion.placeId.toString()
            val description = suggestion.description.toString()
            viewModel!!.selectPlace(context!!, placeId, description)
        } else {
            val location = suggestion.location
            location?.let { onPlaceSelected(it) }
        }
    }

    private fun onPlaceSelected(place: BookingLocation) {
        viewModel!!.selectLocation(place)
    }

    // A null list leaves the adapter empty. The adapter is set on the list again before the
    // refresh is signalled.
    private fun updateList(places: ArrayList<PlaceSuggestion>?) {
        adapter.clear()
        if (places != null) {
            adapter.addAll(places)
        }
        val listView = lvLocation!!
        listView.adapter = adapter
        adapter.notifyDataSetChanged()
    }
}
