package com.melnetor.checkout.services.models.aeropay

/**
 * Account holder data
 */
data class AeropayAccountHolderInfo(

    val name: AeropayAccountHolderName
    ) {
}
