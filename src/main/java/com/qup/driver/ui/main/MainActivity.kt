package com.qup.driver.ui.main

import android.content.Intent
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.qup.driver.R
import com.qup.driver.ui.main.more.setting.shift.ShiftActivity

/** The main screen, opened when the driver is signed in. Its content comes with the main screen's job. */
class MainActivity : AppCompatActivity() {
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(Menu.NONE, R.id.action_shift, Menu.NONE, R.string.shift)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_shift) {
            startActivity(Intent(this, ShiftActivity::class.java))
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
