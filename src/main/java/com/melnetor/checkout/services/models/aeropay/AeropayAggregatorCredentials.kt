/*
 * Groups a fastlink URL, token and username as aggregator credential values.
 */
package com.melnetor.checkout.services.models.aeropay

data class AeropayAggregatorCredentials(

    val fastlinkURL: String,
    val token: String,
    val username: String

)
