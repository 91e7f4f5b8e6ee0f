package com.melnetor.checkout.models.threeds

import com.melnetor.checkout.services.models.authentication.PreInitiateIntegratedAuthenticationSuccessResponse
import com.melnetor.checkout.services.models.transaction.ApplicableExemptionsType
import com.melnetor.checkout.services.unityServices.types.StateType

/**
 * Success data for pre-initiate authentication operation
 */
data class PreInitiateSuccessAuthenticationResult(
    val authenticationId: String?,
    val state: StateType?,
    val scaMandated: Boolean,
    val applicableExemptions: ApplicableExemptionsType?,
    val threeDSecureSupported: Boolean
): AuthenticationResult(){
    /**
     * Copies the five matching fields from the integrated success response one to one.
     */
    constructor(data: PreInitiateIntegratedAuthenticationSuccessResponse) : this(
        authenticationId = data.authenticationId,
        state = data.state,
        scaMandated = data.scaMandated,
        applicableExemptions = data.applicableExemptions,
        threeDSecureSupported = data.threeDSecureSupported
    )
}
