/*
 * Same fields as the authorised result, but the state is fixed to "Captured".
 */
package com.melnetor.checkout.models

data
class CapturedSubmitResult
constructor(
    var providerResponse: ProviderResponse,
    var fundingData: FundingData
) : BaseStatusCode200SubmitResult("Captured")
