/*
 * Save runs in two steps: it stores the email and asks for a client secret, and the secret's
 * arrival then triggers the card submission. Results and errors arrive through LiveData, which is
 * observed for the view's lifetime.
 */
package unnamed

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import org.json.JSONObject

/**
 * The add-card screen: the stored email and plain card fields. Save stores the email, gets the
 * client secret and creates the card token; 200 closes the screen, another code shows its message.
 */
class AddCardFragment : BaseMvvmFragment<AddCardViewModel>() {
    /**
     * This must be set before a client secret arrives, because the submission reads its
     * currencyISO; reading it while unset throws.
     */
    lateinit var shared: AddCardIntent

    override fun getLayoutId(): Int = R.layout.fragment_add_card

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // text reads a field's content at the moment it is called, so the submission carries what
        // the fields hold when the secret comes back, not what they held when Save was pressed.
        fun text(id: Int) = view.findViewById<EditText>(id).text.toString()
        view.findViewById<EditText>(R.id.edtEmail).setText(viewModel.email)
        view.findViewById<View>(R.id.btnSave).setOnClickListener {
            viewModel.saveEmail(text(R.id.edtEmail))
            viewModel.getClientSecret()
        }
        viewModel.clientSecretResult.observe(viewLifecycleOwner) { clientSecret ->
            viewModel.submitPayment(false, JSONObject().put("clientSecret", clientSecret)
                .put("cardNumber", text(R.id.edtCardNumber)).put("cardHolder", text(R.id.edtCardHolder))
                .put("expiredDate", text(R.id.edtExpiry)).put("cvv", text(R.id.edtCvv))
                .put("email", text(R.id.edtEmail)).put("currencyISO", shared.currencyISO))
        }
        viewModel.paymentResult.observe(viewLifecycleOwner) { response ->
            if (response.returnCode == 200) {
                // RESULT_OK tells the screen that opened this one that a card was added, before
                // this screen closes.
                requireActivity().setResult(Activity.RESULT_OK)
                requireActivity().finish()
            } else {
                view.findViewById<TextView>(R.id.tvMessage).text = response.message
            }
        }
        viewModel.error.observe(viewLifecycleOwner) {
            Toast.makeText(context, R.string.msg_connect_failed, Toast.LENGTH_LONG).show()
        }
    }
}
