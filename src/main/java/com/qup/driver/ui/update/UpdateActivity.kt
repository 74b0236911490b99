/*
 * Calls super.onCreate, then injects lazyFragment from the app graph, and shows that fragment full
 * screen on a first start only; newIntent puts from, packageId and whatIsNew into the intent as
 * extras.
 */
package com.qup.driver.ui.update

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.qup.driver.DriverApplication
import dagger.Lazy
import unnamed.BaseActivity
import unnamed.UpdateFragment

/** The update screen, opened when the fleet no longer supports this version (code 7, "forceUpdate"). */
class UpdateActivity : BaseActivity() {
    @JvmField var lazyFragment: Lazy<UpdateFragment>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (application as DriverApplication).graph.inject(this)
        if (savedInstanceState == null)
            // Without the savedInstanceState check, a rotation would replace the fragment the
            // fragment manager restores with a fresh one, and that fragment's state would be lost.
            supportFragmentManager.beginTransaction().replace(android.R.id.content, lazyFragment!!.get()).commit()
    }

    companion object {
        /** The extras UpdateActivityModule reads. */
        @JvmStatic
        fun newIntent(context: Context, from: Int, packageId: String?, whatIsNew: ArrayList<String>?): Intent =
            Intent(context, UpdateActivity::class.java).putExtra("FROM", from).putExtra("packageId", packageId)
                .putStringArrayListExtra("whatIsNew", whatIsNew)
    }
}
