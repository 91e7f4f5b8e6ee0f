/*
 * Builds a NEW_CARD component through StandInCheckout with CVC and holder name marked required,
 * renders it on a ComposeScreen and drives it by its visible labels. The test first checks that
 * the one FieldInputStateStyles instance given to the card config is the very object held by all
 * four sub-field configs. It then clicks Pay Now twice: on the empty form the four messages must
 * appear on screen and arrive, in order, as one onValidationFailed batch; after every field is
 * typed they must be gone and the single onValidationPassed batch must be all valid.
 */
package com.melnetor.checkout.components.newCard

import androidx.compose.ui.Modifier
import com.melnetor.checkout.components.cardcvc.CardCvcComponentConfig
import com.melnetor.checkout.components.cardholdername.CardHolderNameComponentConfig
import com.melnetor.checkout.components.fieldcomponents.FieldInputStateStyles
import com.melnetor.checkout.components.fieldcomponents.FieldInputStyle
import com.melnetor.checkout.models.ValidationResult
import com.melnetor.checkout.support.ComposeScreen
import com.melnetor.checkout.support.StandInBackendTest
import com.melnetor.checkout.support.StandInCheckout
import com.melnetor.checkout.types.ComponentType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** NEW_CARD as one form: Pay Now on an empty form reports each missing field, a good card passes; the fields share the card-level style. */
@RunWith(RobolectricTestRunner::class)
class NewCardEntryTest : StandInBackendTest() {
    @Test
    fun formValidatesAsOneAndItsFieldsShareTheStyleGiven() {
        val style = FieldInputStateStyles(base = FieldInputStyle())
        // Each callback appends its whole result list, so the later single() calls also prove that
        // each click fired its callback exactly once.
        val failed = mutableListOf<List<ValidationResult>>()
        val passed = mutableListOf<List<ValidationResult>>()
        val config = NewCardComponentConfig(inputStyles = style, onValidationFailed = { failed += it }, onValidationPassed = { passed += it })
        // Both optional fields are made required so that the empty-form click must report them
        // alongside card number and expiry.
        config.fields.cvc = CardCvcComponentConfig().apply { isRequired = true }
        config.fields.holderName = CardHolderNameComponentConfig().apply { isRequired = true }
        val newCard = StandInCheckout.build(backend).createComponent<NewCardComponent>(ComponentType.NEW_CARD, config)
        val screen = ComposeScreen.show { newCard.buildContent(Modifier) }

        with(newCard.element) {
            // assertSame compares identity, so a sub-field holding a copy of the style, even an
            // equal one, fails here.
            for (field in listOf(cardNumber.config, expiryDate.config, cvc.config, holderName.config)) assertSame(style, field.inputStyles)
        }

        screen.click("Pay Now")
        val missing = listOf("Please enter card number", "Please enter expiry date", "Please enter security code", "Please enter card holder name")
        assertTrue(screen.texts().toString(), screen.texts().containsAll(missing))
        // The order of missing must match the order of the failed batch; mapNotNull skips results
        // that carry no message.
        assertEquals(missing, failed.single().mapNotNull { it.errorMessage })

        screen.type("Card Number", "4111111111111111")
        screen.type("Expiry Date", "1230")
        screen.type("CVC", "123")
        screen.type("Card Holder Name", "Ann Lee")
        screen.click("Pay Now")
        assertTrue(screen.texts().toString(), screen.texts().none { it in missing })
        assertTrue(passed.single().all { it.isValid })
    }
}
