/*
 * Drives the billing address component through its composed screen, then checks both what the
 * screen shows and what the card submit's data collection reads from it. The component is built
 * with prefill allowed and a shipping-address callback. It is then wired into a submit config with
 * address verification on, so DataCollectionService can pull country, postcode and street from it
 * after each step. Steps that call semantics actions directly are followed by idle(), so
 * recomposition lands before the next node lookup.
 */
package com.melnetor.checkout.components.billingaddress

import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.melnetor.checkout.components.cardsubmit.BillingAddressComponents
import com.melnetor.checkout.components.cardsubmit.CardSubmitComponentConfig
import com.melnetor.checkout.components.cardsubmit.services.DataCollectionService
import com.melnetor.checkout.models.ShippingAddress
import com.melnetor.checkout.support.ComposeScreen
import com.melnetor.checkout.support.StandInBackendTest
import com.melnetor.checkout.support.StandInCheckout
import com.melnetor.checkout.types.ComponentType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** BILLING_ADDRESS as a shopper fills it: a country picked from the searchable list, postcode and street typed, or the merchant's shipping address copied in by the prefill checkbox. */
@RunWith(RobolectricTestRunner::class)
class BillingAddressEntryTest : StandInBackendTest() {
    /**
     * Gathers every string a node shows, its Text entries plus any editable text, so an option's
     * label and a text field's content are matched the same way. A node with neither gives an
     * empty list.
     */
    private fun SemanticsNode.texts() = config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
        listOfNotNull(config.getOrNull(SemanticsProperties.EditableText)?.text)

    @Test
    fun countryPostcodeAndStreetAreHandedOnWithTheNumericCodeAndPrefillCopiesTheShippingAddress() {
        val shipping = ShippingAddress(addressLine1 = "1 High Street", postalCode = "SW1A 1AA", countryCode = "GB")
        // The shipping callback returns the fixed address above, which is what the prefill
        // checkbox copies in later.
        val checkout = StandInCheckout.build(backend, StandInCheckout.config().copy(onGetShippingAddress = { shipping }))
        val billing = checkout.createComponent<BillingAddressComponent>(ComponentType.BILLING_ADDRESS,
            BillingAddressComponentConfig(allowPrefillBillingAddress = true))
        val screen = ComposeScreen.show { billing.buildContent(Modifier) }
        // Address verification is requested and the billing component is attached here, so
        // collectAvsIfRequested has a component to read; handedOn's !! expects it to return data.
        val submit = CardSubmitComponentConfig().apply {
            avsRequest = true
            billingAddressComponents = BillingAddressComponents(billingAddressComponent = billing)
        }
        // Reads the component again through the submit's data collection on each call, so the
        // triple always reflects the current fields: country code, postal code, house number or
        // name.
        fun handedOn() = DataCollectionService().collectAvsIfRequested(submit)!!.let { Triple(it.countryCode, it.postalCode, it.houseNumberOrName) }

        // The shopper opens the country list, searches it and picks Germany.
        screen.nodes().first { it.config.getOrNull(SemanticsProperties.Role) == Role.DropdownList }.config[SemanticsActions.OnClick].action!!()
        // Lets the dropdown's popup compose before its search field is looked up.
        screen.idle()
        // The list's search field is the last editable node: the popup's nodes follow the activity's.
        screen.nodes().last { it.config.contains(SemanticsActions.SetText) }.config[SemanticsActions.SetText].action!!(AnnotatedString("germ"))
        screen.idle()
        // Requiring OnClick leaves out any node that shows the same label but cannot be tapped.
        screen.nodes().first { "Germany" in it.texts() && it.config.contains(SemanticsActions.OnClick) }.config[SemanticsActions.OnClick].action!!()
        screen.idle()
        screen.type("Postcode", "10115")
        screen.type("Street", "Unter den Linden 1")
        assertTrue(screen.texts().toString(), screen.texts().containsAll(listOf("Germany", "10115", "Unter den Linden 1")))
        // The country is handed on as its numeric code, 276, not as the name shown on screen.
        assertEquals(Triple("276", "10115", "Unter den Linden 1"), handedOn())

        // Ticking prefill replaces all three typed values with the shipping address.
        screen.click("Same as shipping address")
        assertTrue(screen.texts().toString(), screen.texts().containsAll(listOf("United Kingdom", "SW1A 1AA", "1 High Street")))
        // The shipping address's GB becomes 826, so prefilled countries go through the same
        // numeric conversion.
        assertEquals(Triple("826", "SW1A 1AA", "1 High Street"), handedOn())
    }
}
