/*
 * Wraps the complete-session request data in one field named data.
 */
package com.melnetor.checkout.services.models.paze

data class PazeCompleteSessionRequest(
    val data: PazeCompleteSessionRequestData,
)
