package com.melnetor.checkout.services.models.aeropay

/**
 * Represents an error response.
 */
data class AeropayCreateUserResponseProviderError(
  override val state: String,
  override val stateData: AeropayProviderStateData,
  override val providerResponse: AeropayProviderResponse? = null
) : AeropayCreateUserResponse(), AeropayProviderErrorResponse { }
