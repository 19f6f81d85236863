/*
 * Holds a Handler, by default one that posts to the main thread.
 */
package handlers

import android.os.Handler
import android.os.Looper

class HandlerHolder(val handler: Handler = Handler(Looper.getMainLooper()))
