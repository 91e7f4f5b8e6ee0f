/*
 * A refused submit result that passes "Refused" to its base and keeps mutable state, provider and
 * funding data.
 */
package com.melnetor.checkout.models

data class RefusedSubmitResult(
	var stateData: StateData,
	var providerResponse: ProviderResponse? = null,
	var fundingData: FundingData? = null,
) : BaseStatusCode200SubmitResult("Refused")
