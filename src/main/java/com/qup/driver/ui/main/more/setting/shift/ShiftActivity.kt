package com.qup.driver.ui.main.more.setting.shift

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.Toast
import com.qup.driver.DriverApplication
import com.qup.driver.R
import dagger.Lazy
import unnamed.BaseActivity
import unnamed.ShiftFragment
import unnamed.ShiftTripsViewModel
import unnamed.screenViewModel

/** The driver's weekly shift, opened from the main screen's options menu; under it the fleet's cars. */
class ShiftActivity : BaseActivity() {
    @JvmField var shiftFragment: Lazy<ShiftFragment>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (application as DriverApplication).graph.inject(this)
        if (savedInstanceState == null)
            supportFragmentManager.beginTransaction().replace(android.R.id.content, shiftFragment!!.get()).commit()
        val cars = screenViewModel(ShiftTripsViewModel::class.java)
        cars.trips.observe(this) { showCars(cars) }
        cars.vehicleData.observe(this) { showCars(cars) }
        cars.error.observe(this) { Toast.makeText(this, R.string.msg_connect_failed, Toast.LENGTH_LONG).show() }
        cars.loadTrips()
    }

    /** The cars (plate and type) with the stored one checked; a tap sets that car. Runs once started, with the week shown. */
    private fun showCars(cars: ShiftTripsViewModel) {
        val shown = cars.trips.value?.data.orEmpty()
        val list = findViewById<ListView>(R.id.lvCars)
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_single_choice, shown.map { "${it.plateNumber} ${it.vehicleType}" })
        list.setItemChecked(shown.indexOfFirst { it.vehicleId == cars.schedule?.vehicleId }, true)
        list.setOnItemClickListener { _, _, position, _ -> cars.loadVehicle(shown[position].vehicleId) }
    }
}
