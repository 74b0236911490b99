/*
 * Checks BookingDatabaseHelper and DbSource on Robolectric's SQLite. A fresh database must have
 * every table. An old version-1 file must be upgraded so that the driver and tracked positions are
 * kept and Book is emptied. Bookings, fleet checks and operation settings must round-trip through
 * the store. Each test builds its own DbSource on the application context. booking() makes a
 * Booking whose pickup geo is derived from lat and that has one dropped extra stop, so fields can
 * be compared after reading back.
 */
package unnamed

import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The app database and the local store. */
@RunWith(RobolectricTestRunner::class)
class StoreTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Lists table names from sqlite_master. The sequence ends when moveToNext returns false, and
     * use closes the cursor.
     */
    private fun tables(db: SQLiteDatabase): Set<String> =
        db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null).use { c ->
            generateSequence { if (c.moveToNext()) c.getString(0) else null }.toSet()
        }

    @Test
    fun newDatabaseHasEveryTable() {
        val db = BookingDatabaseHelper(context).readableDatabase
        // containsAll allows the database to hold more tables than listed.
        assertTrue(tables(db).containsAll(listOf("User", "LocationTrack", "LocationTrackOTW", "trackLocation", "Banner",
            "Book", "Message", "FleetInfo", "PaymentMethod", "Currencies", "CurrenciesFleet", "CurrenciesCompleted",
            "Operation", "Vehicle", "VehiclePlate", "FleetSetting", "UserSetting", "Receipt")))
    }

    @Test
    fun upgradeKeepsDriverAndTrackedPositionsAndEmptiesCaches() {
        // mkdirs creates the databases folder so the old file can be made at the path the helper
        // opens.
        val old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("QUp.db").apply { parentFile!!.mkdirs() }, null)
        old.execSQL("CREATE TABLE User (userId TEXT,fleetId TEXT)")
        old.execSQL("CREATE TABLE LocationTrack (trackingBookId TEXT,trackingLocationLat DOUBLE)")
        old.execSQL("CREATE TABLE Book (bookId TEXT)")
        old.execSQL("INSERT INTO User VALUES ('u1','f1')")
        old.execSQL("INSERT INTO LocationTrack VALUES ('b1',1.5)")
        old.execSQL("INSERT INTO Book VALUES ('b1')")
        // Marking the file as version 1 makes the store's first open run the helper's upgrade.
        old.version = 1
        old.close()

        val store = DbSource(context)
        assertEquals("u1", store.getUser()!!.userId)
        // The single tracked row for b1 comes back as that booking's only location, with latitude
        // 1.5.
        assertEquals(1.5, store.getBookInfo("b1").locations.single().latitude, 0.0)
        // Book had a row before the upgrade and must be empty after it.
        assertEquals(0L, DatabaseUtils.queryNumEntries(BookingDatabaseHelper(context).readableDatabase, "Book"))
        // The kept tables gained their new columns, so the store can write them.
        store.setEmail("a@b.c")
        assertEquals("a@b.c", store.getUser()!!.email)
    }

    private fun booking(id: String, lat: Double) = Booking().apply {
        bookId = id
        status = 2
        typeRate = 2
        // geo holds lat + 1 then lat, so booking("b2", 2.0) gives [3.0, 2.0], as checked below.
        pickup = BookingLocation().apply { address = "Pickup $id"; geo = doubleArrayOf(lat + 1, lat) }
        extraDestination = arrayListOf(BookingLocation().apply { address = "Stop"; isDropped = true })
    }

    @Test
    fun bookingsReadBackByIdAndRange() {
        val store = DbSource(context)
        // The offer alone gets status 1; the other three keep status 2.
        store.saveBooks(listOf(booking("b1", 1.0), booking("b2", 2.0), booking("offer", 0.0).apply { status = 1 }, booking("b3", 3.0)))

        val b2 = store.getBook("b2")!!
        assertEquals(listOf(2, 2, "Pickup b2", "Stop", true), listOf(b2.status, b2.typeRate, b2.pickup!!.address,
            b2.extraDestination!![0].address, b2.extraDestination!![0].isDropped))
        assertArrayEquals(doubleArrayOf(3.0, 2.0), b2.pickup!!.geo, 0.0)
        assertNull(b2.destination)
        // With these arguments only b2 and b3 come back; neither b1 nor the offer is returned.
        assertEquals(listOf("b2", "b3"), store.getBooksInRange(2, 1).map { it.bookId }) // an offer is not the driver's
        assertNull(store.getBook("b9"))
    }

    @Test
    fun storedBookingsAreReplacedNotDoubledAndUpdatedInPlace() {
        val store = DbSource(context)
        // addBook returns true for a new id and false when it replaces one. The second write's
        // latitude of 5.0 is the one kept.
        assertTrue(store.addBook(booking("b1", 1.0)))
        assertFalse(store.addBook(booking("b1", 5.0)))
        assertEquals(1, store.books.size)
        assertEquals(5.0, store.getBook("b1")!!.pickup!!.geo!![1], 0.0)

        store.setBookDestination("b1", BookingLocation().apply { address = "Dest"; geo = doubleArrayOf(7.0, 8.0) })
        store.setBookState("b1", true, 5)
        val b1 = store.getBook("b1")!!
        assertEquals(listOf("Dest", true, 5), listOf(b1.destination!!.address, b1.isArrived, b1.countdownDuration))
        store.removeBook("b1")
        assertTrue(store.books.isEmpty())
    }

    @Test
    fun fleetCheckIsKeptPerFleetAndServerUntilCleared() {
        val store = DbSource(context)
        // The check is stored under fleet f1 and the port-1 server; a lookup must match both to
        // find it.
        store.saveFleetInfo("f1", true, false, 1, true, "http://127.0.0.1:1", "FR", "33", true, null)
        assertTrue(store.loadFleetInfo("f1", "http://127.0.0.1:1")!!.isPassword)
        assertNull(store.loadFleetInfo("f1", "http://127.0.0.1:2"))
        assertNull(store.loadFleetInfo("f2", "http://127.0.0.1:1"))
        store.clearFleetCheck()
        assertNull(store.loadFleetInfo("f1", "http://127.0.0.1:1"))
    }

    @Test
    fun operationSettersWorkBeforeAnyOperationIsStored() {
        val store = DbSource(context)
        // These setters run with no operation row stored yet, and their values must still read
        // back.
        store.setShiftStatus(2)
        store.setVehicle(Vehicle(vehicleType = "Sedan"))
        assertEquals(2, store.shiftStatus)
        assertEquals("Sedan", store.vehicle!!.vehicleType)
    }
}
