package com.melnetor.checkout.services.models.paze

/**
 * Paze co-brand information
 */
data class PazeCreateSessionCobrand(
    val name: String,
    val benefitsOffered: Boolean? = null
)
