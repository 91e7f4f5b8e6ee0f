package com.melnetor.checkout.components.clickonce

/**
 * Data class for ClickOnceComponent parameters
 */
data class ClickOnceComponentData(
    val sessionId: String,
    val clientCorrelationId: String? = null
)
