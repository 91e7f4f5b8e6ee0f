/*
 * Holds the message and code for one failed validation.
 */
package com.melnetor.checkout.components.cardsubmit.exceptions

data class ValidationFieldError(
    val message: String,
    val code: String,
)
