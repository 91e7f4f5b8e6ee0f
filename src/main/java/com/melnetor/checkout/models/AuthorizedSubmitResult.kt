/*
 * Submit result carrying provider response and funding data, with its state fixed to "Authorised".
 */
package com.melnetor.checkout.models

data class AuthorizedSubmitResult
constructor(
    var providerResponse: ProviderResponse,
    var fundingData: FundingData
) : BaseStatusCode200SubmitResult("Authorised")
