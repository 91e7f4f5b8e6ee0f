/*
 * Lists the authentication states that can be reported. The value of each constant mirrors its
 * Gson SerializedName, and toString returns value.
 */
package com.melnetor.checkout.services.unityServices.types

import com.google.gson.annotations.SerializedName

/**
 * State Type - What State of the authentication process is the merchant being informed of.
 */
enum class StateType(val value: String) {
    @SerializedName("PendingClientData")
    PENDING_CLIENT_DATA("PendingClientData"),

    @SerializedName("AuthenticationSuccessful")
    AUTHENTICATION_SUCCESSFUL("AuthenticationSuccessful"),

    @SerializedName("AuthenticationFailed")
    AUTHENTICATION_FAILED("AuthenticationFailed"),

    @SerializedName("AuthenticationRejected")
    AUTHENTICATION_REJECTED("AuthenticationRejected"),

    @SerializedName("AuthenticationError")
    AUTHENTICATION_ERROR("AuthenticationError"),

    @SerializedName("PendingCustomerChallenge")
    PENDING_CUSTOMER_CHALLENGE("PendingCustomerChallenge");

    override fun toString(): String = value

    companion object {
        /**
         * Maps a raw state string back to its constant, for example "AuthenticationFailed" to
         * AUTHENTICATION_FAILED.
         */
        fun fromString(value: String?): StateType? {
            // The match is exact and case-sensitive. A null input, or one with different casing
            // such as "authenticationfailed", returns null rather than throwing.
            return entries.find { it.value == value }
        }
    }
}
