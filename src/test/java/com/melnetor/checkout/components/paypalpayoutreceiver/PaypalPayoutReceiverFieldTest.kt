/*
 * Creates a PAYPAL_PAYOUT_RECEIVER component from a payout checkout whose wallet email comes from
 * each test. Rendering is checked by the email staying masked in the visible text until "Show
 * email address" is clicked. Validation is checked at creation, where an empty or malformed email
 * throws IllegalArgumentException, and then through validate and updateValue on a live field.
 */
package com.melnetor.checkout.components.paypalpayoutreceiver

import android.os.Looper
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.Modifier
import com.melnetor.checkout.models.PayPalIntentType
import com.melnetor.checkout.models.PayPalPayOutWalletConfig
import com.melnetor.checkout.models.PaypalConfig
import com.melnetor.checkout.models.PayoutConfig
import com.melnetor.checkout.models.TransactionIntentData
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
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The PayPal payout receiver field: shows the configured wallet email (masked until revealed) and rejects bad ones. */
@RunWith(RobolectricTestRunner::class)
class PaypalPayoutReceiverFieldTest : StandInBackendTest() {
    private fun receiverField(email: String): PaypalPayoutReceiverComponent {
        val config = StandInCheckout.config(intent = TransactionIntentData(paypal = PayPalIntentType.Payout))
            .copy(paypalConfig = PaypalConfig(PayoutConfig(paypalWallet = PayPalPayOutWalletConfig(email = email, payerId = "PAYER1"))))
        return StandInCheckout.build(backend, config).createComponent(ComponentType.PAYPAL_PAYOUT_RECEIVER, PaypalPayoutReceiverComponentConfig())
    }

    @Test
    fun showsTheWalletEmailMaskedUntilRevealed() {
        val field = receiverField("ann.lee@example.com")
        val screen = ComposeScreen.show { field.buildContent(Modifier) }

        // In the masked text only the first character and the .com ending of the wallet email
        // remain.
        assertTrue(screen.texts().toString(), "a***@****.com" in screen.texts())
        assertFalse(screen.texts().toString(), "ann.lee@example.com" in screen.texts())
        screen.click("Show email address")
        // The click changes snapshot state; sending the apply notifications and idling the main
        // looper for 20 ms lets recomposition show the revealed email before the texts are read.
        Snapshot.sendApplyNotifications()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        assertTrue(screen.texts().toString(), "ann.lee@example.com" in screen.texts())
        // The revealed email also appears in the field's "PayPal account: Email address" text.
        assertTrue(screen.texts().toString(), "PayPal account: Email address ann.lee@example.com" in screen.texts())
    }

    @Test
    fun rejectsAMissingOrMalformedEmail() {
        val missing = runCatching { receiverField("") }.exceptionOrNull()
        // An empty email fails with its own "required" message, separate from the format message
        // that a malformed one gets.
        assertEquals("Receiver email address is required", (missing as IllegalArgumentException).message)
        StandInCheckout.reset()

        val malformed = runCatching { receiverField("ann.lee@example") }.exceptionOrNull()
        assertEquals("Enter a valid email address: 'ann.lee@example'", (malformed as IllegalArgumentException).message)
        StandInCheckout.reset()

        val field = receiverField("ann.lee@example.com")
        // validate checks whatever email it is given, not the configured one, so any well-formed
        // address passes.
        assertEquals("INVALID_EMAIL_FORMAT", field.validate("not-an-email").single().errorCode)
        assertTrue(field.validate("bob@example.org").single().isValid)

        // A bad email set on the live field is shown under it.
        val screen = ComposeScreen.show { field.buildContent(Modifier) }
        // updateValue on the rendered field shows the format error under it once the screen has
        // idled.
        field.updateValue("not-an-email")
        screen.idle()
        assertTrue(screen.texts().toString(), "Enter a valid email address" in screen.texts())
    }
}
