package MARKETPLACEVENDORS.apk.services

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.pusher.client.Pusher
import com.pusher.client.connection.ConnectionState
import pusher.WorkerPusherListener

/** Background route of the demo sign-in: listens for the admin token like LoginService, without a notification. */
class WorkerClass(context: Context, params: WorkerParameters) : Worker(context, params) {
    override fun doWork(): Result {
        // One background listener at a time: while an earlier worker's connection is up, it listens alone.
        if (listening?.connection?.state.let { it != null && it != ConnectionState.DISCONNECTED }) return Result.success()
        val pusher = LoginService.buildPusher()
        listening = pusher
        LoginService.listen(pusher, WorkerPusherListener(pusher, this, applicationContext))
        return Result.success()
    }

    private companion object {
        var listening: Pusher? = null
    }
}
