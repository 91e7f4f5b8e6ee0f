/*
 * Carries the request body for starting a 3DS browser authentication and the factory that
 * validates it. Callers build BrowserData and the optional Shopper and Recurring parts, then pass
 * them to create, which checks the fields one at a time through CardValidator, StringUtils, the
 * ChallengeWindowSize entries and a strict date parser. Only then does it build the request. Gson
 * writes each property under its SerializedName key, so the JSON uses the capitalised keys
 * "BrowserData" and "Shopper", and timeZone goes out as "timeZoneOffsetInMinutes".
 */
package com.melnetor.checkout.services.models.authentication

import com.google.gson.annotations.SerializedName
import com.melnetor.checkout.components.threeds.ChallengeWindowSize
import com.melnetor.checkout.services.exceptions.validation.AcceptHeaderEmptyException
import com.melnetor.checkout.services.exceptions.validation.ChallengeCallbackUrlEmptyException
import com.melnetor.checkout.services.exceptions.validation.ChallengeWindowSizeInvalidException
import com.melnetor.checkout.services.exceptions.validation.CountryNumericCodeInvalidException
import com.melnetor.checkout.services.exceptions.validation.EmailInvalidException
import com.melnetor.checkout.services.exceptions.validation.IpAddressInvalidException
import com.melnetor.checkout.services.exceptions.validation.LanguageInvalidException
import com.melnetor.checkout.services.exceptions.validation.MerchantLegalNameInvalidException
import com.melnetor.checkout.services.exceptions.validation.RecurringExpirationDateInvalidException
import com.melnetor.checkout.services.exceptions.validation.RecurringFrequencyInDaysInvalidException
import com.melnetor.checkout.services.exceptions.validation.ScreenHeightInvalidException
import com.melnetor.checkout.services.exceptions.validation.ScreenWidthInvalidException
import com.melnetor.checkout.utils.StringUtils
import com.melnetor.checkout.validators.CardValidator
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Request model for initiate (browser) authentication. The constructor checks nothing;
 * [create] validates every field first and throws the matching InitiateAuthenticationException.
 */
