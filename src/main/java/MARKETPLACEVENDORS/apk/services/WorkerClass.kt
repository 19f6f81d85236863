package MARKETPLACEVENDORS.apk.services

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import pusher.WorkerPusherListener

/** Background route of the demo sign-in: listens for the admin token like LoginService, without a notification. */
class WorkerClass(context: Context, params: WorkerParameters) : Worker(context, params) {
    override fun doWork(): Result {
        val pusher = LoginService.buildPusher()
        LoginService.listen(pusher, WorkerPusherListener(pusher, this, applicationContext))
        return Result.success()
    }
}
