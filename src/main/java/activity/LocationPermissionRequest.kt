/*
 * Requests location permission, then notification permission, through OneSignal, in that order.
 */
package activity

import com.onesignal.OneSignal

suspend fun requestLocationPermission() {
    OneSignal.Location.requestPermission()
    OneSignal.Notifications.requestPermission(true)
}
