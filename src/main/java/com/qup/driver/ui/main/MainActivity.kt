package com.qup.driver.ui.main

import android.content.Intent
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.qup.driver.R
import com.qup.driver.data.network.response.CreditWalletBalance
import com.qup.driver.ui.banking_info.BankingInfoActivity
import com.qup.driver.ui.topup.TopupActivity
import com.qup.driver.ui.main.more.setting.shift.ShiftActivity

/** The main screen, opened when the driver is signed in. Its content comes with the main screen's job. */
class MainActivity : AppCompatActivity() {
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(Menu.NONE, R.id.action_shift, Menu.NONE, R.string.shift)
        menu.add(Menu.NONE, R.id.menu_topup, Menu.NONE, R.string.menu_topup)
        menu.add(Menu.NONE, R.id.menu_banking_info, Menu.NONE, R.string.menu_banking_info)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        R.id.action_shift -> {
            startActivity(Intent(this, ShiftActivity::class.java))
            true
        }
        R.id.menu_topup -> {
            startActivity(Intent(this, TopupActivity::class.java).putExtra("MinimumBalance", CreditWalletBalance()))
            true
        }
        R.id.menu_banking_info -> {
            startActivity(Intent(this, BankingInfoActivity::class.java))
            true
        }
        else -> super.onOptionsItemSelected(item)
    }
}
