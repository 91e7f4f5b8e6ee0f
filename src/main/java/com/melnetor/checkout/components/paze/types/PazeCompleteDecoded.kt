package com.melnetor.checkout.components.paze.types

import com.google.gson.annotations.SerializedName

/**
 * Decoded payload of a completed Paze interaction.
 */
data class PazeCompleteDecoded(
  val payloadId: String?,
  val sessionId: String? = null,
  @SerializedName(value = "securedPayload", alternate = ["securePayload"])
  val securedPayload: String? = null,
)
