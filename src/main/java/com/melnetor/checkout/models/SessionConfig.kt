package com.melnetor.checkout.models

/**
 * SDK configuration for checkout sessions.
 *
 * @property sessionId The session ID
 * @property hmacKey The HMAC key for secure communication
 * @property data The session data string
 * @property encryptionKey The encryption key for secure communication
 * @property locale Locale for localization (e.g., "en", "de")
 * @property allowedFundingTypes Payment types that should be initialized for this session.
 * @property restrictions Payment type restrictions for this session (e.g. card owner type, funding
 * source).
 */
data class SessionConfig(
    val sessionId: String,
    val hmacKey: String,
    val data: String,
    val encryptionKey: String,
    val locale: String,
    val allowedFundingTypes: AllowedFundingTypes? = null,
    val restrictions: Restrictions? = null
)
