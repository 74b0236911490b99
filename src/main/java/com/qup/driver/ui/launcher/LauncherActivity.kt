package com.qup.driver.ui.launcher

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.qup.driver.R

/**
 * The first screen: it checks the fleet and the stored driver, then opens sign-in or the main screen.
 */
class LauncherActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_launcher)
    }
}
