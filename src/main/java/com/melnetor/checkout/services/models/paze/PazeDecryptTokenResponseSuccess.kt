/*
 * Successful decryption result: shopper and funding data are required, but the billing address may
 * be null, which is its default.
 */
package com.melnetor.checkout.services.models.paze

data class PazeDecryptTokenResponseSuccess(
    val shopper: PazeDecryptTokenShopper,
    val billingAddress: PazeDecryptTokenBillingAddress? = null,
    val fundingData: PazeDecryptTokenFundingData
) : PazeDecryptTokenResponse()
