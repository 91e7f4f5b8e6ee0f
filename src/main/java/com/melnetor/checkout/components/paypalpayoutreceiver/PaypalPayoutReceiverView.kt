/*
 * Renders a payout receiver's email address in a read-only outlined text field, driven by the
 * component's collected state, with an optional mask toggle. When showMaskToggle is set, a
 * remembered local flag that starts masked decides the shown value, and the trailing icon flips
 * it; otherwise applyMask fixes it. That one masked flag picks the field text, the spoken
 * description and the toggle icon, so all three agree. A missing config style falls back to a
 * default, and any error message in state switches the field to its error look.
 */
package com.melnetor.checkout.components.paypalpayoutreceiver

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

import com.melnetor.checkout.R
import com.melnetor.checkout.theme.resolveScopedTextStyle

@Composable
fun PaypalPayoutReceiverView(
    component: PaypalPayoutReceiverComponent,
    modifier: Modifier = Modifier,
) {
    val state by component.state.collectAsState()
    val config = component.config
    val style = config.style ?: PaypalPayoutReceiverStyle.createDefault()
    val isMasked = remember { mutableStateOf(if (config.showMaskToggle) true else config.applyMask) }
    // Example: with showMaskToggle false and applyMask true, masked stays true for good; with
    // showMaskToggle true it starts true and flips on each tap.
    val masked = if (config.showMaskToggle) isMasked.value else config.applyMask

    // Any error message is shown under the field and marks it as being in error.
    val errorMessage = state.errorMessage

    // getResource must return a PaypalPayoutReceiverViewResource; any other type makes this cast
    // throw ClassCastException.
    val resource = component.getResource() as PaypalPayoutReceiverViewResource
    val displayValue = if (masked) state.maskedValue else state.value

    // Both variants are resolved on every composition, and the masked flag picks one, so screen
    // readers hear the same form of the address that the field shows.
    val maskedEmailAddress = stringResource(R.string.payout_receiver_masked_email_address, state.maskedValue)
    val emailAddress = stringResource(R.string.payout_receiver_email_address, state.value)
    val currentEmailAddress = if (masked) maskedEmailAddress else emailAddress
    // The spoken label comes from resource.label, while the visible label below comes from
    // config.label.
    val contentDescription = stringResource(
        R.string.payout_receiver_accessibility_description,
        resource.label,
        currentEmailAddress
    )

    Column(
        modifier = modifier.fillMaxWidth().padding(style.layoutStyles.margin),
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // onValueChange does nothing and readOnly is true, so the text changes only through state
        // or the mask flag.
        OutlinedTextField(
            value = displayValue,
            onValueChange = {},
            modifier = Modifier
                .fillMaxWidth()
                .semantics { this.contentDescription = contentDescription },
            enabled = true,
            readOnly = true,
            textStyle = style.textStyles.buildTextStyle().resolveScopedTextStyle(),
            label = {
                Text(text = config.label, modifier = Modifier.background(Color.Transparent), style = style.textStyles.buildLabelStyle().resolveScopedTextStyle())
            },
            trailingIcon = {
                ReceiverTrailingIcons(config = config, masked = masked, onToggle = { isMasked.value = !isMasked.value }, style = style)
            },
            isError = errorMessage != null,
            supportingText = errorMessage?.let { message -> { Text(text = message) } },
            singleLine = true,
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

/**
 * Draws nothing unless showMaskToggle is set.
 */
@Composable
private fun ReceiverTrailingIcons(
    config: PaypalPayoutReceiverComponentConfig,
    masked: Boolean,
    onToggle: () -> Unit,
    style: PaypalPayoutReceiverStyle
) {
    if (config.showMaskToggle) {
        val iconStyles = style.iconStyles
        // While masked, the button's spoken label offers to show the email; while unmasked, it
        // offers to hide it.
        val visibilityDescription = if (masked) {
            stringResource(R.string.payout_receiver_show_email)
        } else {
            stringResource(R.string.payout_receiver_hide_email)
        }
        IconButton(
            onClick = onToggle,
            modifier = Modifier.size(iconStyles.visibilityIconSize)
        ) {
            // visibilityOnIcon appears while the address is unmasked and visibilityOffIcon while
            // it is masked; Color.Unspecified keeps the drawable's own colours.
            Icon(
                painter = painterResource(id = if (!masked) config.visibilityOnIcon else config.visibilityOffIcon),
                modifier = Modifier.size(iconStyles.visibilityIconSize),
                contentDescription = visibilityDescription,
                tint = Color.Unspecified
            )
        }
    }
}
