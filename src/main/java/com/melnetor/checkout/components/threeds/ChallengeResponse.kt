/*
 * Models a 3DS2 challenge response whose two nested enums pair each named status with its
 * one-letter wire code and turn a code back into a status via fromValue.
 */
package com.melnetor.checkout.components.threeds

/**
 * Data structure for 3DS2 challenge response
 */
data class ChallengeResponse(
    val messageType: String,
    val messageVersion: String,
    val transStatus: TransStatus,
    val threeDSServerTransID: String?,
    val challengeCompletionInd: ChallengeCompletionIndicator = ChallengeCompletionIndicator.COMPLETED,
    val acsTransID: String
) {
    /**
     * Transaction status enum
     */
    enum class TransStatus(val value: String) {
        SUCCESS("Y"),
        FAILED("N"),
        UNABLE("U"),
        ATTEMPTED("A"),
        CHALLENGE_REQUIRED("C"),
        REJECTED("R");

        companion object {
            fun fromValue(value: String): TransStatus {
                // The match is exact and case-sensitive, so "Y" gives SUCCESS, while "y" or any
                // unlisted code falls back to UNABLE instead of throwing.
                return entries.find { it.value == value } ?: UNABLE
            }
        }
    }

    /**
     * Challenge completion indicator enum
     */
    enum class ChallengeCompletionIndicator(val value: String) {
        COMPLETED("Y"),
        NOT_COMPLETED("N");

        companion object {
            fun fromValue(value: String): ChallengeCompletionIndicator {
                // Only "Y" yields COMPLETED, so every other code, including "y", is treated as
                // NOT_COMPLETED.
                return entries.find { it.value == value } ?: NOT_COMPLETED
            }
        }
    }
}
