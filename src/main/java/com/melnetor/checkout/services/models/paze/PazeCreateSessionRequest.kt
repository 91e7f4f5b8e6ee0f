package com.melnetor.checkout.services.models.paze

/**
 * Paze create session request model
 */

data class PazeCreateSessionRequest(
    val data: PazeCreateSessionData
)
