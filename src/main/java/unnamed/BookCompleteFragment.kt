package unnamed

import android.os.Bundle
import android.view.View
import java.io.Serializable

/** The page of a completed booking (BooksActivity's "completeModel"): its receipt's total. */
class BookCompleteFragment : BookFeeFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.btn_change_payment).visibility = View.GONE
        view.findViewById<View>(R.id.btn_complete).visibility = View.GONE
        // Completed, the booking is no longer one of the driver's current bookings.
        viewModel.repository.removeBook(bookId)
    }

    /** The booking that completed. */
    class CompleteModel(val bookId: String?) : Serializable

    companion object {
        fun newInstance(model: CompleteModel?): BookCompleteFragment =
            BookCompleteFragment().apply { arguments = Bundle().apply { putString("bookId", model?.bookId) } }
    }
}
