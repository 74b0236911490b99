/*
 * Connects the view to BankingInfoViewModel. Observers rebuild the field list and the status line,
 * Save collects the fields, and the first loads start only after the observers are registered.
 */
package unnamed

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

/** The banking info screen: one field per required bank profile field, the account's state, save and remove. */
class BankingInfoFragment : BaseMvvmFragment<BankingInfoViewModel>() {

    override fun getLayoutId(): Int = R.layout.fragment_banking_info

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val fields = view.findViewById<LinearLayout>(R.id.llFields)
        viewModel.requiredFields.observe(viewLifecycleOwner) { names ->
            fields.removeAllViews()
            // Each field's name serves as both its hint and its tag, and Save reads the tag back
            // as the map key; for example, a field named accountNumber holding 123 is sent as
            // accountNumber=123.
            for (name in names) fields.addView(EditText(context).apply { hint = name; tag = name })
        }
        viewModel.status.observe(viewLifecycleOwner) {
            view.findViewById<TextView>(R.id.tvStatus).text = getString(R.string.banking_status, it)
        }
        viewModel.error.observe(viewLifecycleOwner) {
            Toast.makeText(context, R.string.msg_connect_failed, Toast.LENGTH_LONG).show()
        }
        view.findViewById<View>(R.id.btnSave).setOnClickListener {
            // The cast assumes llFields holds only the EditTexts added above, and associate keeps
            // the last value when two fields share a name.
            viewModel.save((0 until fields.childCount).map { fields.getChildAt(it) as EditText }
                .associate { it.tag as String to it.text.toString() })
        }
        view.findViewById<View>(R.id.btnRemove).setOnClickListener { viewModel.remove() }
        viewModel.loadRequiredFields()
        viewModel.checkStatus()
    }
}
