/*
 * Covers the shift display, the choice of car and the forced update. Each test signs driver d1 in
 * against a FleetServer on free ports, then pushes fleet changes from the server side. Pushes
 * arrive asynchronously, so every check after one polls repository state with waitFor before
 * reading views. Screens are reached as a user reaches them: the shift screen through the main
 * screen's options menu and the intent it records, and the update screen through the intent the
 * app starts. The @After step closes main screens, drops the repository connection and then stops
 * the server.
 */
package unnamed

import android.content.Intent
import android.net.Uri
import android.widget.ListView
import android.widget.TextView
import com.qup.driver.DriverApplication
import com.qup.driver.R
import com.qup.driver.ui.main.MainActivity
import com.qup.driver.ui.main.more.setting.shift.ShiftActivity
import com.qup.driver.ui.update.UpdateActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenu
import server.FleetServer

/** The weekly shift, the cars and the update screen, against the stand-in fleet backend. */
@RunWith(RobolectricTestRunner::class)
class ShiftUpdateTest {
    private val app = RuntimeEnvironment.getApplication() as DriverApplication
    private val server = FleetServer.start(0, 0)
    private val repository = app.graph.dataRepository

    @After
    fun stop() {
        closeMainScreens()
        repository.disconnect()
        server.stop()
    }

    private fun signIn() {
        // The app names its revision in the sign-in, as SignInViewModel does.
        signInDriver(app, server, driverLogin("secret").put("rv", "4.6.4312"))
        // The shift reaches the repository after sign-in, so this waits until one is held before
        // any screen reads it.
        waitFor { repository.shift != null }
    }

    /** Opens the shift screen from the main screen's options menu. */
    private fun openShift(): ShiftActivity {
        val main = openMainScreen().get()
        // RoboMenu lets the options menu be filled and an item selected without a toolbar; the
        // selection only records the intent for ShiftActivity.
        val menu = RoboMenu(main)
        main.onCreateOptionsMenu(menu)
        main.onOptionsItemSelected(menu.findItem(R.id.action_shift))
        // The activity is built from the intent the main screen recorded, so any extras its menu
        // handler set reach the shift screen.
        return Robolectric.buildActivity(ShiftActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
    }

    /** Monday, Saturday and Sunday as the shift screen shows them. */
    private fun shownWeek(): List<String> {
        val shift = openShift()
        return listOf(R.id.tvMon, R.id.tvSat, R.id.tvSun).map { shift.findViewById<TextView>(it).text.toString() }
    }

    @Test
    fun shiftShowsTheWeekIn24HourFormOr12HourWhenTheFleetSaysSo() {
        signIn()
        assertEquals(listOf("08:00 - 17:30", "10:00 - 14:00", "Off"), shownWeek())
        // Waiting on hardwareMeter proves the push has arrived before is24HourFormat is checked.
        server.changeFleet("demo", "hardwareMeter", true) // a push that names no 24-hour setting leaves it
        waitFor { repository.fleet?.hardwareMeter == true }
        assertTrue(repository.is24HourFormat)
        server.changeFleet("demo", "format24Hour", false)
        waitFor { !repository.is24HourFormat }
        assertEquals(listOf("08:00 AM - 05:30 PM", "10:00 AM - 02:00 PM", "Off"), shownWeek())
    }

    @Test
    fun carsAreListedAndTheChosenOneIsStoredAndKeptByTheServer() {
        signIn()
        val cars = app.graph.viewModelFactory.create(ShiftTripsViewModel::class.java)
        cars.loadTrips()
        // loadTrips answers asynchronously, and trips stays null until the reply is posted.
        waitFor { cars.trips.value != null }
        assertEquals(listOf("TX-101", "TX-202"), cars.trips.value!!.data!!.map { it.plateNumber })

        cars.loadVehicle("v2")
        waitFor { cars.vehicleData.value != null }
        val chosen = cars.vehicleData.value
        cars.loadVehicle("v9")
        // A new vehicleData object shows the v9 load has finished; the schedule must still name v2
        // afterwards.
        waitFor { cars.vehicleData.value !== chosen }
        assertEquals("v2", cars.schedule.vehicleId)

        // A fresh connection and sign-in must still report v2, so the choice outlived the session.
        repository.disconnect()
        signIn()
        assertEquals("v2", repository.vehicle.vehicleId)
    }

    @Test
    fun theShiftScreenListsTheCarsAndATapSetsTheVehicle() {
        signIn()
        val cars = openShift().findViewById<ListView>(R.id.lvCars)
        waitFor { cars.count == 2 }
        // Position 1 is the second listed car; the server's record for d1 must then name v2 as
        // well.
        shadowOf(cars).performItemClick(1)
        waitFor { repository.vehicle?.vehicleId == "v2" }
        assertEquals("v2", server.driver("d1")["vehicleId"])
    }

    @Test
    fun aRaisedMinimumRevisionOpensTheUpdateScreen() {
        signIn()
        server.changeFleet("demo", "whatIsNew", listOf("Faster sign-in", "Shift times"))
        server.changeFleet("demo", "format24Hour", false)
        waitFor { !repository.is24HourFormat }
        // The what's-new text and a format change alone must start no activity.
        assertNull(shadowOf(app).nextStartedActivity)

        // Raising the minimum revision above the 4.6.4312 sent at sign-in is what makes the app
        // start UpdateActivity.
        server.changeFleet("demo", "minRevSupport", "4.7.0")
        var opened: Intent? = null
        // nextStartedActivity removes the intent from the queue, so it is kept in opened the
        // moment it appears.
        waitFor { shadowOf(app).nextStartedActivity?.also { opened = it } != null }
        val update = Robolectric.buildActivity(UpdateActivity::class.java, opened).setup().get()
        // The what's-new entries pushed earlier are shown one per line.
        assertEquals("Faster sign-in\nShift times", update.findViewById<TextView>(R.id.tvWhatIsNew).text.toString())
        update.findViewById<TextView>(R.id.btnUpdate).performClick()
        val store = shadowOf(update).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals(Uri.parse("market://details?id=com.qup.driver"), store.data)
    }
}
