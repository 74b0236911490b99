/*
 * Shows CountryInfo entries in a spinner-style list, each row with a name, a code string and a
 * flag set as the view background. Both getView and getDropDownView inflate country_item2 only
 * when no row is recycled. They cache its three child views in a ViewHolder kept in the row's tag,
 * then rebind those cached views from getItem on every call.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

import com.stripe.android.R as StripeR

class CountryAdapter2(context: Context) :
    ArrayAdapter<CountryInfo>(context, 0) {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val holder: ViewHolder
        val row: View
        // A null convertView means there is no row to reuse, so the layout is inflated and its
        // children looked up once here.
        if (convertView == null) {
            row = inflater.inflate(R.layout.country_item2, parent, false)
            holder = ViewHolder()

            holder.flagImage = row.findViewById(StripeR.id.image)
            holder.nameText = row.findViewById(R.id.country_name)
            holder.codeText = row.findViewById(R.id.country_code)

            row.tag = holder
        } else {
            row = convertView
            // The cast needs every reused row to come from this adapter, with its ViewHolder tag
            // set in the branch above.
            holder = row.tag as ViewHolder
        }

        // When getItem returns null, a reused row keeps the texts and flag it showed before.
        getItem(position)?.let {
            holder.nameText!!.text = it.mName
            holder.codeText!!.text = it.mCountryCodeStr
            holder.flagImage!!.setBackgroundResource(it.getResId(context))
        }

        return row
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val holder: ViewHolder
        val row: View
        // The same inflate-and-cache steps as getDropDownView, so both kinds of rows share one
        // layout and holder.
        if (convertView == null) {
            row = inflater.inflate(R.layout.country_item2, parent, false)
            holder = ViewHolder()
            holder.nameText = row.findViewById(R.id.country_name)
            holder.codeText = row.findViewById(R.id.country_code)
            holder.flagImage = row.findViewById(StripeR.id.image)
            row.tag = holder
        } else {
            row = convertView
            holder = row.tag as ViewHolder
        }

        getItem(position)?.let {
            holder.nameText!!.text = it.mName
            holder.codeText!!.text = it.mCountryCodeStr
            holder.flagImage!!.setBackgroundResource(it.getResId(context))
        }

        return row
    }

    /**
     * The fields stay null until findViewById fills them at inflation, which is why binding uses
     * !!.
     */
    inner class ViewHolder {
        var nameText: TextView? = null
        var codeText: TextView? = null
        var flagImage: ImageView? = null
    }

}
