package com.melnetor.checkout.services

/**
 * Sealed class representing the result of a 3DS authentication.
 */
sealed class ThreeDsAuthenticationResult {

    /**
     * Authentication completed successfully.
     * Contains the authentication values (transaction id, CAVV and ECI).
     */
    data class Success(
        val transactionId: String,
        val cavv: String,
        val eci: String
    ) : ThreeDsAuthenticationResult()

    /**
     * Challenge is required. The cardholder needs to complete a challenge.
     */
    data class ChallengeRequired(
        val transactionId: String,
        val challengeUrl: String
    ) : ThreeDsAuthenticationResult()

    /**
     * Authentication failed.
     */
    data class Failure(
        val message: String,
        val errorCode: String? = null
    ) : ThreeDsAuthenticationResult()

    /**
     * Authentication is in progress.
     */
    object InProgress : ThreeDsAuthenticationResult()
}
