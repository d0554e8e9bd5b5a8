// Stand-in for push messaging: its service can't be reached from here. The token is made once on
// this machine, a random UUID per instance.
package com.google.firebase.messaging

import java.util.UUID

class FirebaseMessaging {
    private val token = UUID.randomUUID().toString()

    /** This instance's registration token. */
    fun blockingGetToken(): String = token
}
