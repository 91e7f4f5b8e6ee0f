package com.melnetor.checkout.services.models.aeropay

/**
 * Base class for Aeropay bank account responses.
 */
sealed class AeropayBankAccountsResponse
