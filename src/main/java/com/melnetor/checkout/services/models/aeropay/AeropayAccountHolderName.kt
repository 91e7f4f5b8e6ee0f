package com.melnetor.checkout.services.models.aeropay

/**
 * Account holder name
 */
data class AeropayAccountHolderName(
    val fullName: String
) {

}
