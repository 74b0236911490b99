package unnamed

import java.io.Serializable

/** What the add-card screen is opened for: the currency of the card to add. */
class AddCardIntent(val currencyISO: String?) : Serializable
