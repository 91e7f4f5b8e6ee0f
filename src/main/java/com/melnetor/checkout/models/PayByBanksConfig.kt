package com.melnetor.checkout.models

/**
 * A class containing the configuration needed by some pay by bank options.
 *
 * @param aeropay the Aeropay configuration.
 */
data class PayByBanksConfig(
        val aeropay: AeropayFundingConfig? = null
)
