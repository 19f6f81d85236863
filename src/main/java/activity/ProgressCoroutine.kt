/*
 * Animates a simulated progress value toward 90% in 100 steps, pausing for timeout milliseconds
 * between steps, and jumps to 100% as soon as the completion flag is set.
 */
package activity

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

class ProgressCoroutine(private val timeout : Long, private val isDownloadComplete : MutableState<Boolean>, private val fileDownloadProgress : MutableState<Float>) {
    suspend fun run() {
        for (i in 1..100) {
            // Step i gives 0.009 × i, so i = 50 yields 0.45 and i = 100 yields 0.9.
            fileDownloadProgress.value = 0.9f/100 * i
            delay(timeout)
            if(isDownloadComplete.value) {
                fileDownloadProgress.value = 1f
                break
            }
            if(i == 100)
                break
        }
        // If the loop ends without completion, progress is held at 0.9 rather than reaching 1.
        if(!isDownloadComplete.value)
            fileDownloadProgress.value = 0.9f
    }

}
