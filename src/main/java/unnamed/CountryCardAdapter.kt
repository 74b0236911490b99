/*
 * Shows plain strings, one per row, in both the closed view and the drop-down list of a spinner,
 * using the same country-item layout for each. getView and getDropDownView both reuse recycled
 * rows through a ViewHolder kept in the view's tag, so each row looks up its TextView only when
 * first inflated.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

class CountryCardAdapter(context: Context) : ArrayAdapter<String>(context, 0) {
    inner class ViewHolder {
        var label: TextView? = null
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val viewHolder: ViewHolder
        val view: View
        if (convertView == null) {
            // The context must be an Activity; any other Context makes this cast throw.
            val inflater = (context as Activity).layoutInflater
            view = inflater.inflate(R.layout.layout_country_item, parent, false)
            viewHolder = ViewHolder()
            viewHolder.label = view.findViewById<View>(R.id.tvCountry) as TextView
            view.tag = viewHolder
        } else {
            view = convertView
            // A recycled view is expected to carry the ViewHolder set when it was inflated above.
            viewHolder = convertView.tag as ViewHolder
        }

        val item = getItem(position)
        viewHolder.label!!.text = item

        return view
    }

    /**
     * Same binding as getView, so drop-down rows look like the selected row.
     */
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val viewHolder: ViewHolder
        val view: View
        if (convertView == null) {
            val inflater = (context as Activity).layoutInflater
            view = inflater.inflate(R.layout.layout_country_item, parent, false)
            viewHolder = ViewHolder()
            viewHolder.label = view.findViewById<View>(R.id.tvCountry) as TextView
            view.tag = viewHolder
        } else {
            view = convertView
            viewHolder = convertView.tag as ViewHolder
        }

        val item = getItem(position)
        viewHolder.label!!.text = item

        return view
    }
}
