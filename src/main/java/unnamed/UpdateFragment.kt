/*
 * Shows the lines of whatIsNew, one per line, and opens the store page for packageId on a tap; the
 * caller sets both fields before the view is created.
 */
package unnamed

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.qup.driver.R

/** The update screen: what is new in the app's new version, and a control that opens its store page. */
class UpdateFragment : BaseFragment() {
    @JvmField var from = 0
    @JvmField var packageId: String? = null
    @JvmField var whatIsNew: ArrayList<String>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_update, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null list shows empty text.
        view.findViewById<TextView>(R.id.tvWhatIsNew).text = whatIsNew.orEmpty().joinToString("\n")
        view.findViewById<View>(R.id.btnUpdate).setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageId")))
        }
    }
}
