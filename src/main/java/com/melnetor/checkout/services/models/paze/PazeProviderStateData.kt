/*
 * State code and message; Gson fills message from either a "message" or a "reason" JSON key.
 */
package com.melnetor.checkout.services.models.paze

import com.google.gson.annotations.SerializedName

data class PazeProviderStateData(
    val code: String,
    @SerializedName(value = "message", alternate = ["reason"])
    val message: String
)
