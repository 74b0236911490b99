package unnamed

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer

/**
 * The page of a dropped booking: its receipt's total (stored, or fetched as "ticketDetail") and the
 * change of the passenger's payment method.
 */
open class BookFeeFragment : BaseMvvmFragment<BookViewModel>() {
    private lateinit var bookId: String

    override fun getLayoutId(): Int = R.layout.fragment_book_fee

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bookId = requireArguments().getString("bookId")!!
        viewModel.receiptsLiveData.observe(viewLifecycleOwner, Observer { if (it?.bookId == bookId) showReceipt(it) })
        viewModel.getReceipt(bookId)?.let { showReceipt(it) }
        view.findViewById<View>(R.id.btn_change_payment).setOnClickListener {
            val receipt = viewModel.getReceipt(bookId)
            viewModel.postPayment(bookId, null, 0, receipt?.total?.toString(), null)
        }
    }

    private fun showReceipt(receipt: Receipt) {
        requireView().findViewById<TextView>(R.id.tv_total).text = FareFormatter.format(receipt.currencyISO, receipt.total)
    }

    companion object {
        fun newInstance(bookId: String): BookFeeFragment =
            BookFeeFragment().apply { arguments = Bundle().apply { putString("bookId", bookId) } }
    }
}
