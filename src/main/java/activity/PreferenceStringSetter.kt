/*
 * Each string passed in becomes AppHelper's current environment.
 */
package activity

import app.ads2.AppHelper

internal object PreferenceStringSetter : Function1<String, Unit> {
    override fun invoke(it: String) {
        AppHelper.currentEnv = it
    }
}
