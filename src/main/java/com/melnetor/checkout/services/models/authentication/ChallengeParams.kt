package com.melnetor.checkout.services.models.authentication

import com.google.gson.annotations.SerializedName

/**
 * 3D Secure challenge parameters.
 */
data class ChallengeParams(
    @SerializedName("threeDSServerTransID")
    val threeDSServerTransId: String? = null,

    @SerializedName("acsTransID")
    val acsTransId: String? = null,

    @SerializedName("messageVersion")
    val messageVersion: String? = null,

    @SerializedName("creq")
    val creq: String? = null,

    @SerializedName("threeDSMethodData")
    val threeDSMethodData: String? = null,
)
