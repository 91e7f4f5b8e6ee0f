/*
 * Calls ValidationRegistry's validators directly with sample values and compares the error code
 * each one returns, where null means valid. The order of samples in each list shows which rule a
 * value trips.
 */
package com.melnetor.checkout.validation

import com.melnetor.checkout.models.CardBrand
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The validators the card fields take from ValidationRegistry: which rule fails first and the code it reports. */
class ValidationRegistryRulesTest {
    /**
     * Runs each value through validate and collects its errorCode, so the expected codes line up
     * one to one with the inputs.
     */
    private fun Validator.codes(vararg values: Any?) = values.map { validate(it).errorCode }

    @Test
    fun cardNumberAndCvcReportTheirCodes() {
        val number = ValidationRegistry.cardNumberValidator()
        // Empty input gives CN01, dashes CN02 and twelve digits CN03. The valid number with its
        // last digit changed gives CN06, while space-separated groups pass.
        assertEquals(
            listOf("CN01", "CN02", "CN03", "CN06", null),
            number.codes("", "4111-1111-1111-1111", "4111 1111 1111", "4111 1111 1111 1112", "4111 1111 1111 1111"),
        )
        assertEquals("Invalid card number", number.validate("4111111111111112").errorMessage)

        // Null counts as empty and gives CVC01, and a letter gives CVC03.
        assertEquals(listOf("CVC01", "CVC03", null), ValidationRegistry.cvcValidator().codes(null, "12a", "123"))
        val amex = ValidationRegistry.cvcValidator(brand = CardBrand.AMEX)
        // With the AMEX brand, three digits fail with CVC04 and four digits pass.
        assertEquals(listOf("CVC04", null), amex.codes("123", "1234"))
        assertEquals("Security code must be 4 digits for Amex cards", amex.validate("123").errorMessage)
    }

    @Test
    fun expiryDateRejectsFormatMonthAndPastDatesButKeepsTheCurrentMonth() {
        val now = Calendar.getInstance()
        // The current month is built at run time in MM/YY form, so the test keeps passing as the
        // date moves.
        val thisMonth = "%02d/%02d".format(now.get(Calendar.MONTH) + 1, now.get(Calendar.YEAR) % 100)
        val expiry = ValidationRegistry.expiryDateValidator()
        // "01/20" lies in the past and gives ED04, while the current month and the four-digit year
        // "12/2099" both pass.
        assertEquals(
            listOf("ED05", "ED03", "ED02", "ED01", "ED04", null, null),
            expiry.codes("", "1227", "13/27", "12/ab", "01/20", thisMonth, "12/2099"),
        )
    }

    @Test
    fun holderNameAmountAndConsentReportTheirCodes() {
        // Two letters give CHN02, a digit CHN03 and 101 characters CHN04, while apostrophes and
        // hyphens pass.
        assertEquals(
            listOf("CHN01", "CHN02", "CHN03", "CHN04", null),
            ValidationRegistry.cardholderNameValidator().codes("", "Al", "Ann3 Lee", "a".repeat(101), "Ann O'Neil-Lee"),
        )
        // A comma decimal fails as non-numeric and zero fails as not positive, while 0.01 passes.
        assertEquals(
            listOf("INVALID_NUMERIC", "AMOUNT_MUST_BE_POSITIVE", null),
            ValidationRegistry.amountValidator().codes("12,5", "0", "0.01"),
        )
        assertEquals(listOf("CC01", null), ValidationRegistry.cardConsentValidator().codes(false, true))
        assertEquals(listOf("CHK01", null), ValidationRegistry.checkboxValidator().codes(false, true))
        val tooLong = ValidationRegistry.postcodeValidator().validate("1".repeat(21))
        assertEquals("PC02" to "Your postcode exceeded maximum length", tooLong.errorCode to tooLong.errorMessage)
        // getValidator looks a validator up by the name "CardNumber", and the one returned reports
        // CN01 on empty input, as cardNumberValidator does.
        assertTrue(ValidationRegistry.getValidator("CardNumber").validate("").errorCode == "CN01")
    }
}
