/*
 * Holds the suspend operations an Aerosync bank-linking screen calls to load accounts, fetch
 * aggregator credentials for a bank and link an account, plus a non-suspending error handler.
 */
package com.melnetor.checkout.components.aeropaybutton.types

import com.melnetor.checkout.services.models.aeropay.AeropayAggregatorCredentials
import com.melnetor.checkout.services.models.aeropay.AeropayBankAccount

data class AerosyncScreenCallbacks(
    val loadBankAccounts: suspend () -> AeropayResult<List<AeropayBankAccount>>,
    val getAggregatorCredentials: suspend (bankId: String) -> AeropayResult<AeropayAggregatorCredentials>,
    val handleLinkAccount: suspend (aggregatorMetadata: String, stage: String) -> AeropayResult<AeropayBankAccount>,
    val handleAerosyncError: (Any) -> Unit,
)
