package com.qup.driver.data.source

import android.app.Service
import android.content.Intent
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.qup.driver.R
import unnamed.NotificationHelper

/**
 * The foreground service the socket client starts once the driver is signed in, so the app keeps
 * its connection to the fleet while it is in the background.
 */
class QUpService : Service() {

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val notification = NotificationCompat.Builder(this, NotificationHelper.channel(this))
            .setSmallIcon(R.drawable.ic_launcher)
            .setContentTitle(getString(R.string.app_name))
            .setContentText(getString(R.string.notify_online))
            .build()
        startForeground(ID, notification)
        return START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

    private companion object {
        const val ID = 2
    }
}
