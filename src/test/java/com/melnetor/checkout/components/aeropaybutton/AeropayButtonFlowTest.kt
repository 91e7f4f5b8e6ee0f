/*
 * Drives the Aeropay button component without composing it, by calling its handlers directly and
 * polling its state. button builds a USD e-commerce checkout with the Aeropay purchase intent and
 * an Aeropay pay-by-bank funding config, optionally supplies the shopper, and records errors and
 * verified users. The tests cover field validation codes and the rejection of an invalid
 * merchant-supplied shopper before any Aeropay request. They also cover the create-user then OTP
 * path, where a wrong code keeps the OTP screen with an inline error and the right code reaches
 * the Aerosync screen.
 */
package com.melnetor.checkout.components.aeropaybutton

import android.os.Looper
import com.melnetor.checkout.components.aeropaybutton.types.AeropayButtonComponentConfig
import com.melnetor.checkout.components.aeropaybutton.types.AeropayUser
import com.melnetor.checkout.components.aeropaybutton.types.PayByBankPopupErrorPresentation
import com.melnetor.checkout.components.aeropaybutton.types.PayByBankPopupScreen
import com.melnetor.checkout.exceptions.BaseSdkException
import com.melnetor.checkout.models.AeropayFundingConfig
import com.melnetor.checkout.models.AeropayIntentType
import com.melnetor.checkout.models.AllowedFundingTypes
import com.melnetor.checkout.models.EntryType
import com.melnetor.checkout.models.PayByBanksConfig
import com.melnetor.checkout.models.TransactionIntentData
import com.melnetor.checkout.services.models.transaction.Shopper
import com.melnetor.checkout.support.StandInBackendTest
import com.melnetor.checkout.support.StandInCheckout
import com.melnetor.checkout.types.ComponentType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The Aeropay button as a merchant builds it, against the stand-in backend (confirm code: last six phone digits). */
@RunWith(RobolectricTestRunner::class)
class AeropayButtonFlowTest : StandInBackendTest() {
    private val errors = mutableListOf<BaseSdkException>()
    private val verified = mutableListOf<AeropayUser>()

    private fun button(shopper: Shopper?): AeropayButtonComponent {
        val base = StandInCheckout.config(
            intent = TransactionIntentData(aeropay = AeropayIntentType.Purchase),
            allowed = AllowedFundingTypes(payByBanks = PayByBanksConfig(AeropayFundingConfig("ext-1", "conf-1"))),
        )
        // onGetShopper is null when no shopper is given. Otherwise it is a callback that returns
        // that shopper: the outer braces are the let block, the inner ones the callback.
        val config = base.copy(
            transactionData = base.transactionData.copy(currency = "USD", entryType = EntryType.Ecom),
            onGetShopper = shopper?.let { { it } },
        )
        val checkout = StandInCheckout.build(backend, config)
        return checkout.createComponent(ComponentType.AERO_PAY_BUTTON, AeropayButtonComponentConfig("Pay by bank").apply {
            onError = { errors.add(it) }
            onUserVerificationSuccess = { verified.add(it) }
        })
    }

    /**
     * Polls up to 200 times, idling the main looper, checking the condition and sleeping 25 ms
     * each round. That is roughly five seconds before it fails with the description.
     */
    private fun waitUntil(what: String, condition: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(25)
        }
        throw AssertionError("Timed out waiting for $what")
    }

    @Test
    fun consumerDataFieldsReportTheirCodes() {
        val button = button(null)
        // validate is expected to return exactly one result per value, and its errorCode is null
        // when the value passes.
        fun code(field: com.melnetor.checkout.components.aeropaybutton.consumerdatacomponents.ConsumerDataFieldComponent<*, *>, value: String) =
            field.validate(value).single().errorCode
        // For every field, a blank value gives the 01 code, a malformed value gives the 02 code
        // and a valid value gives null.
        assertEquals(listOf("FN01", "FN02", null), listOf("  ", "Ann3", "Ann Marie").map { code(button.firstNameFieldComponent, it) })
        assertEquals(listOf("LN01", "LN02", null), listOf("", "Lee!", "Lee").map { code(button.lastNameFieldComponent, it) })
        assertEquals(listOf("EA01", "EA02", null), listOf(" ", "ann@lee", "ann@lee.com").map { code(button.emailAddressFieldComponent, it) })
        // The +1 prefix is added before the check: ten national digits pass, fewer fail.
        assertEquals(listOf("PN01", "PN02", null, null), listOf("", "555123", "(555) 123-4567", "+15551234567").map { code(button.phoneNumberFieldComponent, it) })
    }

    @Test
    fun invalidShopperFromMerchantStopsTheFlowWithFieldMessages() {
        // The first name is 101 characters, the email has no domain and the phone has no country
        // prefix. Last name is the only field expected to pass.
        val button = button(Shopper(firstName = "A".repeat(101), lastName = "Lee", email = "ann@", phoneNumber = "555-123-4567"))
        button.handleButtonClick()
        waitUntil("the error") { errors.isNotEmpty() }
        val error = errors.single()
        // A single SDK1300 error is reported, and its details map is keyed by the names of the
        // invalid fields.
        assertEquals("SDK1300", error.errorCode)
        assertEquals(setOf("firstName", "email", "phoneNumber"), (error.details as Map<*, *>).keys)
        // The flow stops before any Aeropay request is sent, and no sheet is presented.
        assertTrue(backend.requests.none { it.contains("aeropay") })
        assertEquals(false, button.isSheetPresented)
    }

    @Test
    fun userIsCreatedThenConfirmedByOtp() {
        val button = button(Shopper(firstName = "Ann", lastName = "Lee", email = "ann@lee.com", phoneNumber = "+15551234567"))
        button.handleButtonClick()
        // With a valid shopper, the click opens the popup on the consumer-data screen.
        waitUntil("the popup") { button.isSheetPresented }
        assertEquals(PayByBankPopupScreen.CONSUMER_DATA_COLLECTION, button.state.currentScreen)

        // Continuing creates the user. The stored user data must name SMS as the MFA type and keep
        // the +1 phone number.
        button.continueFromConsumerData()
        waitUntil("the OTP screen") { button.state.currentScreen == PayByBankPopupScreen.OTP_VERIFICATION }
        val created = button.state.aeropayUserData!!
        assertEquals("sms", created.mfaType)
        assertEquals("+15551234567", created.user.phoneNumber)

        // A wrong code keeps the OTP screen, shows the error inline and does not call
        // onUserVerificationSuccess.
        button.updateOTPCode("000000")
        button.continueFromOTP()
        waitUntil("the OTP error") { button.state.errorMessage != null }
        assertEquals(PayByBankPopupScreen.OTP_VERIFICATION, button.state.currentScreen)
        assertEquals(PayByBankPopupErrorPresentation.INLINE, button.state.errorPresentation)
        assertTrue(verified.isEmpty())

        // The right code clears the error and moves to Aerosync. It calls
        // onUserVerificationSuccess once with the created user and leaves the stored user active.
        button.updateOTPCode("234567")
        button.continueFromOTP()
        waitUntil("the Aerosync screen") { button.state.currentScreen == PayByBankPopupScreen.AEROSYNC }
        assertNull(button.state.errorMessage)
        assertEquals(created.user.id, verified.single().id)
        assertEquals(created.user.id, button.state.aeropayUserData!!.user.id)
        assertTrue(button.state.aeropayUserData!!.user.isActive)
    }
}
