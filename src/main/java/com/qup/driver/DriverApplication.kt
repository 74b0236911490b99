package com.qup.driver

import android.app.Application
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
        ReportManager.register(this, dbSource.apiUrl)
        graph = AppGraph(this, dbSource)
    }
}
