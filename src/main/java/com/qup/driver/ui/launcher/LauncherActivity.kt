/*
 * Starts the fleet and config loads, then turns the view model's answers into a screen change or a
 * status text. A fleet result leads to checkLogin, and the result codes pick the next screen or
 * the message to show. The retry button is shown only after a failed connection.
 */
package com.qup.driver.ui.launcher

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.qup.driver.R
import com.qup.driver.ui.main.MainActivity
import com.qup.driver.ui.signin.SignInActivity
import com.qup.driver.ui.update.UpdateActivity
import unnamed.BaseActivity
import unnamed.LauncherViewModel
import unnamed.screenViewModel

/**
 * The first screen: it checks the fleet and the stored driver, then opens sign-in or the main screen.
 */
class LauncherActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_launcher)
        val status = findViewById<TextView>(R.id.tvStatus)
        val retry = findViewById<Button>(R.id.btnRetry)
        val viewModel = screenViewModel(LauncherViewModel::class.java)
        // checkLogin runs only after a fleet result that holds a fleet.
        viewModel.fleetsLiveData.observe(this) { result ->
            // An unknown fleet comes back as success with no fleet.
            if (result.getOrNull() != null) viewModel.checkLogin(this) else status.setText(R.string.launcher_unknown_fleet)
        }
        // 1 opens main, -3 opens sign-in, -1 shows the connection error, -2 shows a missing fleet
        // code, 7 opens the update screen; any other code shows the view model's message. The
        // button shows only for -1.
        viewModel.resultCodeLiveData.observe(this) { code ->
            retry.visibility = if (code == -1) View.VISIBLE else View.GONE
            when (code) {
                1 -> open(MainActivity::class.java)
                -3 -> open(SignInActivity::class.java)
                -1 -> status.setText(R.string.msg_connect_failed)
                -2 -> status.setText(R.string.launcher_no_fleet_code)
                // The launcher is not finished here, so back from the update screen comes back to
                // it.
                7 -> startActivity(UpdateActivity.newIntent(this, 7, viewModel.packageId, viewModel.whatsNew))
                else -> status.text = viewModel.message
            }
        }
        // The status goes back to loading text; the button hides again when the next code comes.
        retry.setOnClickListener {
            status.setText(R.string.launcher_loading)
            viewModel.retry()
        }
        // Both loads start on every creation, a recreation included.
        viewModel.loadFleet()
        viewModel.loadConfig()
    }

    /**
     * Finishes the launcher so that back from the next screen does not return to it.
     */
    private fun open(screen: Class<*>) {
        startActivity(Intent(this, screen))
        finish()
    }
}
