// Stand-in for OneSignal's push SDK, which cannot be had here (its service and Firebase Cloud
// Messaging are out of reach): only the member that MainScreen calls. It contacts no server and
// grants no permission.
package com.onesignal

object OneSignal {
    object Notifications {
        suspend fun requestPermission(fallbackToSettings: Boolean): Boolean = false
    }
}
