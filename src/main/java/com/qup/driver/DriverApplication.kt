package com.qup.driver

import android.app.Application
import android.content.Intent
import com.qup.driver.ui.update.UpdateActivity
import com.squareup.otto.Subscribe
import unnamed.ConnectionEvent
import unnamed.DbSource
import unnamed.ReportManager

/**
 * The app's process: the parts that live as long as it are created here.
 */
class DriverApplication : Application() {
    lateinit var dbSource: DbSource
    lateinit var graph: AppGraph

    override fun onCreate() {
        super.onCreate()
        dbSource = DbSource(this)
        ReportManager.register(this, dbSource.reportUrl)
        graph = AppGraph(this, dbSource)
        graph.bus.register(this)
    }

    /** The fleet no longer supports this version ("forceUpdate", code 7): the update screen opens over any screen. */
    @Subscribe
    fun onConnectionEvent(event: ConnectionEvent) {
        if (event.code == 7)
            startActivity(UpdateActivity.newIntent(this, 7, event.packageId, event.extra).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
