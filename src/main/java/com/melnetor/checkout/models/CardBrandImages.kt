package com.melnetor.checkout.models

import com.melnetor.checkout.R

/**
 * Represents the image resources for different card brands
 */
data class CardBrandImages(
    val visaResource: Int = R.drawable.ic_visa_card,
    val mastercardResource: Int = R.drawable.ic_mastercard,
    val amexResource: Int = R.drawable.ic_amex_card,
    val dinersResource: Int = R.drawable.ic_diners_card,
    val discoverResource: Int = R.drawable.ic_discover_card,
    val jcbResource: Int = R.drawable.ic_jcb_card,
    val unionPayResource: Int = R.drawable.ic_unionpay_card
) {
    
    /**
     * Gets the drawable resource for a specific card brand
     */
    fun getResourceForBrand(cardBrand: CardBrand): Int {
        // The when has no else branch, so a new CardBrand constant will not compile until it is
        // mapped to a drawable here.
        return when (cardBrand) {
            CardBrand.VISA -> visaResource
            CardBrand.MASTERCARD -> mastercardResource
            CardBrand.AMEX -> amexResource
            CardBrand.DINERS -> dinersResource
            CardBrand.DISCOVER -> discoverResource
            CardBrand.JCB -> jcbResource
            CardBrand.UNION_PAY -> unionPayResource
        }
    }
    
    companion object {
        /**
         * Creates a CardBrandImages with the default drawable resources
         */
        fun createDefault(): CardBrandImages {
            // Same as calling the constructor with no arguments; every brand keeps its bundled
            // default drawable.
            return CardBrandImages()
        }
    }
}
