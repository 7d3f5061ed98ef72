/*
 * Turns a timestamp string into a short label such as "3 hr. ago" or "Yesterday", or into an
 * absolute date once it is more than seven days old. Input that fails to parse comes back
 * unchanged.
 */
package com.lordaza.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun formatWordPressDate(dateString: String): String {
    var output = dateString
    try {
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
        val date = format.parse(dateString)
        val now = Date()
        val diffMillis = now.time - (date?.time ?: 0L)
        
        // Each unit is truncated by integer division, so 5,400,000 ms gives 5,400 s, 90 min and 1
        // hr, and the label reads "1 hr. ago".
        val seconds = diffMillis / 1000
        val minutes = seconds / 60
        val hours = minutes / 60
        val days = hours / 24

        if (days > 7) {
            val outputFormat = SimpleDateFormat("MMM dd, yyyy", Locale.getDefault())
            output = outputFormat.format(date!!)
        } else if (days > 0) {
            output = if (days == 1L) "Yesterday" else "$days days ago"
        } else if (hours > 0) {
            output = "$hours hr. ago"
        } else if (minutes > 0) {
            output = "$minutes min. ago"
        } else {
            output = "Just now"
        }
    } catch (e: Exception) {
        // Unparseable dates are returned unchanged
    }
    return output
}
