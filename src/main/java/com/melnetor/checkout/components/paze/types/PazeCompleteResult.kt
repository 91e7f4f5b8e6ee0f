package com.melnetor.checkout.components.paze.types

import com.melnetor.checkout.services.models.paze.PazeDecryptTokenResponseSuccess

/**
 * Result of completing a Paze interaction.
 */
data class PazeCompleteResult(
  val completeDecodedResponse: PazeCompleteDecoded? = null,
  val decryptedPayload: PazeDecryptTokenResponseSuccess? = null,
)
