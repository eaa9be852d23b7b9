/*
 * Sends debug messages to logcat under one fixed tag, logging null as the text "null".
 */
package sale.apps.cmb

import android.util.Log

fun debugLog(message: String?) {
    Log.d("[+++DEBUG+++]", message ?: "null")
}
