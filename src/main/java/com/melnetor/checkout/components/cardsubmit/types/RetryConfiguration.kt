package com.melnetor.checkout.components.cardsubmit.types

import com.melnetor.checkout.services.models.authentication.InitiateIntegratedAuthenticationData

/**
 * Configuration for retry behavior with optional updated callback configurations.
 */
data class RetryConfiguration(
    val retry: Boolean,
    val updatedConfigs: UpdatedConfigs? = null
) {
    /**
     * Updated callback configurations for retry attempts.
     */
    data class UpdatedConfigs(
        val onPreInitiateAuthentication: (() -> com.melnetor.checkout.services.models.authentication.PreInitiateIntegratedAuthenticationData)? = null,
        val onPreAuthentication: (suspend () -> InitiateIntegratedAuthenticationData)? = null,
        val onPreAuthorisation: ((PreAuthorisationData) -> TransactionInitiationData)? = null
    )
}
