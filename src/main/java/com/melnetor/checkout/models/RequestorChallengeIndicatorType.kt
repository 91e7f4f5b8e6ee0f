/*
 * Lists challenge preferences; Gson serializes each entry as its two-digit code through
 * @SerializedName, and the code property holds the same string.
 */
package com.melnetor.checkout.models

import com.google.gson.annotations.SerializedName

/**
 * Requestor Challenge Preference.
 */
enum class RequestorChallengeIndicatorType(val code: String) {
    @SerializedName("01") NO_PREFERENCE("01"),
    @SerializedName("02") NO_CHALLENGE_REQUESTED("02"),
    @SerializedName("03") CHALLENGE_REQUESTED_3DS_REQUESTOR_PREFERENCE("03"),
    @SerializedName("04") CHALLENGE_REQUESTED_MANDATE("04"),
    @SerializedName("05") NO_CHALLENGE_REQUESTED_TRA_PERFORMED("05"),
    /**
     * Codes jump from 05 to 10, so codes 06 through 09 match no entry here.
     */
    @SerializedName("10") NO_CHALLENGE_REQUESTED_LOW_VALUE_EXEMPTION("10")
}
