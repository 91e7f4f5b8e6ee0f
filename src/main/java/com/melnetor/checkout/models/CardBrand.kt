/*
 * Lists the supported card brands, each with a display name and a lowercase code, and maps each
 * brand to an icon drawable. A brand is found either from a card number, through CardUtils
 * detection, or from a loose code string that accepts several aliases per brand. The
 * getDisplayName helper reads the display name from a given brand.
 */
package com.melnetor.checkout.models

import com.melnetor.checkout.R
import com.melnetor.checkout.utils.CardUtils

/** Enum representing supported card brands */
enum class CardBrand(val displayName: String, val code: String) {
    VISA("Visa", "visa"),
    MASTERCARD("Mastercard", "mastercard"),
    AMEX("American Express", "amex"),
    JCB("JCB", "jcb"),
    DINERS("Diners Club", "diners"),
    DISCOVER("Discover", "discover"),
    UNION_PAY("UnionPay", "unionpay");

    /** Get the drawable resource ID for the card brand icon */
    fun getDrawableResource(useTransparentCardBrandImage : Boolean): Int {
        // The when covers every constant with no else branch, so adding a brand without an icon
        // branch fails to compile; the flag picks the transparent drawable variant.
        return when (this) {
            VISA -> if(useTransparentCardBrandImage) R.drawable.ic_visa_card_transparent else R.drawable.ic_visa_card
            MASTERCARD -> if(useTransparentCardBrandImage) R.drawable.ic_mastercard_transparent else R.drawable.ic_mastercard_card
            AMEX -> if(useTransparentCardBrandImage) R.drawable.ic_amex_card_transparent else R.drawable.ic_amex_card
            JCB -> if(useTransparentCardBrandImage) R.drawable.ic_jcb_card_transparent else R.drawable.ic_jcb_card
            DINERS -> if(useTransparentCardBrandImage) R.drawable.ic_diners_card_transparent else R.drawable.ic_diners_card
            DISCOVER -> if(useTransparentCardBrandImage) R.drawable.ic_discover_card_transparent else R.drawable.ic_discover_card
            UNION_PAY -> if(useTransparentCardBrandImage) R.drawable.ic_unionpay_card_transparent else R.drawable.ic_unionpay_card
        }
    }

    companion object {
        /**
         * Detect the card brand from a card number
         */
        fun fromString(cardNumber: String): CardBrand? {
            // Takes a card number rather than a brand code, and returns whatever CardUtils yields,
            // including null.
            return CardUtils.detectCardBrand(cardNumber)
        }

        /**
         * Convert a string representation to CardBrand enum
         */
        fun fromCode(code: String?): CardBrand? {
            // Null, empty and whitespace-only input return null before any lowercasing.
            if (code.isNullOrBlank()) return null

            // Matching ignores case but is otherwise exact: "AMEX" and "American_Express" both
            // give AMEX, while input with surrounding spaces such as " visa" falls to else and
            // returns null.
            return when (code.lowercase()) {
                "visa" -> VISA
                "mastercard", "mc" -> MASTERCARD
                "amex", "american express", "americanexpress", "american_express" -> AMEX
                "jcb" -> JCB
                "diners", "diners club", "diners_club" -> DINERS
                "discover" -> DISCOVER
                "unionpay", "union_pay" -> UNION_PAY
                else -> null
            }
        }

        /**
         * Same as reading brand.displayName directly, so AMEX gives "American Express".
         */
        fun getDisplayName(brand : CardBrand) = brand.displayName
    }
}
