/*
 * Maps a card brand to its allowed card-number and CVC lengths, with a fallback range for when no
 * brand is known. fromCardBrand is the entry point: a null brand goes to createDefault, and every
 * other brand gets fixed minimum and maximum digit counts. CardNumberLength also works out
 * formatted lengths from those counts by adding one character per group of four digits, except
 * after a final complete group, so 16 digits give 19 and 15 give 18.
 */
package com.melnetor.checkout.models

/**
 * Represents detailed information about a card brand
 */
data class CardBrandInfo(
    val brand: CardBrand?,
    val cardNumber: CardNumberLength,
    val cvc: CvcLength
) {
    
    /**
     * Card number length requirements
     */
    data class CardNumberLength(
        val minLength: Int,
        val maxLength: Int,
        val minFormattedLength: Int = minLength/4 + minLength - (if(minLength%4 == 0) 1 else 0),
        val maxFormattedLength: Int = maxLength/4 + maxLength - (if(maxLength%4 == 0) 1 else 0)
    )
    
    /**
     * CVC length requirements
     */
    data class CvcLength(
        val minLength: Int,
        val maxLength: Int
    )
    
    companion object {
        /**
         * Creates default card brand info for unknown/unsupported cards
         */
        fun createDefault(): CardBrandInfo {
            // The unknown-brand range of 16 to 19 digits gives formatted lengths of 19 and 23.
            return CardBrandInfo(
                brand = null,
                cardNumber = CardNumberLength(
                    minLength = 16,
                    maxLength = 19
                ),
                cvc = CvcLength(
                    minLength = 3,
                    maxLength = 3
                )
            )
        }
        
        /**
         * Creates card brand info for a specific card brand
         */
        fun fromCardBrand(cardBrand: CardBrand?): CardBrandInfo {
            // The when covers every CardBrand value plus null, so adding a brand stops compilation
            // until it gets a branch here.
            return when (cardBrand) {
                null -> createDefault()
                
                // VISA's 13 to 16 digits give formatted lengths of 16 and 19.
                CardBrand.VISA -> CardBrandInfo(
                    brand = cardBrand,
                    cardNumber = CardNumberLength(13, 16),
                    cvc = CvcLength(3, 3)
                )
                
                CardBrand.MASTERCARD -> CardBrandInfo(
                    brand = cardBrand,
                    cardNumber = CardNumberLength(16, 16),
                    cvc = CvcLength(3, 3)
                )
                
                // AMEX is the only brand with a 4-digit CVC, and its 15 digits format to 18
                // characters.
                CardBrand.AMEX -> CardBrandInfo(
                    brand = cardBrand,
                    cardNumber = CardNumberLength(15, 15),
                    cvc = CvcLength(4, 4)
                )

                CardBrand.DISCOVER -> CardBrandInfo(
                    brand = cardBrand,
                    cardNumber = CardNumberLength(16, 19),
                    cvc = CvcLength(3, 3)
                )
                
                // The 14-digit minimum formats to 17 characters, since 14/4 is 3 and 14 is not a
                // multiple of four.
                CardBrand.DINERS -> CardBrandInfo(
                    brand = cardBrand,
                    cardNumber = CardNumberLength(14, 19),
                    cvc = CvcLength(3, 3)
                )
                
                CardBrand.JCB -> CardBrandInfo(
                    brand = cardBrand,
                    cardNumber = CardNumberLength(16, 19),
                    cvc = CvcLength(3, 3)
                )
                
                CardBrand.UNION_PAY -> CardBrandInfo(
                    brand = cardBrand,
                    cardNumber = CardNumberLength(16, 19),
                    cvc = CvcLength(3, 3)
                )
            }
        }
    }
}
