/*
 * Exercises the card, top-up and banking-info screens for a driver signed in on a FleetServer
 * started for each test. The constructor writes the settings and signs in before any test runs,
 * and the @After method disconnects and stops the server. Each test opens a screen with open,
 * drives its buttons, waits on the main looper for the views to change, and where it can, checks
 * the result on the server through serverCards. One test points the API at a closed port to check
 * the error shown.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qup.driver.DriverApplication
import com.qup.driver.R
import com.qup.driver.data.network.response.CreditWalletBalance
import com.qup.driver.ui.banking_info.BankingInfoActivity
import com.qup.driver.ui.card.AddCardActivity
import com.qup.driver.ui.main.MainActivity
import com.qup.driver.ui.third_party.ThirdPartyActivity
import com.qup.driver.ui.topup.TopupActivity
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.FleetServer

/** The payment screens, signed in as d1, against the stand-in fleet backend. */
@RunWith(RobolectricTestRunner::class)
class PaymentsTest {
    private val app = RuntimeEnvironment.getApplication() as DriverApplication
    private val server = FleetServer.start(0, 0)
    private val repository = app.graph.dataRepository

    /**
     * JUnit builds a new instance for each test, so this sign-in runs once per test, before the
     * test method.
     */
    init {
        app.getSharedPreferences("QUp", 0).edit().putString("server", "http://127.0.0.1:${server.socketPort()}")
            .putString("api", server.httpUrl()).putString("fleetId", "demo").commit()
        val signedIn = mutableListOf<String>()
        repository.login(driverLogin("secret"), object : ApiResponse.Listener {
            override fun onSuccess(currentRev: String) { signedIn.add(currentRev) }
            override fun onFailure(response: ApiResponse) {}
        })
        // The first sign-in of a run also loads the app's classes.
        waitFor(30_000) { signedIn.isNotEmpty() }
    }

    @After
    fun stop() {
        repository.disconnect()
        server.stop()
    }

    /**
     * Reads the card list straight from the server, apart from any screen's adapter; runBlocking
     * waits for the deferred result.
     */
    private fun serverCards() = runBlocking { repository.getListCard(JSONObject()).await().credits }

    /**
     * The intent's class is set here, so an intent taken from a started activity is opened as the
     * screen it names.
     */
    private fun <T : Activity> open(type: Class<T>, intent: Intent = Intent()): T =
        Robolectric.buildActivity(type, intent.setClass(app, type)).setup().get()

    @Test
    fun addCardStoresTheCardOnTheServerOrShowsTheRefusal() {
        val screen = open(AddCardActivity::class.java, Intent().putExtra("AddCardIntent", AddCardIntent("USD")))
        fun field(id: Int) = screen.findViewById<EditText>(id)
        // The email field starts filled from the signed-in driver's profile.
        assertEquals("alex@example.com", field(R.id.edtEmail).text.toString())

        screen.findViewById<TextView>(R.id.btnSave).performClick()
        waitFor { screen.findViewById<TextView>(R.id.tvMessage).text.isNotEmpty() }
        // Saving with an empty card number shows the server's refusal text and leaves the screen
        // open.
        assertEquals("The card number is not valid", screen.findViewById<TextView>(R.id.tvMessage).text.toString())
        assertFalse(screen.isFinishing)

        field(R.id.edtCardNumber).setText("5555555555554444")
        field(R.id.edtCardHolder).setText("Alex Rivera")
        screen.findViewById<TextView>(R.id.btnSave).performClick()
        // A successful save finishes the screen; the server then holds a MasterCard whose mask
        // ends in 4444.
        waitFor { screen.isFinishing }
        assertTrue(serverCards().any { it.cardType == "MasterCard" && it.cardMask!!.endsWith("4444") })
    }

