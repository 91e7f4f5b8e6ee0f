// Stand-in for the Aerosync bank-link SDK (com.aerosync.bank_link_sdk), which is not served here:
// only the members the SDK calls.
package com.aerosync.bank_link_sdk

/**
 * The linked bank: the connection to hand to the backend, plus the optional client name and
 * AeroPass user uuid.
 */
data class PayloadSuccessType(
    val connectionId: String,
    val clientName: String? = null,
    val aeroPassUserUuid: String? = null,
)
