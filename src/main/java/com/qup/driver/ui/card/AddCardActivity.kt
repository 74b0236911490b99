/*
 * Shows AddCardFragment full screen, after the app graph has filled the activity's lazy fragment
 * and its shared state.
 */
package com.qup.driver.ui.card

import android.os.Bundle
import com.qup.driver.DriverApplication
import dagger.Lazy
import unnamed.AddCardFragment
import unnamed.BaseActivity

/** Hosts AddCardFragment; the launching intent carries the AddCardIntent extra "AddCardIntent". */
class AddCardActivity : BaseActivity() {
    lateinit var fragment: Lazy<AddCardFragment>

    /**
     * graph.inject must run before the lateinit fragment is read.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        (application as DriverApplication).graph.inject(this)
        super.onCreate(savedInstanceState)
        // On a recreation the fragment manager restores the fragment, so it is not added again.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment.get()).commit()
        }
    }
}
