/*
 * Types into the expiry date field and checks three things: the live MM/YY formatting, the
 * past-date error once focus leaves, and the month and four-digit year the component returns. The
 * focus manager is captured during composition so the test can clear focus, and the error is only
 * looked for after that.
 */
package com.melnetor.checkout.components.cardexpirydate

import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.semantics.SemanticsProperties
import com.melnetor.checkout.support.ComposeScreen
import com.melnetor.checkout.support.StandInBackendTest
import com.melnetor.checkout.support.StandInCheckout
import com.melnetor.checkout.types.ComponentType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** CARD_EXPIRY_DATE as a shopper types into it: MM/YY shown while typing, the expired error, month and year read back. */
@RunWith(RobolectricTestRunner::class)
class CardExpiryDateEntryTest : StandInBackendTest() {
    @Test
    fun dateIsFormattedAsTypedPastDateIsRefusedAndMonthAndYearReadBack() {
        val expiry = StandInCheckout.build(backend).createComponent<CardExpiryDateComponent>(ComponentType.CARD_EXPIRY_DATE)
        // Assigned inside the composable content, so it is usable only once ComposeScreen.show has
        // composed.
        lateinit var focus: FocusManager
        val screen = ComposeScreen.show { focus = LocalFocusManager.current; expiry.buildContent(Modifier) }
        fun shown() = screen.node("Expiry Date").config[SemanticsProperties.EditableText].text
        val expired = "The card expiry date you entered has already passed"

        screen.focus("Expiry Date")
        // Each input is typed as the whole field value. A slash follows two month digits, a single
        // digit above 1 gets a leading zero (5 becomes 05/), and 13 is read as month 01 with the 3
        // starting the year.
        for ((typed, formatted) in listOf("1" to "1", "12" to "12/", "123" to "12/3", "1230" to "12/30", "5" to "05/", "13" to "01/3")) {
            screen.type("Expiry Date", typed)
            // The typed input is the assertion message, so a failure names its case.
            assertEquals(typed, formatted, shown())
        }
        screen.type("Expiry Date", "1230")
        focus.clearFocus().also { screen.idle() }
        assertFalse(screen.texts().any { it.contains(expired) })
        // The two-digit year 30 is read back as 2030.
        assertEquals("12" to "2030", expiry.getExpiryMonth() to expiry.getExpiryYear())

        // The shopper overwrites the date with a past one of the same length.
        screen.focus("Expiry Date")
        screen.type("Expiry Date", "0120")
        focus.clearFocus().also { screen.idle() }
        assertTrue(screen.texts().toString(), screen.texts().any { it.contains(expired) })
        // An expired date is still stored as month and year; only the error marks it.
        assertEquals("01" to "2020", expiry.getExpiryMonth() to expiry.getExpiryYear())
    }
}
