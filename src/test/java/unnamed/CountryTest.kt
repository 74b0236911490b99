/*
 * Checks that a CountryInfo is built from a comma-separated entry, compares by ISO and dialling
 * code, and finds its flag drawable, then renders rows through both country adapters. Both tests
 * share one bare Robolectric activity, and a FrameLayout that serves only as the rows' parent.
 */
package unnamed

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.qup.driver.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import com.stripe.android.R as StripeR

/** Country entries and the two country pickers. */
@RunWith(RobolectricTestRunner::class)
class CountryTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val parent = FrameLayout(activity)

    @Test
    fun parsesEntriesComparesThemAndFindsTheirFlag() {
        val france = CountryInfo("France,FR,33", 1)
        // The second constructor argument does not become mPriority: France gets 0 with 1 passed,
        // while Canada's fourth field "1" gives priority 1 with 2 passed.
        assertEquals(listOf("France", "FR", 33, "+33", 0),
            listOf(france.mName, france.mCountryISO, france.mCountryCode, france.mCountryCodeStr, france.mPriority))
        assertEquals(1, CountryInfo("Canada,CA,1,1", 2).mPriority)

        // The name and second argument differ, yet the entries are equal; a different dialling
        // code alone makes them unequal.
        assertEquals(france, CountryInfo("République française,FR,33", 9))
        assertNotEquals(france, CountryInfo("France,FR,262", 1))

        assertEquals(R.drawable.f001, france.getResId(activity))
        // An ISO code with no matching flag drawable gives 0, not an exception.
        assertEquals(0, CountryInfo("Nowhere,NW,999", 999).getResId(activity))
    }

    @Test
    fun adaptersShowNameCodeAndFlag() {
        val countries = CountryAdapter2(activity)
        countries.add(CountryInfo("France,FR,33", 1))
        // The same three checks run on the closed view and on the drop-down view.
        for (row in listOf(countries.getView(0, null, parent), countries.getDropDownView(0, null, parent))) {
            assertEquals("France", row.findViewById<TextView>(R.id.country_name).text.toString())
            assertEquals("+33", row.findViewById<TextView>(R.id.country_code).text.toString())
            assertNotNull(row.findViewById<ImageView>(StripeR.id.image).background)
        }

        val cards = CountryCardAdapter(activity)
        cards.add("Canada")
        val row = cards.getView(0, null, parent)
        assertEquals("Canada", row.findViewById<TextView>(R.id.tvCountry).text.toString())
        // The card adapter's drop-down returns the very row that was passed in.
        assertEquals(row, cards.getDropDownView(0, row, parent))
    }
}
