/*
 * Sealed root of aggregator credential results, so when expressions can match its subtypes
 * exhaustively.
 */
package com.melnetor.checkout.services.models.aeropay

sealed class AeropayAggregatorCredentialsResponse {
}
