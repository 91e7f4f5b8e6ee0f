/*
 * Models the shopper section of the request: an email, account history indicators and up to three
 * phone numbers, nested as Gson-mapped types whose properties all default to null.
 */
package com.melnetor.checkout.services.unityServices.types.payloads.threeDsAuthentications.initiateIntegratedAuthenticationRequests

import com.google.gson.annotations.SerializedName

/**
 * The three phone properties share one Phone type, so each number is sent as a country code plus a
 * subscriber number.
 */
data class Shopper(
    @SerializedName(value = "email")
    val email: String? = null,
    @SerializedName(value = "accountInfo")
    val accountInfo: AccountInfo? = null,
    @SerializedName(value = "homePhone")
    val homePhone: Phone? = null,
    @SerializedName(value = "mobilePhone")
    val mobilePhone: Phone? = null,
    @SerializedName(value = "workPhone")
    val workPhone: Phone? = null
) {
    /**
     * Dates and indicators pass through as plain strings, and no format is checked here.
     */
    data class AccountInfo(
        @SerializedName(value = "accountAgeIndicator")
        val accountAgeIndicator: String? = null,
        @SerializedName(value = "accountChangeIndicator")
        val accountChangeIndicator: String? = null,
        @SerializedName(value = "accountCreationDate")
        val accountCreationDate: String? = null,
        @SerializedName(value = "passwordChangeIndicator")
        val passwordChangeIndicator: String? = null,
        @SerializedName(value = "passwordChangeDate")
        val passwordChangeDate: String? = null,
    )

    /**
     * Both parts are strings, so leading zeros in either one survive serialization.
     */
    data class Phone(
        @SerializedName(value = "countryCode")
        val countryCode: String? = null,
        @SerializedName(value = "subscriberNumber")
        val subscriberNumber: String? = null
    )
}
