package com.melnetor.checkout.components.countryselection

import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.melnetor.checkout.support.ComposeScreen
import com.melnetor.checkout.support.StandInBackendTest
import com.melnetor.checkout.support.StandInCheckout
import com.melnetor.checkout.types.ComponentType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** COUNTRY_SELECTION as a shopper uses it: open the list, search it, pick a country. */
@RunWith(RobolectricTestRunner::class)
class CountrySelectionEntryTest : StandInBackendTest() {
    private fun SemanticsNode.texts() = config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
        listOfNotNull(config.getOrNull(SemanticsProperties.EditableText)?.text)

    @Test
    fun countryIsPickedFromTheSearchableList() {
        val country = StandInCheckout.build(backend).createComponent<CountrySelectionComponent>(ComponentType.COUNTRY_SELECTION)
        val screen = ComposeScreen.show { country.buildContent(Modifier) }

        // The shopper taps the field: its menu anchor opens the list.
        screen.nodes().first { it.config.getOrNull(SemanticsProperties.Role) == Role.DropdownList }.config[SemanticsActions.OnClick].action!!.invoke()
        screen.idle()
        assertTrue(screen.nodes().any { "Afghanistan" in it.texts() })
        val search = screen.nodes().first { n -> n.config.contains(SemanticsActions.SetText) && "Country of Residence" !in n.texts() }
        search.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("kingd"))
        screen.idle()
        val shown = screen.nodes().flatMap { it.texts() }
        assertTrue(shown.toString(), "United Kingdom" in shown)
        assertTrue("Afghanistan" !in shown)

        screen.nodes().first { "United Kingdom" in it.texts() && it.config.contains(SemanticsActions.OnClick) }
            .config[SemanticsActions.OnClick].action!!.invoke()
        screen.idle()
        assertEquals("GB", country.value)
        assertTrue(screen.texts().toString(), "United Kingdom" in screen.texts())
    }
}
