/*
 * Sealed root of link-account outcomes, extended by success, failed and provider-error cases.
 */
package com.melnetor.checkout.services.models.aeropay

sealed class AeropayLinkAccountResponse
