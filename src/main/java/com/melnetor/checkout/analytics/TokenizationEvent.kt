package com.melnetor.checkout.analytics

/**
 * Analytics event for tokenization
 * @param status Message with information about the tokenization
 * @param sessionId Session id linked to the tokenization
 * @param tokenId Id of the token
 */
internal data class TokenizationEvent(
    val status: String,
    val sessionId: String,
    val tokenId: String?,
) : UnityAnalyticsEvent() {
    override val type: String = "TOKENIZATION"

    /**
     * Keys are the property names, so renaming a property renames its key; a null tokenId is kept.
     */
    override val data: Map<String, Any?> = listOf(
        this::status,
        this::sessionId,
        this::tokenId,
    ).associate { it.name to it.get() }
}
