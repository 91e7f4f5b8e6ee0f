package com.melnetor.checkout.services.models.transaction.responses

import com.google.gson.annotations.SerializedName

/**
 * Base class for all transaction responses
 *
 * Implementation:
 * - Provides common state field
 */
open class BaseTransactionResponse(
    @SerializedName("state")
    open val state: String
)
