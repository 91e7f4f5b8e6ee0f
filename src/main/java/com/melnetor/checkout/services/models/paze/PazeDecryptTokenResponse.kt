/*
 * Sealed base for decryption results; its subclasses must be declared in this package and module.
 */
package com.melnetor.checkout.services.models.paze

sealed class PazeDecryptTokenResponse
