/*
 * Sets up the observers first, then asks the view model for the balance, the default amounts and
 * the card list, and each answer redraws its part. The cards, the selection and the currency live
 * in this fragment: the card list answer replaces cards and clears selected, and the card buttons
 * act on the first card or on selected. A successful top-up reloads the balance, and a card added
 * in AddCardActivity reloads the list.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qup.driver.data.network.response.CreditWalletBalance
import com.qup.driver.ui.card.AddCardActivity
import com.qup.driver.ui.third_party.ThirdPartyActivity
import org.json.JSONArray
import org.json.JSONObject

/**
 * The top-up screen: the credit wallet's balance, the fleet's default amounts and the saved cards
 * (CardListAdapter; a tap selects a card for deleting, the first card is the one in use). Top up
 * by card or by e-wallet, add a card, delete the selected cards.
 */
class TopupFragment : BaseMvvmFragment<TopupViewModel>() {
    /**
     * Must be set before the view is created, because onViewCreated reads its currency first.
     */
    lateinit var session: CreditWalletBalance
    /**
     * Starts as the session's currency or the view model's default, then follows the wallet's
     * currency; every request and the card list use the current value.
     */
    private var currency: String = ""
    private var cards = ArrayList<Card>()
    private val selected = ArrayList<Card>()
    private var adapter: CardListAdapter? = null

    override fun getLayoutId(): Int = R.layout.fragment_topup

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        currency = session.currencyISO ?: viewModel.defaultCurrency
        val rvCards = view.findViewById<RecyclerView>(R.id.rvCards)
        val amounts = view.findViewById<RadioGroup>(R.id.rgAmounts)
        rvCards.layoutManager = LinearLayoutManager(context)
        rvCards.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(row: View) {
                row.setOnClickListener {
                    // The row's adapter position indexes cards, so cards must stay in the
                    // adapter's order. A tap toggles the card: remove returns false when the card
                    // wasn't selected, and it is then added.
                    val card = cards[rvCards.getChildAdapterPosition(row)]
                    if (!selected.remove(card)) selected.add(card)
                    adapter?.setSelectedCards(selected)
                }
            }

            override fun onChildViewDetachedFromWindow(row: View) {}
        })
        viewModel.getWalletBalanceLiveData().observe(viewLifecycleOwner) { balance ->
            val wallet = balance.response?.creditWallet ?: return@observe
            currency = wallet.currencyISO ?: currency
            view.findViewById<TextView>(R.id.tvBalance).text = getString(R.string.wallet_balance, wallet.currencyISO, wallet.value)
        }
        viewModel.driverAppCardsLiveData.observe(viewLifecycleOwner) { apps ->
            amounts.removeAllViews()
            // Makes one radio button per default value across all the answers. Each button keeps
            // its value in tag for amount(), and the first one is checked.
            for (value in apps.flatMap { it.values }) {
                amounts.addView(RadioButton(context).apply { id = View.generateViewId(); text = value.toString(); tag = value })
            }
            if (amounts.childCount > 0) amounts.check(amounts.getChildAt(0).id)
        }
        viewModel.getCurrencyLiveData().observe(viewLifecycleOwner) { cardList ->
            cards = ArrayList(cardList.credits)
            selected.clear()
            adapter = CardListAdapter(cards, cards.firstOrNull()?._id ?: "")
            rvCards.adapter = adapter
        }
        viewModel.cardListLiveData.observe(viewLifecycleOwner) {
            // The delete answer takes the selected cards out of the shown list.
            adapter?.removeCards(ArrayList(selected))
            adapter?.notifyDataSetChanged()
        }
        viewModel.getTopUpLiveData().observe(viewLifecycleOwner) { viewModel.fetchWalletBalance() }
        viewModel.getTopUpGCashLiveData().observe(viewLifecycleOwner) { response ->
            startActivity(Intent(context, ThirdPartyActivity::class.java).putExtra("TopUpGCashResponse", response.response))
        }
        viewModel.error.observe(viewLifecycleOwner) {
            Toast.makeText(context, R.string.msg_connect_failed, Toast.LENGTH_LONG).show()
        }
        // The checked button's tag is its amount. With nothing checked, checkedRadioButtonId is
        // -1, no view is found and the amount is 0.0.
        fun amount() = amounts.findViewById<RadioButton>(amounts.checkedRadioButtonId)?.tag as Double? ?: 0.0
        view.findViewById<View>(R.id.btnTopupCard).setOnClickListener {
            // A top-up by card charges the first card, the one in use; with no cards the tap does
            // nothing.
            val card = cards.firstOrNull() ?: return@setOnClickListener
            viewModel.topUp(JSONObject().put("amount", amount()).put("currencyISO", currency).put("creditId", card._id))
        }
        view.findViewById<View>(R.id.btnTopupWallet).setOnClickListener {
            viewModel.topupGCash(hashMapOf("amount" to amount(), "currencyISO" to currency))
        }
        view.findViewById<View>(R.id.btnAddCard).setOnClickListener {
            // ADD_CARD ties the result to this request in onActivityResult.
            startActivityForResult(Intent(context, AddCardActivity::class.java).putExtra("AddCardIntent", AddCardIntent(currency)), ADD_CARD)
        }
        view.findViewById<View>(R.id.btnDeleteCards).setOnClickListener {
            if (selected.isNotEmpty()) viewModel.updateCardList(JSONArray(selected.map { it._id }))
        }
        viewModel.fetchWalletBalance()
        viewModel.fetchDefaultValue()
        viewModel.fetchCurrency(currency)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == ADD_CARD && resultCode == Activity.RESULT_OK) viewModel.fetchCurrency(currency)
    }

    companion object {
        private const val ADD_CARD = 1
    }
}
