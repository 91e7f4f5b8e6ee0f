/*
 * Renders the payout amount as a read-only outlined text field inside a full-width column. The
 * component supplies a state flow for the shown text, a config holding the optional style and
 * visible label, and a view resource whose label feeds the accessibility description. Typing is
 * ignored, so the text changes only when the component emits new state.
 */
package com.melnetor.checkout.components.payoutamount

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import com.melnetor.checkout.theme.resolveScopedTextStyle

@Composable
fun PayoutAmountView(
    component: PayoutAmountComponent,
    modifier: Modifier = Modifier
) {
    // Collecting the flow recomposes this view on every emitted state; only formattedValue is read
    // from it here.
    val state by component.state.collectAsState()
    val config = component.config
    // A null config style falls back to a newly built default, so every style lookup below has a
    // value.
    val style = config.style ?: PayoutAmountStyle.createDefault()
    // The cast throws ClassCastException if the component's resource is any other type, so the
    // component must supply a PayoutAmountViewResource.
    val viewResource = component.getResource() as PayoutAmountViewResource

    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(style.layoutStyles.margin),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Read-only text field for displaying the payout amount
        OutlinedTextField(
            value = state.formattedValue,
            onValueChange = { /* No-op: Field is read-only */ },
            modifier = Modifier
                .fillMaxWidth()
                .semantics {
                    // Screen readers hear the resource label, a colon, then the amount, so label
                    // Payout and value 10.00 give Payout: 10.00; the visible label instead comes
                    // from config.label.
                    contentDescription = "${viewResource.label}: ${state.formattedValue}"
                },
            enabled = true,
            readOnly = true,
            textStyle = resolveScopedTextStyle(style.textStyles.buildTextStyle()),
            label = {
                Text(
                    text = config.label,
                    modifier = Modifier.background(Color.Transparent),
                    style = resolveScopedTextStyle(style.textStyles.buildLabelStyle())
                )
            },
            shape = style.layoutStyles.shape,
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = style.colors.textColor,
                unfocusedTextColor = style.colors.textColor,
                focusedContainerColor = style.colors.containerColor,
                unfocusedContainerColor = style.colors.containerColor,
                focusedBorderColor = style.colors.borderColor,
                unfocusedBorderColor = style.colors.borderColor,
                focusedLabelColor = style.colors.labelColor,
                unfocusedLabelColor = style.colors.labelColor
            )
        )
    }
}
