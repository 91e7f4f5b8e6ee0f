/*
 * Reports a validation failure as a message-shown analytics event, using the session id and
 * tracker that DependencyProvider supplies.
 */
package com.melnetor.checkout.analytics

import app.support.readSessionId
import com.melnetor.checkout.di.DependencyProvider

object ErrorTracker {

    /**
     * Tracks a validation failure as a [MessageShownAnalyticsEvent].
     */
    fun trackValidationFailure(
        componentType: String,
        componentId: String,
        errorMessage: String,
        errorCode: String,
    ) {
        val dp = DependencyProvider
        // The session id is read on every call and never kept in the object.
        val sessionId = dp.readSessionId()
        dp.trackAnalyticsEvent(MessageShownAnalyticsEvent(componentType, errorMessage, componentId, sessionId))
    }
}
