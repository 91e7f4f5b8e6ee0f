package com.melnetor.checkout.services.models.aeropay

/**
 * Success carries only the bank info, with no state or error fields.
 */
data class AeropayLinkAccountResponseSuccess(
    val userBankInfo: AeropayUserBankInfo
) : AeropayLinkAccountResponse()
