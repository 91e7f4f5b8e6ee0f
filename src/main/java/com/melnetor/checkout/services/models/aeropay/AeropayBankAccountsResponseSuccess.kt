/*
 * Success variant of the bank-accounts response, carrying a state string and the account list.
 */
package com.melnetor.checkout.services.models.aeropay

data class AeropayBankAccountsResponseSuccess(
    val state: String,
    val bankAccounts: List<AeropayBankAccount>
) : AeropayBankAccountsResponse()
