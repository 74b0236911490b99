/*
 * Shows place suggestions in a list, binding each suggestion's description to a single TextView
 * per row. A recycled row is rebound through the ViewHolder stored in its tag, so findViewById
 * runs only when a row is first inflated.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

/**
 * The context must be an Activity, because getView casts it to use its layoutInflater. Any other
 * Context throws ClassCastException on the first row.
 */
class LocationAdapter(private val context: Context) : ArrayAdapter<PlaceSuggestion>(context, 0) {
    inner class ViewHolder {
        var textView: TextView? = null
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val viewHolder: ViewHolder
        val view: View
        if (convertView == null) {
            viewHolder = ViewHolder()
            view = (context as Activity).layoutInflater
                .inflate(R.layout.item_location, parent, false)
            viewHolder.textView = view.findViewById(R.id.tvDes)
            view.tag = viewHolder
        } else {
            view = convertView
            viewHolder = view.tag as ViewHolder
        }

        // Null items are not allowed; one would throw here.
        val item = getItem(position)!!
        viewHolder.textView!!.text = item.description

        return view
    }
}
