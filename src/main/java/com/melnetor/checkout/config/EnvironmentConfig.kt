/*
 * Maps each Environment value to its base URL and a settings bundle, and checks the two hard-coded
 * URLs for blankness, placeholder host text and a basic http(s) shape. The lookups and the
 * validator each hold their own copies of the same URL literals, so a URL change must be made in
 * all three places.
 */
package com.melnetor.checkout.config

import com.melnetor.checkout.models.Environment

/**
 * Environment-specific configuration for the checkout SDK.
 * Provides proper URL resolution based on environment.
 */
internal object EnvironmentConfig {

    /**
     * Gets the base URL for the specified environment.
     */
    fun getBaseUrl(environment: Environment): String {
        // With no else branch, adding an Environment value breaks compilation here until it is
        // given a URL.
        return when (environment) {
            Environment.TEST -> {
                "https://api-services.test.checkout.example"
            }
            Environment.LIVE -> {
                "https://api-services.checkout.example"
            }
        }
    }

    /**
     * Gets environment-specific configuration settings.
     */
    fun getEnvironmentConfig(environment: Environment): EnvironmentSettings {
        return when (environment) {
            Environment.TEST -> {
                // TEST enables logging and debug features and is non-production; LIVE below is its
                // exact inverse.
                EnvironmentSettings(
                    baseUrl = "https://api-services.test.checkout.example",
                    name = "Test",
                    isProduction = false,
                    enableLogging = true,
                    enableDebugFeatures = true
                )
            }
            Environment.LIVE -> {
                EnvironmentSettings(
                    baseUrl = "https://api-services.checkout.example",
                    name = "Live",
                    isProduction = true,
                    enableLogging = false,
                    enableDebugFeatures = false
                )
            }
        }
    }

    /**
     * Validates if the current configuration is production-ready.
     */
    fun validateConfiguration(): ValidationResult {
        val testUrl = "https://api-services.test.checkout.example"
        val liveUrl = "https://api-services.checkout.example"
        // Errors accumulate so one call reports every problem; a blank URL adds two entries, one
        // here and one from the format check.
        val errors = mutableListOf<String>()

        // Validate TEST environment
        if (testUrl.isBlank() || testUrl.contains("your-test-api.example.com")) {
            errors.add("TEST environment URL is not properly configured")
        }

        // Validate LIVE environment
        if (liveUrl.isBlank() || liveUrl.contains("your-live-api.example.com")) {
            errors.add("LIVE environment URL is not properly configured")
        }

        // Validate URL format
        if (!isValidUrl(testUrl)) {
            errors.add("TEST environment URL format is invalid")
        }

        if (!isValidUrl(liveUrl)) {
            errors.add("LIVE environment URL format is invalid")
        }

        // Error keeps messages in check order, with TEST before LIVE in each pair.
        return if (errors.isEmpty()) {
            ValidationResult.Success
        } else {
            ValidationResult.Error(errors)
        }
    }

    /**
     * Simple URL validation.
     */
    private fun isValidUrl(url: String): Boolean {
        return try {
            url.isNotBlank() && 
            (url.startsWith("https://") || url.startsWith("http://")) &&
            url.contains(".")
        } catch (e: Exception) {
            false
        }
    }
}
