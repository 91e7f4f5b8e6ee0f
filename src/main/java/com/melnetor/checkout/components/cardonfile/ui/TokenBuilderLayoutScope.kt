/*
 * Renders the parts of one saved-card row in Compose. A TokenBuilderLayoutScope is built with a
 * single CardToken, the component config, text colors, the valid-thru label, the edit and
 * selection flags and optional callbacks. A layout calls its composables to place the brand icon,
 * the number, the expiry block and the action buttons. Each button picks its icon and
 * accessibility label from isEditMode, and composes nothing unless its config flag is on and its
 * callbacks are non-null. Both buttons draw through ScaledActionIconButton, which takes its size
 * from the resolved style.
 */
package com.melnetor.checkout.components.cardonfile.ui

import androidx.annotation.DrawableRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import com.melnetor.checkout.components.cardonfile.CardOnFileComponentConfig
import com.melnetor.checkout.components.cardonfile.rememberResolvedCardOnFileStyle
import com.melnetor.checkout.models.CardToken
import com.melnetor.checkout.styles.CardOnFileStyle
import com.melnetor.checkout.theme.PxpTextAppearance
import com.melnetor.checkout.theme.resolveScopedTextStyle
import com.melnetor.checkout.utils.ExpiryDateUtil

/**
 * All state is held in private vals, so one instance draws one fixed card state; a change in edit
 * mode or selection needs a new scope.
 */
class TokenBuilderLayoutScope(
  private val data: CardToken,
  private val config: CardOnFileComponentConfig,
  private val textColor: Color,
  private val hintTextColor: Color,
  private val validThruText: String,
  private val isEditMode: Boolean = false,
  private val isSelected: Boolean = false,
  private val onSelected: ((CardToken) -> Unit)? = null,
  private val onEditClick: (() -> Unit)? = null,
  private val onCancelClick: (() -> Unit)? = null,
  private val onDeleteClick: (() -> Unit)? = null
) {

  @Composable
  fun CardBrandIcon() {
    // With no style in config, a default CardOnFileStyle is resolved instead, so the icon still
    // gets style values.
    val style = config.style ?: CardOnFileStyle()
    val resolvedStyle = rememberResolvedCardOnFileStyle(style)
    CardImageDisplay(
      token = data,
      brand = data.brand,
      config = config,
      style = resolvedStyle
    )
  }

  @Composable
  fun CardNumberText() {
    // The first non-null value wins: the custom label builder, then the masked PAN, then a pattern
    // built from last4. For example, with no builder, no masked PAN and last4 "4242", the text is
    // "**** **** **** 4242".
    val cardNumberText =
      config.tokenLabelBuilder?.invoke(data)
        ?: data.maskedPrimaryAccountNumber
        ?: "**** **** **** ${data.last4}"

    Text(
      text = cardNumberText,
      color = textColor,
      textAlign = TextAlign.Start,
      overflow = TextOverflow.Ellipsis,
      softWrap = true,
      maxLines = 2,
      style = resolveScopedTextStyle(
        config.style?.textStyles?.cardNumberStyle ?: PxpTextAppearance.cardNumber,
      ),
    )
  }

  @Composable
  fun CardExpiryDateText() {
    // takeLast(2) shortens a four-digit year, so month "07" and year "2027" give "07/27" before
    // formatting; a year under two characters is kept whole.
    val rawExpiryDate = "${data.getExpiryMonthString()}/${data.getExpiryYearString().takeLast(2)}"
    val expiryDate = ExpiryDateUtil.formatExpiryDateAdvanced(rawExpiryDate, "MM/YY")

    Text(
      text = expiryDate,
      color = textColor,
      maxLines = 1,
      style = resolveScopedTextStyle(
        config.style?.textStyles?.expiryDateStyle ?: PxpTextAppearance.body,
      ),
    )
  }

  @Composable
  fun CardValidThruText() {
    // Kotlin's uppercase() is locale-invariant, so the label reads the same whatever the device
    // locale.
    val formattedValidThruLabel = validThruText.uppercase()

    Text(
      text = formattedValidThruLabel,
      color = hintTextColor,
      maxLines = 1,
      style = resolveScopedTextStyle(
        config.style?.textStyles?.labelStyle ?: PxpTextAppearance.fieldLabel,
      ),
    )
  }

  @Composable
  fun ValidThruAndExpiry() {
    Column(
      // Label and date are read out as one focusable accessibility node
      modifier = Modifier
        .semantics(mergeDescendants = true) { }
        .focusable(),
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.End
    ) {
      CardValidThruText()
      CardExpiryDateText()
    }
  }

  @Composable
  fun EditButton() {
    // Both the editable flag and the callback are needed; if either is missing, no edit button is
    // composed.
    if (config.isExpiryDateEditable && onEditClick != null) {
      val style = config.style ?: CardOnFileStyle()
      val resolvedStyle = rememberResolvedCardOnFileStyle(style)
      val ariaLabel = if (isEditMode) {
        config.saveCardInformationAriaLabel
      } else {
        config.editCardInformationAriaLabel
      }
      val icon = if (isEditMode) {
        config.iconSave
      } else {
        config.iconEdit
      }

      // In view mode, a click on an unselected card first reports that card through onSelected,
      // then calls onEditClick. In edit mode the same button shows the save icon and calls only
      // onEditClick.
      ScaledActionIconButton(
        iconRes = icon,
        label = ariaLabel,
        style = resolvedStyle,
        onClick = {
          if (!isEditMode && !isSelected) {
            onSelected?.invoke(data)
          }
          onEditClick()
        }
      )
    }
  }

  @Composable
  fun DeleteButton() {
    // One button serves both modes, delete in view mode and cancel in edit mode, so both callbacks
    // must be present for it to appear.
    if (config.allowDeleteToken && onDeleteClick != null && onCancelClick != null) {
      val style = config.style ?: CardOnFileStyle()
      val resolvedStyle = rememberResolvedCardOnFileStyle(style)
      val ariaLabel = if (isEditMode) {
        config.cancelEditCardInformationAriaLabel
      } else {
        config.deleteCardButtonAriaLabel
      }
      val icon = if (isEditMode) {
        config.iconCancel
      } else {
        config.iconDelete
      }

      ScaledActionIconButton(
        iconRes = icon,
        label = ariaLabel,
        style = resolvedStyle,
        onClick = {
          if (isEditMode) {
            onCancelClick()
          } else {
            onDeleteClick()
          }
        }
      )
    }
  }
}

/** Clickable icon button sized by the style's action icon size. */
@Composable
internal fun ScaledActionIconButton(
    @DrawableRes iconRes: Int,
    label: String,
    style: CardOnFileStyle,
    onClick: () -> Unit
) {
    // The label and button role sit on the Box, which takes the click, so the button is announced
    // once with its label.
    Box(
        modifier = Modifier
            .semantics(mergeDescendants = false) {
                this.contentDescription = label
                role = Role.Button
            }
            .size(style.dimensionStyles.actionIconSize)
            .clickable(
                onClickLabel = label,
                role = Role.Button,
                interactionSource = null,
                onClick = onClick
            ),
        contentAlignment = Alignment.Center
    ) {
        // The description is null because the Box already carries the label, and Color.Unspecified
        // keeps the drawable's own colors.
        Icon(
            painter = painterResource(iconRes),
            contentDescription = null,
            modifier = Modifier.size(style.dimensionStyles.actionIconSize),
            tint = Color.Unspecified
        )
    }
}
