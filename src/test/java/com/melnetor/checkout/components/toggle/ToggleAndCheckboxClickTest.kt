/*
 * Composes a TOGGLE and a PREFILL_BILLING_ADDRESS_CHECKBOX component through ComposeScreen and
 * clicks them, reading the on/off state from Compose semantics. Both helpers assume exactly one
 * node on screen carries a ToggleableState, and each click is followed by idling so recomposition
 * is done before the next read. The tests check the displayed state, the isChecked and touched
 * flags, the values passed to the toggle callback and the required checkbox's error text.
 */
package com.melnetor.checkout.components.toggle

import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.state.ToggleableState
import com.melnetor.checkout.components.prefillbillingaddresscheckbox.PrefillBillingAddressCheckboxComponent
import com.melnetor.checkout.components.prefillbillingaddresscheckbox.PrefillBillingAddressCheckboxConfig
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

/** A toggle and a checkbox made by the SDK, composed in an activity and clicked as a shopper would. */
@RunWith(RobolectricTestRunner::class)
class ToggleAndCheckboxClickTest : StandInBackendTest() {
    /**
     * single throws unless exactly one node has a toggleable state.
     */
    private fun ComposeScreen.switchState() = nodes().single { SemanticsProperties.ToggleableState in it.config }
        .config[SemanticsProperties.ToggleableState]

    private fun ComposeScreen.clickSwitch() {
        // Invokes the node's semantic click action directly instead of a pointer click; idle then
        // lets the state change recompose.
        nodes().single { SemanticsProperties.ToggleableState in it.config }.config[SemanticsActions.OnClick].action!!()
        idle()
    }

    @Test
    fun toggleFlipsWhenClicked() {
        val changes = mutableListOf<Boolean>()
        val toggle = StandInCheckout.build(backend).createComponent<ToggleComponent>(
            ComponentType.TOGGLE, ToggleComponentConfig(label = "Save my details", onToggleChanged = { changes.add(it) }),
        )
        val screen = ComposeScreen.show { toggle.buildContent(Modifier) }
        assertTrue("Save my details" in screen.texts())
        assertEquals(ToggleableState.Off, screen.switchState())

        screen.clickSwitch()
        assertEquals(ToggleableState.On, screen.switchState())
        assertTrue(toggle.isChecked && toggle.touched)

        screen.clickSwitch()
        assertEquals(ToggleableState.Off, screen.switchState())
        // onToggleChanged was called once per click, each time with the new value.
        assertEquals(listOf(true, false), changes)
    }

    @Test
    fun requiredCheckboxClearsItsErrorWhenChecked() {
        val checkbox = StandInCheckout.build(backend).createComponent<PrefillBillingAddressCheckboxComponent>(
            ComponentType.PREFILL_BILLING_ADDRESS_CHECKBOX, PrefillBillingAddressCheckboxConfig(label = "Same as shipping address").apply { isRequired = true },
        )
        val screen = ComposeScreen.show { checkbox.buildContent(Modifier) }
        assertEquals(ToggleableState.Off, screen.switchState())
        // With isRequired set, the error text shows before any interaction.
        assertTrue("Please check this box to continue" in screen.texts())

        // Clicking the label text also checks the box, and checking removes the error.
        screen.click("Same as shipping address")
        assertEquals(ToggleableState.On, screen.switchState())
        assertTrue(checkbox.isChecked && checkbox.touched)
        assertFalse("Please check this box to continue" in screen.texts())
    }
}
