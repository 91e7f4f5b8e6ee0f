package com.melnetor.checkout.components.aeropaybutton.views

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.melnetor.checkout.components.aeropaybutton.types.AeropayButtonComponentResource
import com.melnetor.checkout.components.aeropaybutton.types.BankItemStateStyles
import com.melnetor.checkout.components.aeropaybutton.types.BankItemStyle
import com.melnetor.checkout.components.aeropaybutton.types.BankItemStyleDefaults
import com.melnetor.checkout.components.aeropaybutton.types.BankItemTextStyle
import com.melnetor.checkout.services.models.aeropay.AeropayBankAccount
import java.util.Locale

// Selectable row showing a funding bank account: logo, bank name, account summary, holder name and a radio indicator.
@Composable
private fun FundingBankRow(
    account: AeropayBankAccount,
    isSelected: Boolean,
    resource: AeropayButtonComponentResource,
    itemStyle: BankItemStateStyles?,
    fontFamily: String?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Locale.ROOT keeps the capitalisation independent of the device locale, so "checking" becomes
    // "Checking" and the summary reads "Checking *** 1234".
    val typeLabel = account.accountType
        .replaceFirstChar { it.uppercase(Locale.ROOT) }
    val accountSummary = "$typeLabel *** ${account.accountLast4}"
    // The format string must take its arguments in this order: bank name, account summary, holder
    // name.
    val rowAccessibilityLabel = resource.fundingBankAccessibilityLabelFormat.format(
        account.bankName,
        accountSummary,
        account.name,
    )
    // The style for the current state drives the container and text; when itemStyle is null,
    // BankItemStyle() defaults apply.
    val style = itemStyle?.resolved(isSelected) ?: BankItemStyle()
    val container = style.resolvedContainer(isSelected)
    // The unselected indicator color is read from the base style only, with the library default as
    // fallback, whatever the selected state would supply.
    val base = itemStyle?.base ?: BankItemStyle()
    val unselectedIndicatorColor =
        base.resolvedSelectionIndicatorColor(BankItemStyleDefaults.unselectedSelectionIndicatorColor)
    val indicatorColor = if (isSelected) {
        container.selectionIndicatorColor
    } else {
        unselectedIndicatorColor
    }
    val rowShape = RoundedCornerShape(container.cornerRadius)
    val bankNameStyle = resolvedBankItemTextStyle(
        style = style.bankNameStyle,
        fontSize = 16f,
        weight = BankItemStyleDefaults.bankNameFontWeight,
        lineHeight = 16f,
        color = BankItemStyleDefaults.bankNameColor,
        fontFamily = fontFamily,
    )
    val accountSummaryStyle = resolvedBankItemTextStyle(
        style = style.accountSummaryStyle,
        fontSize = 14f,
        weight = BankItemStyleDefaults.accountSummaryFontWeight,
        lineHeight = 14f,
        color = BankItemStyleDefaults.accountSummaryColor,
        fontFamily = fontFamily,
    )
    val accountNameStyle = resolvedBankItemTextStyle(
        style = style.accountNameStyle,
        fontSize = 14f,
        weight = BankItemStyleDefaults.accountNameFontWeight,
        lineHeight = 14f,
        color = BankItemStyleDefaults.accountNameColor,
        fontFamily = fontFamily,
    )
    Row(
        modifier = modifier
            .fillMaxWidth()
            .shadow(
                elevation = if (isSelected) container.shadowRadius else 0.dp,
                shape = rowShape,
                ambientColor = container.shadowColor,
                spotColor = container.shadowColor,
            )
            .background(container.backgroundColor, rowShape)
            .border(container.borderWidth, container.borderColor, rowShape)
            .clickable(
                onClickLabel = resource.fundingBankAccessibilityActionLabel,
                role = Role.Button,
                onClick = onClick,
            )
            .semantics(mergeDescendants = true) {
                // Descendants are merged so screen readers announce the row as one element with
                // this label and selection state, not three separate texts.
                fundingBankRowSemantics(rowAccessibilityLabel, isSelected, resource)
            }
            .padding(horizontal = 24.dp, vertical = 20.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The fixed 46x32 box keeps the text column aligned whatever the logo's aspect ratio.
        Box(
            modifier = Modifier.size(width = 46.dp, height = 32.dp),
            contentAlignment = Alignment.Center,
        ) {
            BankLogoImage(
                account.bankName,
                Modifier.matchParentSize(),
                ContentScale.Fit,
            )
        }
        // Weight 1 gives the text the remaining width, keeping the radio indicator at the end
        // while long names are ellipsized.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(6.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = account.bankName,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = bankNameStyle,
            )
            Text(
                text = accountSummary,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = accountSummaryStyle,
            )
            Text(
                text = account.name,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = accountNameStyle,
            )
        }
        RadioIndicator(isSelected, indicatorColor)
    }
}

/**
 * Builds a row text style where each value set in the item style overrides the given default on
 * its own; lineHeight is never taken from the item style.
 */
@Composable
private fun resolvedBankItemTextStyle(
    style: BankItemTextStyle?,
    fontSize: Float,
    weight: FontWeight = FontWeight.Normal,
    lineHeight: Float? = null,
    color: Color,
    fontFamily: String? = null,
): TextStyle {
    // A null style falls back to every default, e.g. fontSize 16f with the bank name weight and
    // color.
    val resolvedStyle = style ?: BankItemTextStyle()
    val resolvedFontSize = resolvedStyle.fontSize ?: fontSize
    val resolvedWeight = resolvedStyle.fontWeight ?: weight
    val resolvedFamily = resolvedStyle.fontFamilyName ?: fontFamily
    // Color is applied after building the style, so a style color wins over the default.
    return aeropayTextStyle(
        resolvedFontSize,
        resolvedWeight,
        lineHeight,
        resolvedFamily,
    ).copy(color = resolvedStyle.color ?: color)
}
