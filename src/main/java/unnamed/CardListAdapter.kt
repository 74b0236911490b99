/*
 * Fills a RecyclerView with payment cards, each row showing a brand icon, the last four mask
 * characters, the holder name and two radio buttons. The adapter holds the caller's card list and
 * a selection list. An empty selection puts every row in showDeleteMode, while a non-empty one
 * switches type 0 rows to showTickMode. setSelectedCards replaces the selection and rebinds all
 * rows, removeCards edits both lists, and CardViewHolder fills one row from a Card.
 */
package unnamed

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.qupworld.lib.ui.TextView
import java.util.ArrayList
import java.util.Locale

class CardListAdapter(private val cards: MutableList<Card>, private val localCardId: String) :
    RecyclerView.Adapter<CardListAdapter.CardViewHolder>() {
    /**
     * Rows are matched against this list with contains, so membership follows Card equality.
     */
    private var selectedCards: MutableList<Card> = mutableListOf()
    /**
     * Set on every bind; removeCards dereferences it, so some row must have been bound before that
     * call.
     */
    private var currentHolder: CardViewHolder? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_card, parent, false)
        return CardViewHolder(view, localCardId)
    }

    override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
        bindItem(holder, position)
    }

    override fun getItemCount(): Int {
        return cards.size
    }

    /**
     * With a non-empty selection only type 0 cards change: imvTick is shown, and imvTickDelete is
     * checked when the card is in the selection. Rows of other types keep the radio visibility
     * their holder had before.
     */
    fun bindItem(holder: CardViewHolder, position: Int) {
        currentHolder = holder
        holder.bind(cards[position])
        if (selectedCards.size > 0) {
            if (cards[position].type == 0) {
                showTickMode(holder)
                val tickDelete =
                    holder.itemView.findViewById<RadioButton>(R.id.imvTickDelete)
                tickDelete.isChecked = selectedCards.contains(cards[position])
            }
        } else {
            showDeleteMode(holder)
        }
    }

    private fun showTickMode(holder: CardViewHolder) {
        val tick = holder.itemView.findViewById<RadioButton>(R.id.imvTick)
        tick.show()
        val tickDelete = holder.itemView.findViewById<RadioButton>(R.id.imvTickDelete)
        tickDelete.hide()
    }

    private fun showDeleteMode(holder: CardViewHolder) {
        val tick = holder.itemView.findViewById<RadioButton>(R.id.imvTick)
        tick.hide()
        val tickDelete = holder.itemView.findViewById<RadioButton>(R.id.imvTickDelete)
        tickDelete.show()
    }

    /**
     * Edits both lists and resets only the last bound holder; the adapter is not notified here.
     */
    fun removeCards(removed: ArrayList<Card>) {
        selectedCards.removeAll(removed)
        cards.removeAll(removed)
        showDeleteMode(currentHolder!!)
    }

    /**
     * Stores the caller's list itself, not a copy, then rebinds every row.
     */
    fun setSelectedCards(selected: MutableList<Card>) {
        selectedCards = selected
        notifyDataSetChanged()
    }

    class CardViewHolder(view: View, private val localCardId: String) :
        RecyclerView.ViewHolder(view) {

        /**
         * cardType must be non-null. It is lowercased with Locale.US, so "MasterCard" gets
         * ic_mastercard, and any unknown type falls back to the Visa icon.
         */
        fun bind(card: Card) {
            val iconId: Int =
                when (card.cardType!!.lowercase(Locale.US)) {
                    "visa" -> R.drawable.ic_visa
                    "master" -> R.drawable.ic_mastercard
                    "mastercard" -> R.drawable.ic_mastercard
                    "amex" -> R.drawable.ic_amex
                    "americanexpress" -> R.drawable.ic_amex
                    "american express" -> R.drawable.ic_amex
                    "diners club" -> R.drawable.ic_clubdiner
                    "discover" -> R.drawable.ic_discover
                    "unionpay" -> R.drawable.ic_unionpay
                    "jcb" -> R.drawable.ic_jcb
                    "verve" -> R.drawable.ic_verve
                    "gcash" -> R.drawable.ic_gcash
                    "molpay" -> R.drawable.ic_molpay
                    else -> R.drawable.ic_visa
                }

            val icon =
                ViewUtils.getDrawable(itemView.context, iconId)
            val cardImage =
                itemView.findViewById<ImageView>(R.id.imvCardType)
            cardImage.setImageDrawable(icon)
            val cardMask = card.cardMask
            // For type 6 and for empty masks the view is shown with no text.
            if (6 == card.type) {
                val tvCardMask =
                    itemView.findViewById<TextView>(R.id.tvCardMask)
                tvCardMask.text = ""
                tvCardMask.show()
            } else if (!TextUtils.isEmpty(cardMask)) {
                val tvCardMask =
                    itemView.findViewById<TextView>(R.id.tvCardMask)
                // Needs a mask of at least four characters: a mask ending in 4242 becomes "*4242".
                tvCardMask.text = String.format(
                    Locale.US, "*%s",
                    cardMask!!.substring(cardMask.length - 4, cardMask.length)
                )
            } else {
                val tvCardMask =
                    itemView.findViewById<TextView>(R.id.tvCardMask)
                tvCardMask.text = ""
                tvCardMask.show()
            }

            // A null holder name shows the cash title string instead.
            val cardHolder = card.cardHolder
                ?: itemView.context.getString(R.string.title_cash)
            val tvCardHolder =
                itemView.findViewById<TextView>(R.id.tvCardHolder)
            tvCardHolder.text = cardHolder
            val tick = itemView.findViewById<RadioButton>(R.id.imvTick)
            // Checked when the card id equals localCardId, ignoring case.
            tick.isChecked = localCardId.equals(card._id, true)
            //show tick (single) for selected card
        }
    }
}
