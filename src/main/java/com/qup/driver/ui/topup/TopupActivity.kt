package com.qup.driver.ui.topup

import android.os.Bundle
import com.qup.driver.DriverApplication
import unnamed.BaseActivity

/**
 * Hosts TopupFragment, opened from the main screen's options menu with the CreditWalletBalance
 * extra "MinimumBalance".
 */
class TopupActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            val fragment = (application as DriverApplication).graph.topupFragment(this)
            supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commit()
        }
    }
}
