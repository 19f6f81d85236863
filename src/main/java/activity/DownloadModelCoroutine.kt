/*
 * Starts an ML Kit download of the translation model for the activity's language code. Success and
 * failure are wired to ActivityLambda callbacks, each wrapped in a TaskListenerAdapter, and the
 * failure callback shares the completion flag and progress state with the UI.
 */
package activity

import MARKETPLACEVENDORS.apk.ui.activities.EmptyActivity
import androidx.compose.runtime.MutableState
import com.google.mlkit.common.model.DownloadConditions
import com.google.mlkit.common.model.RemoteModelManager
import com.google.mlkit.nl.translate.TranslateRemoteModel
import listener.TaskListenerAdapter

class DownloadModelCoroutine(private val activity : EmptyActivity, private val isDownloadComplete : MutableState<Boolean>, private val progress : MutableState<Float>) {
     /**
      * Although it is suspend, it never waits for the download: it returns once the listeners are
      * attached, and the outcome arrives later through the task callbacks.
      */
     suspend fun run() {

         val language = activity.languageCode

         val onFailure = ActivityLambda(isDownloadComplete,activity, progress)

         val modelManager = RemoteModelManager.getInstance()
         val model = TranslateRemoteModel.Builder(language).build()
         // Built with no constraints, so the download is not limited to Wi-Fi, charging or idle
         // states.
         val conditions = DownloadConditions.Builder()
             .build()
         val downloadTask = modelManager.download(model, conditions)
         // The failure callback object is also passed to the success callback's constructor.
         val onSuccess = ActivityLambda(activity, language, onFailure)
         downloadTask
             .addOnSuccessListener(TaskListenerAdapter(onSuccess, 25))
             .addOnFailureListener(TaskListenerAdapter(onFailure, 26))
    }

}
