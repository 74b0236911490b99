package com.qup.driver.ui.main.more.setting.shift

import android.os.Bundle
import com.qup.driver.DriverApplication
import dagger.Lazy
import unnamed.BaseActivity
import unnamed.ShiftFragment

/** The driver's weekly shift, opened from the main screen's options menu. */
class ShiftActivity : BaseActivity() {
    @JvmField var shiftFragment: Lazy<ShiftFragment>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (application as DriverApplication).graph.inject(this)
        if (savedInstanceState == null)
            supportFragmentManager.beginTransaction().replace(android.R.id.content, shiftFragment!!.get()).commit()
    }
}
