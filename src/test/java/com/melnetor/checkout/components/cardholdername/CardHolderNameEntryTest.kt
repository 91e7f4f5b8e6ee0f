/*
 * Types a messy name into a required card holder name field and checks both the displayed text and
 * the component's value. It then empties the field and checks the required error once focus
 * leaves. The focus manager is captured during composition so clearFocus can be called from the
 * test.
 */
package com.melnetor.checkout.components.cardholdername

import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.semantics.SemanticsProperties
import com.melnetor.checkout.support.ComposeScreen
import com.melnetor.checkout.support.StandInBackendTest
import com.melnetor.checkout.support.StandInCheckout
import com.melnetor.checkout.types.ComponentType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** CARD_HOLDER_NAME as a shopper types into it: the name is cleaned and capitalised; left empty, a required name shows its error. */
@RunWith(RobolectricTestRunner::class)
class CardHolderNameEntryTest : StandInBackendTest() {
    @Test
    fun nameIsCleanedAndCapitalisedAndARequiredEmptyNameShowsItsError() {
        val name = StandInCheckout.build(backend).createComponent<CardHolderNameComponent>(
            ComponentType.CARD_HOLDER_NAME, CardHolderNameComponentConfig().apply { isRequired = true })
        lateinit var focus: FocusManager
        val screen = ComposeScreen.show { focus = LocalFocusManager.current; name.buildContent(Modifier) }

        screen.focus("Card Holder Name")
        screen.type("Card Holder Name", "  anne-marie   o'neil 3rd")
        // Runs of spaces are collapsed and trimmed, and the apostrophe and digit are dropped. Each
        // word, including each part of a hyphenated one, starts in upper case, so "3rd" becomes
        // "Rd".
        assertEquals("Anne-Marie Oneil Rd", screen.node("Card Holder Name").config[SemanticsProperties.EditableText].text)
        assertEquals("Anne-Marie Oneil Rd", name.value)

        // The error is checked only after focus is cleared, not right after emptying.
        screen.type("Card Holder Name", "")
        focus.clearFocus().also { screen.idle() }
        assertTrue(screen.texts().toString(), "Please enter card holder name" in screen.texts())
    }
}
