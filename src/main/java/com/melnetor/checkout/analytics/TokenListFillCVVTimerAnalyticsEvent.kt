package com.melnetor.checkout.analytics

/**
 * Analytics event to time how long it takes the user to fill the CVV when using a token list
 * @param startTimeStamp Milliseconds at which the timer started
 * @param endTimeStamp Milliseconds at which the timer was stopped
 * @param duration Time in milliseconds that the timer was running
 * @param sessionId Session id linked to the checkout
 */
internal class TokenListFillCVVTimerAnalyticsEvent(
    val startTimeStamp: Long,
    val endTimeStamp: Long,
    val duration: Long,
    sessionId: String,
) : BaseAnalyticsEvent(eventName = "CVVFillTime", sessionId = sessionId)
