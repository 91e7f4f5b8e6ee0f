package app.threeds.auth

/**
 * Carries the five merchant and challenge settings shared by both authentication payloads.
 */
data class InitiateRequestData(
    val merchantCountryNumericCode: String,
    val merchantLegalName: String,
    val challengeWindowSize: String,
    val requestorChallengeIndicator: String,
    val challengeCallbackUrl: String
)
