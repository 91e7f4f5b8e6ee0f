/*
 * Turns the NetworkResult of the retrieve, delete and update token calls into calls on
 * CardOnFileComponentConfig callbacks, or into messages for the caller's lambdas. When the
 * matching config callback is set, it receives a typed response object. In that case the caller's
 * success lambda gets null and the caller's error lambda is not called. Otherwise the caller gets
 * the config's custom message or a default string. The class holds no state.
 */
package com.melnetor.checkout.components.cardonfile.business

import com.melnetor.checkout.components.cardonfile.CardOnFileComponentConfig
import com.melnetor.checkout.components.cardonfile.CardOnFileStrings
import com.melnetor.checkout.models.CardToken
import com.melnetor.checkout.services.models.cardtoken.DeleteCardTokenResponse
import com.melnetor.checkout.services.models.cardtoken.DeleteCardTokenResponseFailed
import com.melnetor.checkout.services.models.cardtoken.DeleteCardTokenResponseSuccess
import com.melnetor.checkout.services.models.cardtoken.RetrieveCardTokensResponseFailed
import com.melnetor.checkout.services.models.cardtoken.UpdateCardTokenResponse
import com.melnetor.checkout.services.models.cardtoken.UpdateCardTokenResponseFailed
import com.melnetor.checkout.services.models.cardtoken.UpdateCardTokenResponseSuccess
import com.melnetor.checkout.services.network.NetworkResult

/**
 * Handles result mapping and callback invocation for token operations.
 */
class TokenResultHandler {
    /**
     * Handles the result of retrieve tokens operation.
     */
    fun handleRetrieveResult(
        result: NetworkResult<List<CardToken>>,
        config: CardOnFileComponentConfig,
        onSuccess: (List<CardToken>) -> Unit
    ) {
        // On error, onSuccess is never called; the error reaches only
        // config.onRetrieveTokensFailed, and nothing happens when that callback is null.
        when (result) {
            is NetworkResult.Success -> {
                onSuccess(result.data)
            }
            is NetworkResult.Error -> {
                // correlationId is always null and details always empty here, whatever the error
                // held; a null errorMessage becomes "Unknown error".
                config.onRetrieveTokensFailed?.invoke(
                    RetrieveCardTokensResponseFailed(
                        statusCode = result.statusCode,
                        correlationId = null,
                        details = emptyList(),
                        errorCode = result.errorCode,
                        errorReason = result.errorMessage ?: "Unknown error"
                    )
                )
            }
        }
    }

    /**
     * Handles the result of delete token operation.
     */
    fun handleDeleteResult(
        result: NetworkResult<DeleteCardTokenResponse>,
        config: CardOnFileComponentConfig,
        onDeleteSuccess: (String?) -> Unit,
        onDeleteError: (String) -> Unit
    ) {
        when (result) {
            is NetworkResult.Success -> {
                // With a callback set, the caller still gets onDeleteSuccess, but with null in
                // place of a message.
                if (config.onDeleteTokenSuccess != null) {
                    // The status code is fixed at 204 rather than read from the result.
                    val successResponse = DeleteCardTokenResponseSuccess(
                        statusCode = 204
                    )
                    config.onDeleteTokenSuccess?.invoke(successResponse)
                    onDeleteSuccess(null)
                } else {
                    val message = config.deleteSuccessMessage ?: CardOnFileStrings.Notifications.DELETE_SUCCESS
                    onDeleteSuccess(message)
                }
            }
            is NetworkResult.Error -> {
                // Unlike the success branch, a configured callback here means onDeleteError is not
                // called at all.
                if (config.onDeleteTokenFailed != null) {
                    // details is always empty, while correlationId and errorMessage are taken from
                    // the network error.
                    val failedResponse = DeleteCardTokenResponseFailed(
                        statusCode = result.statusCode,
                        correlationId = result.correlationId,
                        details = emptyList(),
                        errorCode = result.errorCode,
                        errorReason = result.errorMessage
                    )
                    config.onDeleteTokenFailed?.invoke(failedResponse)
                } else {
                    // Uses the config's custom message if it has one, otherwise the default delete
                    // error text.
                    val errorMessage = config.deleteErrorMessage ?: CardOnFileStrings.Notifications.DELETE_ERROR
                    onDeleteError(errorMessage)
                }
            }
        }
    }