    @Test
    fun topupShowsTheWalletAndTopsUpByCardAndByEWallet() {
        // The main screen's options menu opens the top-up screen.
        val main = open(MainActivity::class.java)
        shadowOf(main).clickMenuItem(R.id.menu_topup)
        // The top-up screen is built from the intent the menu click started.
        val screen = open(TopupActivity::class.java, shadowOf(main).nextStartedActivity)
        val balance = screen.findViewById<TextView>(R.id.tvBalance)
        val cards = screen.findViewById<RecyclerView>(R.id.rvCards)
        // Waits for the balance, the single stored card, and the three amount choices together.
        waitFor { balance.text.isNotEmpty() && cards.childCount == 1 && screen.findViewById<RadioGroup>(R.id.rgAmounts).childCount == 3 }
        assertEquals("Balance: USD 25.00", balance.text.toString())
        val row = cards.getChildAt(0)
        // The stored card's type gives the ic_visa drawable; createdFromResId tells which resource
        // it was loaded from.
        assertEquals(R.drawable.ic_visa, shadowOf(row.findViewById<ImageView>(R.id.imvCardType).drawable).createdFromResId)
        assertEquals("*4242", row.findViewById<TextView>(R.id.tvCardMask).text.toString())
        assertEquals("Alex Rivera", row.findViewById<TextView>(R.id.tvCardHolder).text.toString())
        // With only one card, that card is already ticked.
        assertTrue(row.findViewById<RadioButton>(R.id.imvTick).isChecked)
        // The row bound again to a card with no mask shows no digits of the one before.
        (cards.getChildViewHolder(row) as CardListAdapter.CardViewHolder).bind(Card().also { it.cardType = "visa" })
        // Rebinding to a card with no mask must clear the old digits, leaving the text empty.
        assertEquals("", row.findViewById<TextView>(R.id.tvCardMask).text.toString())

        screen.findViewById<TextView>(R.id.btnTopupCard).performClick()
        // Topping up by card raises the balance from 25.00 to 35.00, a gain of 10.00.
        waitFor { balance.text.toString() == "Balance: USD 35.00" }

        screen.findViewById<TextView>(R.id.btnTopupWallet).performClick()
        var next: Intent? = null
        // nextStartedActivity consumes the intent, so it is kept in next when it first appears.
        waitFor { shadowOf(screen).nextStartedActivity?.also { next = it } != null }
        val page = open(ThirdPartyActivity::class.java, next!!).findViewById<ViewGroup>(android.R.id.content)
        // The third-party screen's first content child is a TextView whose text contains
        // "/wallet/".
        assertTrue((page.getChildAt(0) as TextView).text.contains("/wallet/"))
    }

    @Test
    fun aSelectedCardIsDeletedOnTheServer() {
        // An empty CreditWalletBalance is enough for the extra, and the card list loads as before.
        val screen = open(TopupActivity::class.java, Intent().putExtra("MinimumBalance", CreditWalletBalance()))
        val cards = screen.findViewById<RecyclerView>(R.id.rvCards)
        waitFor { cards.childCount == 1 }
        // The click selects the card, and delete acts on the selection.
        cards.getChildAt(0).performClick()
        screen.findViewById<TextView>(R.id.btnDeleteCards).performClick()
        // The row leaves the adapter, and the server's list is then empty as well.
        waitFor { cards.adapter!!.itemCount == 0 }
        assertTrue(serverCards().isEmpty())
    }

    @Test
    fun bankingInfoIsSavedAndRemovedOnTheServer() {
        val screen = open(BankingInfoActivity::class.java)
        val fields = screen.findViewById<LinearLayout>(R.id.llFields)
        val status = screen.findViewById<TextView>(R.id.tvStatus)
        // The three account fields and the status text come from the server, so both are waited
        // for.
        waitFor { fields.childCount == 3 && status.text.isNotEmpty() }
        assertEquals("Bank account: none", status.text.toString())
        // Each field gets the same value, "12345".
        for (i in 0 until fields.childCount) (fields.getChildAt(i) as EditText).setText("12345")
        screen.findViewById<TextView>(R.id.btnSave).performClick()
        // Saving turns the status from none to verified; removing turns it back.
        waitFor { status.text.toString() == "Bank account: verified" }
        screen.findViewById<TextView>(R.id.btnRemove).performClick()
        waitFor { status.text.toString() == "Bank account: none" }
    }

    @Test
    fun aStoppedServerShowsTheRequestError() {
        // Nothing listens on port 1: the REST calls fail as with a stopped server.
        app.getSharedPreferences("QUp", 0).edit().putString("api", "http://127.0.0.1:1").commit()
        open(BankingInfoActivity::class.java)
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        // The failed request shows msg_connect_failed as a toast.
        assertEquals(app.getString(R.string.msg_connect_failed), ShadowToast.getTextOfLatestToast())
    }
}
