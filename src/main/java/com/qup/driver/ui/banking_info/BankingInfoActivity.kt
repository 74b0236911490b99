/*
 * Shows BankingInfoFragment full screen, after the app graph has filled the activity's lazy
 * fragment.
 */
package com.qup.driver.ui.banking_info

import android.os.Bundle
import com.qup.driver.DriverApplication
import dagger.Lazy
import unnamed.BankingInfoFragment
import unnamed.BaseActivity

/** Hosts BankingInfoFragment, opened from the main screen's options menu. */
class BankingInfoActivity : BaseActivity() {
    lateinit var fragment: Lazy<BankingInfoFragment>

    /**
     * graph.inject must run before the fragment field is read, because the field is lateinit.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        (application as DriverApplication).graph.inject(this)
        super.onCreate(savedInstanceState)
        // Added only on first creation; after a recreation the fragment manager restores the
        // fragment itself.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment.get()).commit()
        }
    }
}
