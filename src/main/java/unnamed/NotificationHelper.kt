package unnamed

import android.content.Context
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.qup.driver.R

/**
 * Shows the app's notifications, and hands the events of server pushes to the bus: the socket
 * client passes both on to NotificationHelperStore through this.
 */
class NotificationHelper(val context: Context, private val bus: Bus) {

    /** Shows the connection trouble: 0 reconnecting, -1 the connection to the server was lost. */
    fun showConnectionState(code: Int) {
        val text = context.getString(if (code == -1) R.string.server_connection_lost else R.string.notify_reconnecting)
        notify(context, CONNECTION_TAG, null, text)
    }

    fun clearConnectionState() {
        cancel(context, CONNECTION_TAG)
    }

    fun show(tag: String?, title: String?, text: String?) {
        notify(context, tag, title, text)
    }

    fun post(event: Any) {
        bus.post(event)
    }

    companion object {
        private const val CHANNEL_ID = "8959869" // the id MainViewModel.showTripNotification posts on
        private const val CONNECTION_TAG = "connection"
        private const val ID = 1

        /** The app's notification channel, made when it is missing; gives its id. */
        fun channel(context: Context): String {
            NotificationManagerCompat.from(context).createNotificationChannel(
                NotificationChannelCompat.Builder(CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_HIGH)
                    .setName(context.getString(R.string.notify_channel)).build()
            )
            return CHANNEL_ID
        }

        /** Shows a notification under tag; a later one with the same tag replaces it. */
        fun notify(context: Context, tag: String?, title: String?, text: String?) {
            val manager = NotificationManagerCompat.from(context)
            val notification = NotificationCompat.Builder(context, channel(context))
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title ?: context.getString(R.string.app_name))
                .setContentText(text)
                .setAutoCancel(true)
                .build()
            manager.notify(tag, ID, notification)
        }

        fun cancel(context: Context, tag: String?) {
            NotificationManagerCompat.from(context).cancel(tag, ID)
        }
    }
}
