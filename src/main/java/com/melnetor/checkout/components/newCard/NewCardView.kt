/*
 * Renders a card entry form from a NewCardComponent by reading its config and element fields and
 * emitting each field's Content inside one vertically spaced column. NewCardView resolves the
 * container style, then hands each field to CardFieldSection with a fixed traversal index of 1 to
 * 5, so screen readers visit the fields in that order. The optional consent checkbox gets index 6,
 * and SubmitButtonSection gives the submit button index 7. Both helpers decide from configuration
 * whether to emit anything, so a hidden field takes neither space nor a traversal slot.
 */
package com.melnetor.checkout.components.newCard

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.isTraversalGroup
import androidx.compose.ui.semantics.traversalIndex
import androidx.compose.ui.unit.dp
import com.melnetor.checkout.components.fieldcomponents.ContainerStyleDefaults
import com.melnetor.checkout.components.fieldcomponents.applyContainerStyle
import com.melnetor.checkout.components.fieldcomponents.containerSpacing
import com.melnetor.checkout.components.fieldcomponents.rememberResolvedContainerStyle

/**
 * A composable view that renders the new card entry form.
 *
 * It displays, in traversal order:
 * - Dynamic card image (if configured)
 * - Card number field
 * - Card brand selector
 * - Expiry date input
 * - CVC input
 * - Cardholder name input
 * - Card consent checkbox (if configured)
 * - Submit button (unless hidden in configuration)
 *
 * Each field is only shown when its configuration marks it as visible.
 *
 * @param component The [NewCardComponent] managing this card form's state.
 * @param modifier Optional [Modifier] for styling the container.
 */
@Composable
fun NewCardView(
    component: NewCardComponent,
    modifier: Modifier = Modifier
) {
    // A null styles value falls back to the defaults, so the column always has a style to resolve.
    val rawStyle = component.config.styles ?: ContainerStyleDefaults.createDefault()
    val containerStyle = rememberResolvedContainerStyle(rawStyle)
    val spacing = containerSpacing(containerStyle)

    // Marking the column as a traversal group makes the indexes set on its children order them
    // relative to each other inside this form.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .applyContainerStyle(containerStyle)
            .semantics { isTraversalGroup = true },
        verticalArrangement = Arrangement.spacedBy(spacing)
    ) {

        // The card image is not wrapped in CardFieldSection and gets no traversal index, so it
        // keeps the default index of zero and is read before the numbered fields.
        component.config.dynamicCardImageComponent?.Content(modifier = Modifier.fillMaxWidth())

        CardFieldSection(
            isVisible = component.element.cardNumber.config.isVisible,
            traversalIndex = 1f,
            combineDescendants = false
        ) {
            component.element.cardNumber.Content(modifier = Modifier.fillMaxWidth())
        }

        // The brand selector is the only field with combineDescendants true, so its child nodes
        // are announced as a single accessibility node.
        CardFieldSection(
            isVisible = component.element.cardBrandSelector.config.isVisible,
            traversalIndex = 2f,
            combineDescendants = true
        ) {
            component.element.cardBrandSelector.Content(modifier = Modifier.fillMaxWidth())
        }

        CardFieldSection(
            isVisible = component.element.expiryDate.config.isVisible,
            traversalIndex = 3f,
            combineDescendants = false
        ) {
            component.element.expiryDate.Content(modifier = Modifier.fillMaxWidth())
        }

        CardFieldSection(
            isVisible = component.element.cvc.config.isVisible,
            traversalIndex = 4f,
            combineDescendants = false
        ) {
            component.element.cvc.Content(modifier = Modifier.fillMaxWidth())
        }

        CardFieldSection(
            isVisible = component.element.holderName.config.isVisible,
            traversalIndex = 5f,
            combineDescendants = false
        ) {
            component.element.holderName.Content(modifier = Modifier.fillMaxWidth())
        }

        // If cardConsent, its config or isVisible is null, the let block is skipped and nothing is
        // emitted; a non-null false still reaches CardFieldSection, which then hides the section.
        component.element.cardConsent?.config?.isVisible?.let { isVisible ->
            CardFieldSection(
                isVisible = isVisible,
                traversalIndex = 6f,
                combineDescendants = false
            ) {
                // The 8 dp start padding indents the consent checkbox relative to the other
                // fields.
                Box(modifier = Modifier.padding(start = 8.dp)) {
                    component.element.cardConsent?.Content(modifier = Modifier.fillMaxWidth())
                }
            }
        }

        SubmitButtonSection(
            component = component,
            traversalIndex = 7f
        )
    }
}

/**
 * Submit button section for the new card form.
 */
@Composable
private fun SubmitButtonSection(
    component: NewCardComponent,
    traversalIndex: Float
) {
    // The == true check treats a missing submit config or a null flag as false, so the button is
    // shown unless hiding is set explicitly.
    val hideSubmitButton = component.config.submit?.hideSubmitButton == true

    if (!hideSubmitButton) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .semantics {
                    this.isTraversalGroup = true
                    this.traversalIndex = traversalIndex
                }
        ) {
            component.element.cardSubmitButton.Content(modifier = Modifier.fillMaxWidth())
        }
    }
}

/**
 * Card field section with accessibility semantics.
 */
@Composable
private fun CardFieldSection(
    isVisible: Boolean,
    traversalIndex: Float? = null,
    combineDescendants: Boolean = false,
    content: @Composable () -> Unit
) {
    // When isVisible is false, no node is emitted, so the parent's spacedBy adds no gap for this
    // field.
    if (isVisible) {
        // A non-null index always makes a traversal group; combineDescendants only chooses whether
        // it merges. For example, index 2f with true takes the first branch, while a null index
        // with false gives a plain Modifier.
        val modifier = when {
            traversalIndex != null && combineDescendants -> Modifier.semantics(mergeDescendants = true) {
                this.isTraversalGroup = true
                this.traversalIndex = traversalIndex
            }
            traversalIndex != null -> Modifier.semantics(mergeDescendants = false) {
                this.isTraversalGroup = true
                this.traversalIndex = traversalIndex
            }
            combineDescendants -> Modifier.semantics(mergeDescendants = true) {}
            else -> Modifier
        }

        androidx.compose.foundation.layout.Box(
            modifier = modifier
        ) {
            content()
        }
    }
}
