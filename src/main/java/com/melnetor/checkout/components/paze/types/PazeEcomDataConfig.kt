/*
 * Optional order details, each defaulting to null so callers set only the facts they know.
 */
package com.melnetor.checkout.components.paze.types

data class PazeEcomDataConfig(
    val cartContainsGiftCard: Boolean? = null,
    val orderForPickup: Boolean? = null,
    val orderQuantity: String? = null,
    val orderHighestCost: String? = null,
    val finalShippingAddress: PazeAddressConfig? = null,
)
