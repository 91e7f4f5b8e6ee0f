/*
 * Holds the two environment base URLs and the relative endpoint paths, written without a leading
 * slash. Fixed endpoints are constants, while endpoints that embed identifiers are built by
 * functions that drop the arguments into string templates as given, with no URL encoding.
 */
package com.melnetor.checkout.services.network.constants

object ApiConstants {

    /**
     * Neither base URL ends with a slash and no path starts with one, so the code joining them has
     * to supply the separator.
     */
    val BASE_URL_TEST: String = "https://api-services.test.checkout.example"

    val BASE_URL_LIVE: String = "https://api-services.checkout.example"

    object Paths {
        /**
         * Transactions endpoint
         */
        const val TRANSACTIONS = "transactions"

        /**
         * 3D Secure authentication endpoints
         */
        const val INTEGRATED_AUTHENTICATIONS = "threedsecure/integrated/authentications"
        /**
         * Bare prefix shared with INTEGRATED_AUTHENTICATIONS and browserAuthenticationPath.
         */
        const val THREEDSECURE_PATH = "threedsecure"

        /**
         * Merchant setup registry active services endpoint
         */
        const val ACTIVE_SERVICES = "merchant-setup-registry/active-services"

       /**
        * Merchant Setup endpoints
        */
        const val MERCHANT_SETUP = "merchant-setup/merchant"

        /**
         * Check if Kount is enabled
         */
        const val IS_KOUNT_ENABLED = "merchant-setup-registry/is-kount-enabled"

        /**
         * Bin Recognition endpoints
         */
        const val BIN_RANGE_LOOKUP = "bin-recognition/bin-range-lookup"

        /**
         * Paze wallet endpoints
         */
         const val PAZE_CREATE_SESSION = "paze/create-session"
         const val PAZE_COMPLETE_SESSION = "paze/complete-session"
        const val PAZE_DECRYPT_TOKEN = "paze/decrypt-token"

        /**
         * Placeholder authentication id
         */
        const val DEFAULT_AUTHENTICATION_ID = "00000000-0000-0000-0000-000000000000"
        /**
         * Nests under INTEGRATED_AUTHENTICATIONS; for example, id abc gives
         * threedsecure/integrated/authentications/abc/browser-authentication.
         */
        fun browserAuthenticationPath(authenticationId: String) = "threedsecure/integrated/authentications/$authenticationId/browser-authentication"

        fun retrieveCardTokensPath(ownerType: String, ownerId: String, shopperId: String, panType: String? = null): String {
            val basePath = "token-vault/$ownerType/$ownerId/merchant-shoppers/$shopperId/active-tokens"
            // The query is added only when panType is non-null; for example, panType CREDIT gives
            // token-vault/{ownerType}/{ownerId}/merchant-shoppers/{shopperId}/active-tokens?PanType=CREDIT.
            return if (panType != null) "$basePath?PanType=$panType" else basePath
        }

        fun tokenizeCardPath(ownerType: String, ownerId: String): String {
            // Same owner prefix as the other token-vault paths, but there is no card type or
            // shopper segment.
            return "token-vault/$ownerType/$ownerId/vaults/gateway-tokens"
        }

        fun deleteCardTokenPath(ownerType: String, ownerId: String, shopperId: String,cardType: String,tokenId: String) :String {
            // cardType forms the vault segment, so card gives vaults/card-tokens/{tokenId}, and
            // shopperId comes last, after user-consents, unlike the retrieve path where it
            // precedes active-tokens.
            return "token-vault/$ownerType/$ownerId/vaults/$cardType-tokens/$tokenId/user-consents/$shopperId"
        }

        fun updateCardTokenPath(ownerType: String, ownerId: String, cardType: String, tokenId: String): String {
            // Shares the vault and token segments with deleteCardTokenPath but ends at card-data
            // instead of a shopper consent.
            return "token-vault/$ownerType/$ownerId/vaults/$cardType-tokens/$tokenId/card-data"
        }

        fun getPaypalUserIdTokenPath(shopperId: String) =
            "paypal/merchant-shoppers/$shopperId/userid-token"

        /**
         * Takes no arguments, so it always returns the same path.
         */
        fun getPayoutUserInfoPath(): String {
            return "paypal/payout-userinfo"
        }
        fun googlePayDecryptAndTokenVaultPath(ownerType: String, ownerId: String): String {
            return "googlepay/$ownerType/$ownerId/decrypt-and-token-vault"
        }

        /**
         * The id sits directly under sdk, outside the threedsecure prefix used by the other
         * authentication paths.
         */
        fun getUnityAuthenticationStrategyPath(authenticationId: String): String {
            return "sdk/$authenticationId/authentication-evaluation"
        }
    }


}
