package com.melnetor.checkout.services.models.binrangelookup

import com.google.gson.annotations.SerializedName

/**
 * Class that will be used to send the request for BIN Lookup
 */
data class BinRangeLookupRequest(
    // Card number used for the lookup
    @SerializedName("primaryAccountNumber")
    val primaryAccountNumber: String
)
