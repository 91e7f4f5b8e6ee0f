package app.threeds.handler

import com.melnetor.checkout.models.AddressVerification
import com.melnetor.checkout.services.threeds.AddressVerificationMerger
import com.melnetor.checkout.services.threeds.ThreeDSHandler

/**
 * Merges the given address verification with fresh authentication data
 * from the onPreAuthentication callback.
 */
suspend fun ThreeDSHandler.mergeAddressVerificationData(existingVerification: AddressVerification, shouldSendPreInitiateAnalytics: Boolean): AddressVerification {
        // Track the pre-authentication event
        trackPreAuthenticationEvent(shouldSendPreInitiateAnalytics)

        // Get fresh authentication data from onPreAuthentication callback
        val authenticationData = authenticationConfig.onPreAuthentication?.invoke()
        
        // With no onPreAuthentication callback set, authData is null here. The event is tracked
        // before the callback runs, whether or not one is set.
        return AddressVerificationMerger.mergeWithAuthenticationData(
            addressVerification = existingVerification,
            authData = authenticationData
        )
    }
