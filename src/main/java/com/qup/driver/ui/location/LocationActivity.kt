package com.qup.driver.ui.location

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.qup.driver.DriverApplication
import unnamed.BaseActivity

/**
 * The destination picker, opened from a running booking with the destination's text: the graph's
 * LocationFragment; its result "key_destination" is the place picked.
 */
class LocationActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null)
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, (application as DriverApplication).graph.locationFragment(this)).commit()
    }

    companion object {
        fun newIntent(context: Context, text: String): Intent =
            Intent(context, LocationActivity::class.java).putExtra("text", text)
    }
}
