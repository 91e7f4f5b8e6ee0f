package com.melnetor.checkout.config

/**
 * Environment-specific settings.
 */
data class EnvironmentSettings(
    val baseUrl: String,
    val name: String,
    val isProduction: Boolean,
    val enableLogging: Boolean,
    val enableDebugFeatures: Boolean
)
