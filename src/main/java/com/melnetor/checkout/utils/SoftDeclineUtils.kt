package com.melnetor.checkout.utils

// Provider response codes treated as soft declines
private val SOFT_DECLINE_CODES = setOf(
    "130",
    "1A",
    "65",
    "76",
    "INSERT CARD",
    "3DS2 AUTH REQ",
    "ACQ SOFT DEC 1",
    "ACQ SOFT DEC 2",
    "ACQ SOFT DEC 3"
)

fun hasSoftDecline(stateDataCode: String?, providerResponseCode: String?): Boolean {
    // A present state data code decides alone: only CRD180 is a soft decline
    if (!stateDataCode.isNullOrEmpty()) {
        // An empty state data code counts as absent, so the provider code is used instead.
        return stateDataCode == "CRD180"
    }
    
    // Otherwise check the provider response code
    val responseCode = providerResponseCode ?: ""
    // Exact, case-sensitive match, so "insert card" is not a soft decline. A null code never
    // matches.
    return responseCode in SOFT_DECLINE_CODES
}
