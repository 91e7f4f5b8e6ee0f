/*
 * Holds two optional token identifiers, both null unless the caller sets them.
 */
package com.melnetor.checkout.components.cardsubmit.types

data class PreAuthorisationData (
    val gatewayTokenId: String? = null,
    val schemeTokenId: String? = null
)
