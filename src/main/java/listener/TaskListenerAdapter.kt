package listener

import activity.ActivityLambda
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener

/** Hands a task's result to its lambda: code 25 reports success (true), 26 failure (false). */
class TaskListenerAdapter(private val lambda: ActivityLambda, private val code: Int) : OnSuccessListener<Any?>, OnFailureListener {
    override fun onSuccess(result: Any?) {
        lambda(code == 25)
    }

    override fun onFailure(e: Exception) {
        lambda(code == 25)
    }
}
