/*
 * Creates a PAYOUT_AMOUNT component from a checkout with a PayPal payout intent, taking the amount
 * and currency from each test, and checks both what it renders and how it validates. amountField
 * lets the amount and the currency vary independently. Bad configuration surfaces as an
 * IllegalArgumentException thrown while the component is created, while validate returns a list
 * with one result for each value it is given.
 */
package com.melnetor.checkout.components.payoutamount

import androidx.compose.ui.Modifier
import com.melnetor.checkout.models.PayPalIntentType
import com.melnetor.checkout.models.TransactionIntentData
import com.melnetor.checkout.support.ComposeScreen
import com.melnetor.checkout.support.StandInBackendTest
import com.melnetor.checkout.support.StandInCheckout
import com.melnetor.checkout.types.ComponentType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The payout amount field as a merchant creates it: shows the transaction's amount and currency, rejects bad ones. */
@RunWith(RobolectricTestRunner::class)
class PayoutAmountFieldTest : StandInBackendTest() {
    private fun amountField(amount: Double, currency: String = "GBP"): PayoutAmountComponent {
        val base = StandInCheckout.config(amount = amount, intent = TransactionIntentData(paypal = PayPalIntentType.Payout))
        // copy keeps the rest of the transaction data and replaces only its currency, so the
        // amount set through StandInCheckout.config survives.
        val checkout = StandInCheckout.build(backend, base.copy(transactionData = base.transactionData.copy(currency = currency)))
        return checkout.createComponent(ComponentType.PAYOUT_AMOUNT, PayoutAmountComponentConfig(label = "You receive"))
    }

    @Test
    fun showsTheTransactionAmountReadOnly() {
        val field = amountField(42.5)
        val screen = ComposeScreen.show { field.buildContent(Modifier) }

        // The same amount and currency appear three ways: as the bare value, under the configured
        // label, and in the "Payout amount:" text.
        assertTrue(screen.texts().toString(), "42.5 GBP" in screen.texts())
        assertTrue(screen.texts().toString(), "You receive" in screen.texts())
        assertTrue(screen.texts().toString(), "Payout amount: 42.5 GBP" in screen.texts())
        // A different value pushed through updateValue must not replace the shown amount: after
        // idling, the field still displays the transaction's 42.5 GBP.
        field.updateValue("1.00")
        screen.idle()
        assertTrue(screen.texts().toString(), "42.5 GBP" in screen.texts())
    }

    @Test
    fun rejectsAnUnknownCurrencyAndANonPositiveAmount() {
        // Creation fails before any field exists, so the exception is captured with runCatching
        // and its exact message is checked.
        val currency = runCatching { amountField(10.0, currency = "XYZ") }.exceptionOrNull()
        assertEquals("Invalid currency code: 'XYZ'", (currency as IllegalArgumentException).message)
        StandInCheckout.reset()

        val zero = runCatching { amountField(0.0) }.exceptionOrNull()
        assertEquals("Amount must be greater than zero", (zero as IllegalArgumentException).message)
        StandInCheckout.reset()

        val field = amountField(10.0)
        // validate takes values of any type: the non-numeric string gives INVALID_NUMERIC, -1
        // gives AMOUNT_MUST_BE_POSITIVE, and null gives one result with no error code.
        assertEquals("INVALID_NUMERIC", field.validate("ten").single().errorCode)
        assertEquals("AMOUNT_MUST_BE_POSITIVE", field.validate(-1).single().errorCode)
        assertEquals(null, field.validate(null).single().errorCode)
    }
}