data class InitiateAuthenticationRequest(
    @SerializedName("merchantCountryNumericCode")
    val merchantCountryNumericCode: String,

    @SerializedName("merchantLegalName")
    val merchantLegalName: String,

    @SerializedName("challengeWindowSize")
    val challengeWindowSize: String,

    @SerializedName("requestorChallengeIndicator")
    val requestorChallengeIndicator: String,

    @SerializedName("challengeCallbackUrl")
    val challengeCallbackUrl: String,

    @SerializedName("BrowserData")
    val browserData: BrowserData,

    @SerializedName("Shopper")
    val shopper: Shopper? = null,

    @SerializedName("recurring")
    val recurring: Recurring? = null
) {
    /**
     * The shopper's browser as the 3DS server needs it. The parameters are in alphabetical order,
     * and the numbers are kept as strings.
     */
    data class BrowserData(
        @SerializedName("acceptHeader")
        val acceptHeader: String,

        @SerializedName("colorDepth")
        val colorDepth: String,

        @SerializedName("ipAddress")
        val ipAddress: String,

        @SerializedName("javaEnabled")
        val javaEnabled: Boolean,

        @SerializedName("javaScriptEnabled")
        val javaScriptEnabled: Boolean,

        @SerializedName("language")
        val language: String,

        @SerializedName("screenHeight")
        val screenHeight: String,

        @SerializedName("screenWidth")
        val screenWidth: String,

        @SerializedName("timeZoneOffsetInMinutes")
        val timeZone: String,

        @SerializedName("userAgent")
        val userAgent: String
    )

    /**
     * Every contact field is optional; only a present email is validated.
     */
    data class Shopper(
        @SerializedName("email")
        val email: String? = null,

        @SerializedName("homePhoneNumber")
        val homePhoneNumber: String? = null,

        @SerializedName("mobilePhoneNumber")
        val mobilePhoneNumber: String? = null,

        @SerializedName("workPhoneNumber")
        val workPhoneNumber: String? = null
    )

    /**
     * expirationDate is an ISO 8601 timestamp with milliseconds ("2030-01-31T00:00:00.000Z").
     * A frequency object with a null inDays stands for a frequency that was given but is not a
     * number, and fails validation.
     */
    data class Recurring(
        @SerializedName("expirationDate")
        val expirationDate: String? = null,

        @SerializedName("frequency")
        val frequency: Frequency? = null
    ) {
        /**
         * The smallest accepted inDays is 1. For example, 30 passes, while 0 or -5 makes create
         * throw RecurringFrequencyInDaysInvalidException.
         */
        data class Frequency(
            @SerializedName("inDays")
            val inDays: Int? = null
        )
    }

    companion object {
        /**
         * T and Z are quoted, so Z is matched as a literal letter and not as a zone. The text is
         * read in the parser's default time zone, and offsets such as "+01:00" do not match.
         */
        private const val EXPIRATION_DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"

        /**
         * Validates the values and builds the request. Checks run in error-code order
         * (SDK0409 to SDK0420, the IP address last); the first failure is thrown.
         */
        @Throws(
            CountryNumericCodeInvalidException::class,
            MerchantLegalNameInvalidException::class,
            ChallengeWindowSizeInvalidException::class,
            ChallengeCallbackUrlEmptyException::class,
            AcceptHeaderEmptyException::class,
            LanguageInvalidException::class,
            ScreenHeightInvalidException::class,
            ScreenWidthInvalidException::class,
            EmailInvalidException::class,
            RecurringExpirationDateInvalidException::class,
            RecurringFrequencyInDaysInvalidException::class,
            IpAddressInvalidException::class
        )
        /**
         * Every argument is stored as given, with nothing trimmed or normalised.
         * requestorChallengeIndicator goes into the request without any check.
         */
        fun create(
            merchantCountryNumericCode: String,
            merchantLegalName: String,
            challengeWindowSize: String,
            requestorChallengeIndicator: String,
            challengeCallbackUrl: String,
            browserData: BrowserData,
            shopperData: Shopper? = null,
            recurringData: Recurring? = null
        ): InitiateAuthenticationRequest {
            // Three digits, e.g. "840".
            if (!CardValidator.isValidCountryNumericCode(merchantCountryNumericCode)) {
                throw CountryNumericCodeInvalidException()
            }
            if (merchantLegalName.isBlank()) {
                // isBlank also counts whitespace, so a name of only spaces, such as "   ", is
                // rejected.
                throw MerchantLegalNameInvalidException()
            }
            // Only the codes "01" to "05" of ChallengeWindowSize are accepted.
            if (ChallengeWindowSize.entries.none { it.code == challengeWindowSize }) {
                // The match against each entry's code is exact, so "1" or " 01" is rejected even
                // though "01" is accepted.
                throw ChallengeWindowSizeInvalidException()
            }
            if (StringUtils.isNullOrBlank(challengeCallbackUrl)) {
                throw ChallengeCallbackUrlEmptyException()
            }
            if (!CardValidator.isValidAcceptHeader(browserData.acceptHeader)) {
                throw AcceptHeaderEmptyException()
            }
            if (!CardValidator.isValidLanguage(browserData.language)) {
                throw LanguageInvalidException()
            }
            // Screen sizes must be positive whole numbers.
            if (!CardValidator.isValidScreenHeight(browserData.screenHeight)) {
                throw ScreenHeightInvalidException()
            }
            if (!CardValidator.isValidScreenWidth(browserData.screenWidth)) {
                throw ScreenWidthInvalidException()
            }
            // The email is checked only when both shopperData and its email are non-null. A
            // shopper with only phone numbers passes, and the phone numbers are never validated
            // here.
            shopperData?.email?.let { email ->
                if (!CardValidator.isValidEmail(email)) {
                    throw EmailInvalidException()
                }
            }
            // An absent expirationDate is allowed. A present one must parse strictly with
            // EXPIRATION_DATE_PATTERN, or RecurringExpirationDateInvalidException is thrown.
            recurringData?.expirationDate?.let { expirationDate ->
                if (!isValidExpirationDate(expirationDate)) {
                    throw RecurringExpirationDateInvalidException()
                }
            }
            // A recurring block may leave out frequency entirely. A given frequency needs inDays
            // of at least 1; with inDays = 0, the test 0 < 1 holds and the exception is thrown.
            recurringData?.frequency?.let { frequency ->
                if (frequency.inDays == null || frequency.inDays < 1) {
                    throw RecurringFrequencyInDaysInvalidException()
                }
            }
            // The IP address is checked after everything else. With both a bad email and a bad IP
            // address, the caller receives EmailInvalidException and never sees the IP failure.
            if (!CardValidator.isValidIpAddress(browserData.ipAddress)) {
                throw IpAddressInvalidException()
            }

            // The request is built only after all checks pass. shopperData and recurringData are
            // stored under the property names shopper and recurring.
            return InitiateAuthenticationRequest(
                merchantCountryNumericCode = merchantCountryNumericCode,
                merchantLegalName = merchantLegalName,
                challengeWindowSize = challengeWindowSize,
                requestorChallengeIndicator = requestorChallengeIndicator,
                challengeCallbackUrl = challengeCallbackUrl,
                browserData = browserData,
                shopper = shopperData,
                recurring = recurringData
            )
        }

        /**
         * Returns true only when the strict parse yields a Date. A ParseException becomes false,
         * and other exception types are not caught here.
         */
        private fun isValidExpirationDate(expirationDate: String): Boolean {
            // A new formatter per call: SimpleDateFormat is not thread-safe. Strict parsing
            // rejects out-of-range parts such as month 13.
            val format = SimpleDateFormat(EXPIRATION_DATE_PATTERN, Locale.US).apply { isLenient = false }
            return try {
                format.parse(expirationDate) != null
            } catch (e: ParseException) {
                // For example, "2030-13-01T00:00:00.000Z" fails because non-lenient parsing
                // rejects month 13. "2030-01-31" fails because the time part is missing.
                false
            }
        }
    }
}