    /**
     * Handles the result of update token operation.
     */
    fun handleUpdateResult(
        result: NetworkResult<UpdateCardTokenResponse>,
        config: CardOnFileComponentConfig,
        onUpdateSuccess: (String?) -> Unit,
        onUpdateError: (String) -> Unit
    ) {
        when (result) {
            is NetworkResult.Success -> {
                // A successful network call can still carry a Failure body, which is routed to the
                // failure callbacks below.
                when (val responseData = result.data) {
                    is UpdateCardTokenResponse.GatewaySuccess -> {
                        if (config.onUpdateTokenSuccess != null) {
                            // A gateway success leaves schemeTokenId null. Expiry strings are
                            // parsed with toIntOrNull, so "07" becomes 7 and blank or non-numeric
                            // text becomes null.
                            val successResponse = UpdateCardTokenResponseSuccess(
                                gatewayTokenId = responseData.gatewayTokenId,
                                schemeTokenId = null,
                                cardExpiryMonth = responseData.cardExpiryMonth.toIntOrNull(),
                                cardExpiryYear = responseData.cardExpiryYear.toIntOrNull()
                            )
                            config.onUpdateTokenSuccess?.invoke(successResponse)
                            onUpdateSuccess(null)
                        } else {
                            val message = config.updateSuccessMessage ?: CardOnFileStrings.Notifications.UPDATE_SUCCESS
                            onUpdateSuccess(message)
                        }
                    }
                    is UpdateCardTokenResponse.SchemeSuccess -> {
                        if (config.onUpdateTokenSuccess != null) {
                            // Mirrors the gateway branch but sets schemeTokenId and leaves
                            // gatewayTokenId null.
                            val successResponse = UpdateCardTokenResponseSuccess(
                                gatewayTokenId = null,
                                schemeTokenId = responseData.schemeTokenId,
                                cardExpiryMonth = responseData.cardExpiryMonth.toIntOrNull(),
                                cardExpiryYear = responseData.cardExpiryYear.toIntOrNull()
                            )
                            config.onUpdateTokenSuccess?.invoke(successResponse)
                            onUpdateSuccess(null)
                        } else {
                            val message = config.updateSuccessMessage ?: CardOnFileStrings.Notifications.UPDATE_SUCCESS
                            onUpdateSuccess(message)
                        }
                    }
                    is UpdateCardTokenResponse.Failure -> {
                        // Each detail entry is turned into text with toString, and null details
                        // become an empty list.
                        if (config.onUpdateTokenFailed != null) {
                            val failedResponse = UpdateCardTokenResponseFailed(
                                statusCode = responseData.statusCode,
                                correlationId = responseData.correlationId,
                                details = responseData.details?.map { it.toString() } ?: emptyList(),
                                errorCode = responseData.errorCode,
                                errorReason = responseData.errorReason
                            )
                            config.onUpdateTokenFailed?.invoke(failedResponse)
                        } else {
                            val errorMessage = config.updateErrorMessage ?: CardOnFileStrings.Notifications.UPDATE_ERROR
                            onUpdateError(errorMessage)
                        }
                    }
                }
            }
            is NetworkResult.Error -> {
                // Transport-level error: unlike the delete path, details here are passed through
                // from the result rather than replaced with an empty list.
                if (config.onUpdateTokenFailed != null) {
                    // Handle NetworkResult.Error
                    val failedResponse = UpdateCardTokenResponseFailed(
                        statusCode = result.statusCode,
                        correlationId = result.correlationId,
                        details = result.details,
                        errorCode = result.errorCode,
                        errorReason = result.errorMessage
                    )
                    config.onUpdateTokenFailed?.invoke(failedResponse)
                } else {
                    val errorMessage = config.updateErrorMessage ?: CardOnFileStrings.Notifications.UPDATE_ERROR
                    onUpdateError(errorMessage)
                }
            }
        }
    }
}
