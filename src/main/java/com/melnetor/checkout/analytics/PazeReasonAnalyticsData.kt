/*
 * Data class that wraps one non-null reason string and compares by value.
 */
package com.melnetor.checkout.analytics

data class PazeReasonAnalyticsData(val reason: String)
