package com.melnetor.checkout.utils

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation
import com.melnetor.checkout.components.cardexpirydate.CardExpiryDateFormatOptions
import com.melnetor.checkout.components.cardexpirydate.ExpiryDateFormat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The display formatting of the card fields and the cursor mapping between what was typed and what is shown:
 * every offset must land inside the other text (Compose throws otherwise) and a cursor after a typed digit must
 * stay after that digit in the formatted text.
 */
class FormattingOffsetMappingTest {
    private fun VisualTransformation.show(raw: String): TransformedText {
        val shown = filter(AnnotatedString(raw))
        val length = shown.text.length
        for (offset in 0..raw.length) {
            val transformed = shown.offsetMapping.originalToTransformed(offset)
            assertTrue("\"$raw\" offset $offset maps to $transformed", transformed in 0..length)
        }
        for (offset in 0..length) {
            assertTrue("\"$raw\" shown offset $offset", shown.offsetMapping.transformedToOriginal(offset) in 0..raw.length)
        }
        return shown
    }

    /** Typed offsets 0..raw.length map into the formatted text and back to themselves. */
    private fun TransformedText.roundTrips(raw: String) = (0..raw.length).forEach {
        assertEquals(it, offsetMapping.transformedToOriginal(offsetMapping.originalToTransformed(it)))
    }

    @Test
    fun cardNumberGroupsDigitsAndTypingInTheMiddleKeepsTheCursor() {
        val card = CardNumberVisualTransformation()
        assertEquals("4111 1111 1111 1111", card.show("4111111111111111").text.text)
        assertEquals("3782 822463 10005", card.show("378282246310005").text.text)

        // The shopper puts the cursor after the space of "4111 1111" (shown offset 5) and types 9.
        val before = card.show("41111111")
        assertEquals(4, before.offsetMapping.transformedToOriginal(5))
        val after = card.show("411191111")
        assertEquals("4111 9111 1", after.text.text)
        assertEquals(6, after.offsetMapping.originalToTransformed(5))
        after.roundTrips("411191111")
        // A digit that opens a new group puts the cursor after the inserted space.
        assertEquals(6, card.show("41112").offsetMapping.originalToTransformed(5))
    }

    @Test
    fun expiryDatePadsTheMonthAndMapsAroundTheSeparator() {
        val expiry = CardExpiryDateVisualTransformation()
        val padded = expiry.show("5")
        assertEquals("05/", padded.text.text)
        assertEquals(listOf(1, 3), listOf(0, 1).map(padded.offsetMapping::originalToTransformed))

        val split = expiry.show("13")
        assertEquals("01/3", split.text.text)
        assertEquals(listOf(1, 3, 4), listOf(0, 1, 2).map(split.offsetMapping::originalToTransformed))

        val full = expiry.show("1227")
        assertEquals("12/27", full.text.text)
        assertEquals(3, full.offsetMapping.originalToTransformed(2))
        full.roundTrips("1227")
        assertEquals("12/27", expiry.show("122799").text.text)
        assertEquals("12/2027", CardExpiryDateVisualTransformation(longFormat()).show("122027").text.text)
    }

    @Test
    fun holderNameDropsCharactersAndPhoneMasksDigits() {
        val name = CardHolderNameVisualTransformation().show("  ann3  lee")
        assertEquals("Ann Lee", name.text.text)
        // After "ann3" (offset 6) the cursor sits before the space; after the first "l" it sits after "L".
        assertEquals(3, name.offsetMapping.originalToTransformed(6))
        assertEquals(5, name.offsetMapping.originalToTransformed(9))
        assertEquals(9, name.offsetMapping.transformedToOriginal(5))

        val phone = USPhoneNumberVisualTransformation()
        assertEquals("555 123-4567", phone.show("5551234567").text.text)
        val typed = phone.show("55591234")
        assertEquals("555 912-34", typed.text.text)
        assertEquals(5, typed.offsetMapping.originalToTransformed(4))
        typed.roundTrips("55591234")
    }

    private fun longFormat() = CardExpiryDateFormatOptions(ExpiryDateFormat.LONG_SLASH)
}
