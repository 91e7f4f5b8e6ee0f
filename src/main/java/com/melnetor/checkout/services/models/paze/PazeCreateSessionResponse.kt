package com.melnetor.checkout.services.models.paze

/**
 * Paze create session response model
 */
sealed class PazeCreateSessionResponse
