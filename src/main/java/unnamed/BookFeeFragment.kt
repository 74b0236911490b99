package unnamed

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import com.qup.driver.ui.bookings.BooksActivity
import com.squareup.otto.Subscribe
import org.json.JSONObject

/**
 * The page of a dropped booking: its receipt's total (stored, or fetched as "ticketDetail"), the
 * change of the passenger's payment method and the completion of the payment ("complete").
 */
open class BookFeeFragment : BaseMvvmFragment<BookViewModel>() {
    protected lateinit var bookId: String

    override fun getLayoutId(): Int = R.layout.fragment_book_fee

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bookId = requireArguments().getString("bookId")!!
        viewModel.receiptsLiveData.observe(viewLifecycleOwner, Observer { if (it?.bookId == bookId) showReceipt(it) })
        viewModel.getReceipt(bookId)?.let { showReceipt(it) }
        view.findViewById<View>(R.id.btn_change_payment).setOnClickListener {
            val receipt = viewModel.getReceipt(bookId)
            viewModel.requestPaymentChange(bookId, null, 0, receipt?.total?.toString(), null)
        }
        view.findViewById<View>(R.id.btn_complete).setOnClickListener {
            viewModel.complete(JSONObject().put("bookId", bookId).put("totalAmount", viewModel.getReceipt(bookId)?.total))
        }
    }

    /** The answer to "complete": the bookings screen with this booking's complete page, or the server's message. */
    @Subscribe
    fun onPaymentResponse(response: PaymentResponse) {
        if (response.bookId != bookId) return
        hideLoading()
        val activity = activity ?: return
        if (response.returnCode != 1) return activity.showMessage(response.message)
        activity.startActivity(BooksActivity.newIntent(activity, bookId, BookCompleteFragment.CompleteModel(bookId)))
        activity.finish()
    }

    private fun showReceipt(receipt: Receipt) {
        requireView().findViewById<TextView>(R.id.tv_total).text = FareFormatter.format(receipt.currencyISO, receipt.total)
    }

    companion object {
        fun newInstance(bookId: String): BookFeeFragment =
            BookFeeFragment().apply { arguments = Bundle().apply { putString("bookId", bookId) } }
    }
}
