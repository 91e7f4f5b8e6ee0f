/*
 * A mutable holder of optional 3-D Secure fields; all seven start as null, and data-class equality
 * compares every one of them.
 */
package com.melnetor.checkout.components.cardsubmit.models

data class ThreeDSData(
    var authenticationId: String? = null,
    var transactionId: String? = null,
    var cavv: String? = null,
    var eci: String? = null,
    var dsTransactionId: String? = null,
    var threeDSecureVersion: String? = null,
    var threeDSecureStatus: String? = null
)
