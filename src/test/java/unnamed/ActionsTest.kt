/*
 * Checks, on real Robolectric widgets, that FeeInputListener enables its button according to its
 * flag, its limit and the typed text, and that ClearOtherFeeAction empties the field it is given.
 */
package unnamed

import android.widget.Button
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The fee input's click and text actions. */
@RunWith(RobolectricTestRunner::class)
class ActionsTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun feeInputEnablesItsButtonOnlyForANumberWithinTheLimit() {
        val button = Button(context)
        // With the flag true and a limit of 50.0, 49.5 enables the button, while 50.01, a lone dot
        // and empty text each disable it.
        val listener = FeeInputListener(button, true, 50.0)
        listener.invoke("49.5")
        assertTrue(button.isEnabled)
        for (text in listOf("50.01", ".", "")) {
            listener.invoke(text)
            assertFalse(text, button.isEnabled)
        }
        // With the flag false, 500 against a 0.0 limit still enables, so the limit only applies
        // when the flag is set.
        FeeInputListener(button, false, 0.0).invoke("500")
        assertTrue(button.isEnabled)
    }

    @Test
    fun clearOtherFeeEmptiesTheField() {
        val field = EditText(context).apply { setText("12") }
        ClearOtherFeeAction(field).invoke(field)
        assertEquals("", field.text.toString())
    }
}
