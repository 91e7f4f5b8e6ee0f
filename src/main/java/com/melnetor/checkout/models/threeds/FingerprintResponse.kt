/*
 * Holds a fingerprint step's success flag and authentication id, plus optional error and
 * completion-event details.
 */
package com.melnetor.checkout.models.threeds

data class FingerprintResponse(
    val isSuccess: Boolean,
    val authenticationId: String,
    val errorMessage: String? = null,
    val errorCode: String? = null,
    val completionEventName: String? = null,
)
