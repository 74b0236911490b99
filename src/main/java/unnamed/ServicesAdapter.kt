/*
 * Shows one check box row per extra service, in list order, with the service's name as its label
 * and its active flag as its tick. Each bind sets the label, the tick and the enabled state from
 * the service, so a recycled row never keeps the look of the service it showed before.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.qup.driver.R

/** A booking's extra services (in its currency), each ticked when active; readOnly rows can't be changed. */
class ServicesAdapter(
    private val services: List<ExtraService>,
    val currencyIso: String?,
    private val readOnly: Boolean
) : RecyclerView.Adapter<ServicesAdapter.ServiceHolder>() {

    class ServiceHolder(view: View) : RecyclerView.ViewHolder(view) {
        val checkBox: CheckBox = view.findViewById(R.id.cbService)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ServiceHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_service, parent, false))

    override fun onBindViewHolder(holder: ServiceHolder, position: Int) {
        val service = services[position]
        holder.checkBox.text = service.name
        holder.checkBox.isChecked = service.active
        // Only readOnly decides whether the box can be tapped.
        holder.checkBox.isEnabled = !readOnly
    }

    override fun getItemCount() = services.size
}
