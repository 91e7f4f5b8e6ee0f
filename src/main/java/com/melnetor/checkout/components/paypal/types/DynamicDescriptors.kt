/*
 * Carries one optional card acceptor name, which stays null when absent.
 */
package com.melnetor.checkout.components.paypal.types

data class DynamicDescriptors(
    val cardAcceptorName: String?
)
