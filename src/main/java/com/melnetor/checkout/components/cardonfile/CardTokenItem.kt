/*
 * Renders one saved card token as a selectable Material card that can show a CVC field, edit its
 * expiry date and delete the token. CardTokenItem owns the edit-mode flag and the edited month and
 * year, builds the accessibility description, and passes save, cancel and delete handlers down to
 * CardHeader. CardHeader either runs the config's custom token builder or picks a stacked or
 * single-row layout from the measured width, with ActionButtons swapping edit/delete icons for
 * save/cancel while editing. On save, handleSaveChanges compares the edited values with the token,
 * runs submit validation on the expiry component captured through onComponentReady, and widens a
 * two-digit year with formatYearForApi before calling onUpdate. Deselecting the card resets all
 * edit state.
 */
package com.melnetor.checkout.components.cardonfile

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.isTraversalGroup
import androidx.compose.ui.semantics.traversalIndex
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.melnetor.checkout.components.cardexpirydate.CardExpiryDateComponent
import com.melnetor.checkout.components.cardexpirydate.CardExpiryDateComponentConfig
import com.melnetor.checkout.components.cardonfile.ui.CardCvcField
import com.melnetor.checkout.components.cardonfile.ui.CardImageDisplay
import com.melnetor.checkout.components.cardonfile.ui.ExpiryDateEditField
import com.melnetor.checkout.components.cardonfile.ui.TokenBuilderLayoutScope
import com.melnetor.checkout.models.CardBrand
import com.melnetor.checkout.models.CardToken
import com.melnetor.checkout.styles.CardOnFileStyle
import com.melnetor.checkout.theme.resolveScopedTextStyle
import com.melnetor.checkout.utils.ExpiryDateUtil

/**
 * Individual token display with expiry date editing capability
 * Handles token selection, expiry date updates, and deletion
 */

/**
 * Formats the edited year to a 4-digit string for API consumption.
 * 
 * For a card with original expiry year 2027:
 * - If user enters "26" (2-digit), returns "2026" using the original year's century base
 * - If user enters "2026" (4-digit), returns "2026" as-is
 * 
 * @param editedYear The year entered by the user (could be 2-digit or 4-digit)
 * @param originalTokenYear The original expiry year from the token (4-digit)
 * @return 4-digit year string for API
 */
private fun formatYearForApi(editedYear: Int, originalTokenYear: Int): String {
    // Any value under 100 is read as a two-digit year; for example, with an original year of 2027
    // and an edited year of 26, the century base is 2000 and the result is "2026", while an edited
    // 2031 is returned unchanged as "2031".
    return if (editedYear < 100) {
        // User entered 2-digit year (e.g., "26"), convert to 4-digit using original year's century base
        val currentCentury = (originalTokenYear / 100) * 100 // Extract century base (e.g., 2000 from 2027)
        // The century comes only from the token's stored year, never from the current date, so the
        // result always shares the stored year's century.
        val fullYear = currentCentury + editedYear  // Combine base with entered year
        fullYear.toString()
    } else {
        // User entered 4-digit year (e.g., "2026"), use as-is
        editedYear.toString()
    }
}

/**
 * Handles save changes.
 * Outside edit mode this enters edit mode; in edit mode it closes edit mode,
 * saving the edited expiry date first when it changed and passes validation.
 */
private fun handleSaveChanges(
    isEditMode: Boolean,
    editedExpiryMonth: Int,
    editedExpiryYear: Int,
    token: CardToken,
    expiryDateComponent: CardExpiryDateComponent?,
    onUpdate: (CardToken, String, String) -> Unit,
    onEditModeChange: (Boolean) -> Unit,
) {
    // This one handler serves the edit/save icon: when not editing, the tap only turns edit mode
    // on, and when editing, it is the save action.
    if (isEditMode) {
        // The comparison is on raw integers, so an edited two-digit year such as 27 differs from a
        // stored 2027 and is treated as a change, which then goes through validation and
        // formatting.
        val hasChanges = (editedExpiryMonth != token.expiryMonth || editedExpiryYear != token.expiryYear)

        // With no change, validation and onUpdate are both skipped and the card simply leaves edit
        // mode.
        if (!hasChanges) {
            // No changes - just close edit mode
            onEditModeChange(false)
            return
        }

        // Trigger validation to check if there are any errors
        val validationResults = expiryDateComponent?.validateWhenSubmit() ?: emptyList()
        // If no expiry component has reported ready, the fallback is an empty list, no result can
        // be invalid, and the save goes ahead without validation.
        val hasErrors = validationResults.any { !it.isValid }

        // Returning here leaves edit mode on, so the user stays in the expiry field with its
        // errors shown and can correct the date.
        if (hasErrors) {
            // Validation failed - don't save
            // Validation errors are already displayed via the component
            return
        }

        // Pass the stored year so that a two-digit entry takes that year's century.
        val formattedYear = formatYearForApi(editedExpiryYear, token.expiryYear)

        // The month is sent via toString without zero padding, so March becomes "3". onUpdate runs
        // before edit mode closes, so the caller sees the update while the card is still in edit
        // mode.
        onUpdate(token, editedExpiryMonth.toString(), formattedYear)
        onEditModeChange(false)
    } else {
        // Entering edit mode
        onEditModeChange(true)
    }
}


/**
 * Handles cancel changes. Only available when in edit mode.
 * This function is called when the user cancels editing.
 * Resets values and exits edit mode.
 */
private fun handleCancelChanges(
    isEditMode: Boolean,
    token: CardToken,
    onEditModeChange: (Boolean) -> Unit,
    onExpiryMonthChange: (Int) -> Unit,
    onExpiryYearChange: (Int) -> Unit,
) {
    // Outside edit mode this is a no-op, so a stray cancel cannot change state.
    if (isEditMode) {
        // Reset to original token values
        onExpiryMonthChange(token.expiryMonth)
        // Restores the edited values to the token's stored month and year, so a later save with no
        // new input finds no change.
        onExpiryYearChange(token.expiryYear)
        // Edit mode is turned off last, after both values have been restored.
        onEditModeChange(false)
    }
}


/**
 * Calculates the appropriate text colors based on the expiry state.
 */
private fun calculateTextColors(isExpired: Boolean, cardOnFileStyle: CardOnFileStyle): TextColors {
    // An expired card uses the expired colour for both the main text and the hint text, so the
    // label and the date look the same.
    return if (isExpired) {
        TextColors(
            textColor = cardOnFileStyle.colorStyles.expiredTextColor,
            hintTextColor = cardOnFileStyle.colorStyles.expiredTextColor
        )
    } else {
        TextColors(
            textColor = cardOnFileStyle.colorStyles.textColor,
            hintTextColor = cardOnFileStyle.colorStyles.textHintColor
        )
    }
}

/**
 * Shows one token card and owns its transient edit state: isEditMode, the edited month and year,
 * and the expiry component used for validation on save. Selection, deletion and the final update
 * are reported through the callbacks, and the parent decides isSelected. A card click selects the
 * token only outside edit mode. The CVC field appears for a selected card that needs CVC, and the
 * expiry editor appears in edit mode when the config allows expiry editing.
 */
@Composable
fun CardTokenItem(
    modifier: Modifier = Modifier,
    token: CardToken,
    isSelected: Boolean,
    config: CardOnFileComponentConfig,
    style: CardOnFileStyle? = null,
    traversalIndex: Int = -1,
    component: CardOnFileComponent? = null,
    onSelect: (CardToken) -> Unit,
    onDelete: (CardToken) -> Unit,
    onUpdate: (CardToken, String, String) -> Unit,
    onCvcValidChange: ((Boolean) -> Unit)? = null,
) {
    // The same focus manager is cleared before every select, save, cancel and delete, and whenever
    // edit mode or selection changes.
    val focusManager = LocalFocusManager.current

    // Internal state management
    var isEditMode by remember { mutableStateOf(false) }

    // remember has no key here, so the edited values start from the token seen on first
    // composition; they are restored explicitly by cancel and by the deselect effect.
    var editedExpiryMonth by remember { mutableStateOf(token.expiryMonth) }
    var editedExpiryYear by remember { mutableStateOf(token.expiryYear) }
    // Track expiry date component reference for validation
    var expiryDateComponent by remember { mutableStateOf<CardExpiryDateComponent?>(null) }

    // Without a label builder the default label is four asterisks and the last four digits, for
    // example "**** 1234" when last4 is "1234".
    val displayName = config.tokenLabelBuilder?.invoke(token) ?: "**** ${token.last4}"
    // Check if expired using component's validation utility
    val isExpiryDateValid = ExpiryDateUtil.isExpiryDateValid(token.getExpiryMonthString(), token.getExpiryYearString())
    // isExpired drives the text colours and the status label, while isExpiryDateValid drives the
    // border, background and accessibility text; the two are always opposite.
    val isExpired = !isExpiryDateValid

    // Use lambdas directly for simpler function calls
    val handleSaveChangesCallback = {
        handleSaveChanges(
            isEditMode = isEditMode,
            editedExpiryMonth = editedExpiryMonth,
            editedExpiryYear = editedExpiryYear,
            token = token,
            expiryDateComponent = expiryDateComponent,
            onUpdate = onUpdate,
            onEditModeChange = { isEditMode = it },
        )
    }

    // Like the save callback, this writes the card's state through small setter lambdas, so the
    // top-level helper functions stay free of Compose state.
    val handleCancelChangesCallback = {
        handleCancelChanges(
            isEditMode = isEditMode,
            token = token,
            onEditModeChange = { isEditMode = it },
            onExpiryMonthChange = { editedExpiryMonth = it },
            onExpiryYearChange = { editedExpiryYear = it },
        )
    }

    // Reset state when isSelected changes to false (user deselected this token)
    LaunchedEffect(isSelected) {
        // The effect also runs on first composition, so each card that starts unselected clears
        // focus once when it first appears.
        if (!isSelected) {
            // Reset all edit-related state
            isEditMode = false
            editedExpiryMonth = token.expiryMonth
            editedExpiryYear = token.expiryYear
            // Focus is cleared after the reset, so no field inside the card that is closing keeps
            // focus.
            focusManager.clearFocus()
        }
    }
    // Clear focus when edit mode changes (including when entering edit mode)
    LaunchedEffect(isEditMode) {
        // Keyed on isEditMode, this runs on first composition and on every switch into or out of
        // edit mode.
        focusManager.clearFocus()
    }
    // Without a caller style the default style is used, and it is then resolved through
    // rememberResolvedCardOnFileStyle.
    val resolvedStyle = style ?: CardOnFileStyle.createDefault()
    val cardOnFileStyle = rememberResolvedCardOnFileStyle(resolvedStyle)
    val cardShape = cardOnFileStyle.shapeStyles.cardItemShape
    val borderColor = cardOnFileStyle.colorStyles.borderColor
    val selectedBorderColor = cardOnFileStyle.colorStyles.selectedBorderColor
    val expiredBackgroundColor = cardOnFileStyle.colorStyles.expiredBackgroundColor
    val normalBackgroundColor = cardOnFileStyle.colorStyles.backgroundColor
    // A selected card is raised to the selected elevation; all others use the default elevation.
    val cardElevation =
        if (isSelected) cardOnFileStyle.dimensionStyles.selectedCardElevation else cardOnFileStyle.dimensionStyles.defaultCardElevation

    // The order of these branches sets priority: an expired card gets the expired-colour border
    // even when it is selected.
    val borderStroke = when {
        !isExpiryDateValid -> BorderStroke(
            width = cardOnFileStyle.dimensionStyles.borderWidth,
            color = cardOnFileStyle.colorStyles.expiredTextColor
        )

        isSelected -> BorderStroke(
            width = cardOnFileStyle.dimensionStyles.borderWidth,
            color = selectedBorderColor
        )

        else -> BorderStroke(
            width = cardOnFileStyle.dimensionStyles.borderWidth,
            color = borderColor
        )
    }

    // Comprehensive accessibility description for the card
    val cardDescription = buildString {
        // A null brand is read out as "Card", so the description always starts with a brand word
        // followed by the last four digits.
        val cardBrand = token.brand?.name ?: "Card"
        append("$cardBrand ending in ${token.last4}, ")
        // An expired card announces only the expired text; a valid card announces the
        // valid-through text with the month and year joined by a slash.
        if (!isExpiryDateValid) {
            append(config.expiredText)
        } else {
            append(config.validThruText)
            append(" ")
            append(token.getExpiryMonthString())
            append("/")
            append(token.getExpiryYearString())
        }
        // A selected card adds a suffix that repeats the expiry date under the CARD_EXPIRY_DATE
        // label, followed by a CVC phrase.
        if (isSelected) {
            append(", selected, ")
            append(CardOnFileStrings.Accessibility.CARD_EXPIRY_DATE)
            append(" ")
            append(token.getExpiryMonthString())
            append("/")
            append(token.getExpiryYearString())
            append(", CVC required")
        }
    }

    // Clip is applied before semantics and clickable, so the ripple and the touch area follow the
    // card shape.
    Card(
        modifier = modifier
            .fillMaxWidth()
            .clip(cardShape).semantics {
                contentDescription = cardDescription
                // Use traversalGroup to make the card and all its children a single group
                // This ensures TalkBack navigates through all elements in the card before moving to the next card
                isTraversalGroup = true
                // Set traversal index for overall card order (if multiple tokens exist)
                if (traversalIndex >= 0) {
                    // The index is set only for non-negative values, so the default of -1 leaves
                    // the card in the normal screen-reader order.
                    this.traversalIndex = traversalIndex.toFloat()
                }
            }
            .clickable {
                // Focus is cleared on every click, but a click during edit mode does nothing else,
                // so the user cannot reselect the card while editing.
                focusManager.clearFocus()
                // Only allow selection when not in edit mode
                if (!isEditMode) {
                    onSelect(token)
                }
            },
        shape = cardShape,
        elevation = CardDefaults.cardElevation(defaultElevation = cardElevation),
        colors = CardDefaults.cardColors(
            containerColor = if (isExpiryDateValid && isSelected) cardOnFileStyle.colorStyles.selectedBackgroundColor else if (isExpiryDateValid) normalBackgroundColor else expiredBackgroundColor
        ),
        border = borderStroke
    ) {
        // animateContentSize animates the card's height as the CVC or expiry sections below the
        // header appear and disappear.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(cardOnFileStyle.spacingStyles.contentPadding)
                .animateContentSize(
                    animationSpec = cardOnFileStyle.dimensionStyles.contentSizeAnimationSpec
                ),
            horizontalAlignment = Alignment.Start
        ) {
            // Card header content

            val brand = token.brand
            // The header always shows the token's stored expiry, not the edited values, until
            // onUpdate supplies a new token.
            val expiryMonth = token.getExpiryMonthString()
            val expiryYear = token.getExpiryYearString()
            // The label text follows the same expiry check as the colours: the expired text for
            // expired cards, otherwise the valid-through text.
            val expiredText = if (isExpired) config.expiredText else config.validThruText
            // Each of these three wrappers clears focus first and then calls its handler, so the
            // header's buttons do not need to handle focus themselves.
            val onSaveChanges = {
                focusManager.clearFocus()
                handleSaveChangesCallback()
            }
            val onCancelChanges = {
                focusManager.clearFocus()
                handleCancelChangesCallback()
            }
            val onDeleteClick = {
                focusManager.clearFocus()
                onDelete(token)
            }
            // The raw onSelect is passed on unwrapped, so the header and action buttons can select
            // the token without clearing focus again.
            CardHeader(
                token = token,
                displayName = displayName,
                brand = brand,
                expiryMonth = expiryMonth,
                expiryYear = expiryYear,
                expiredText = expiredText,
                isSelected = isSelected,
                isEditMode = isEditMode,
                isExpired = isExpired,
                config = config,
                style = cardOnFileStyle,
                onSelect = onSelect,
                onSave = onSaveChanges,
                onCancel = onCancelChanges,
                onDelete = onDeleteClick
            )
            // Add CVC field when card is selected and requires CVC and not in edit mode
            if (isSelected && component?.isCvcRequired(token) == true && !isEditMode) {
                // This section appears only for a selected card, not in edit mode, whose component
                // says the token needs CVC; a null component fails the == true check and hides it.
                HorizontalDivider(
                    modifier = Modifier.padding(
                        vertical = cardOnFileStyle.spacingStyles.mediumSpacing,
                        horizontal = 0.dp
                    ),
                    thickness = cardOnFileStyle.dimensionStyles.borderWidth,
                    color = cardOnFileStyle.colorStyles.dividerColor
                )

                // The CVC component is fetched again only when the token id or the component
                // instance changes; a new traversalIndex alone reuses the cached instance.
                val cvcComponent = remember(token.id, component) {
                    component.getCvcComponent(traversalIndex)
                }
                // If the component supplies no CVC component for this index, the divider still
                // shows but no field follows it.
                if (cvcComponent != null) {
                    // Each change in CVC validity is forwarded to the parent through the optional
                    // callback; when that callback is null, the change is dropped.
                    CardCvcField(
                        config = config,
                        token = token,
                        component = cvcComponent,
                        onValidationChange = { isValid ->
                            // Notify parent OnFileComponent that CVC validity has changed
                            onCvcValidChange?.invoke(isValid)
                        }
                    )
                }
            }
            // Edit mode alone is not enough: the editor is shown only when the config also marks
            // the expiry date as editable.
            if (isEditMode && config.isExpiryDateEditable) {
                HorizontalDivider(
                    modifier = Modifier.padding(
                        vertical = cardOnFileStyle.spacingStyles.mediumSpacing,
                        horizontal = 0.dp
                    ),
                    thickness = cardOnFileStyle.dimensionStyles.borderWidth,
                    color = cardOnFileStyle.colorStyles.dividerColor
                )

                // Text that does not parse falls back to the stored value; for example, clearing
                // the month gives an empty string, toIntOrNull returns null, and editedExpiryMonth
                // becomes token.expiryMonth again, which counts as no change on save.
                ExpiryDateEditField(
                    initialMonth = token.getExpiryMonthString(),
                    initialYear = token.getExpiryYearString(),
                    onMonthChanged = { month -> editedExpiryMonth = month.toIntOrNull() ?: token.expiryMonth },
                    onYearChanged = { year -> editedExpiryYear = year.toIntOrNull() ?: token.expiryYear },
                    isExpired = isExpired,
                    config = config.expiryDateComponentConfig
                        ?: CardExpiryDateComponentConfig.createDefault(),
                    cardOnFileConfig = config,
                    originalTokenYear = token.expiryYear,
                    // Keep the component reference for validation on save
                    onComponentReady = { component ->
                        expiryDateComponent = component
                    }
                )
            }
        }
    }
}


/**
 * Card header with brand and expiry date information.
 * All elements in this card header are part of the same traversal group.
 */
@Composable
private fun CardHeader(
    token: CardToken,
    displayName: String,
    brand: CardBrand?,
    expiryMonth: String,
    expiryYear: String,
    expiredText: String,
    isSelected: Boolean,
    isEditMode: Boolean,
    isExpired: Boolean,
    config: CardOnFileComponentConfig,
    style: CardOnFileStyle,
    onSelect: (CardToken) -> Unit,
    onSave: () -> Unit,
    onCancel: () -> Unit,
    onDelete: () -> Unit,
) {
    // Shares the parent's focus-clearing pattern: every click here clears focus before anything
    // else happens.
    val focusManager = LocalFocusManager.current
    // Colours are chosen once per composition and shared by the custom builder scope and the
    // built-in layouts.
    val textColors = calculateTextColors(isExpired, style)
    val textColor = textColors.textColor
    val hintTextColor = textColors.hintTextColor

    // Handle click for selection (when not in edit mode)
    val handleClick = {
        focusManager.clearFocus()
        if (!isEditMode) {
            // As on the card itself, selection through the header is blocked while edit mode is
            // on.
            onSelect(token)
        }
    }

    // The header forms its own traversal group inside the card group, so screen readers visit all
    // of its items before leaving it.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .semantics(mergeDescendants = false) {
                // Set traversal group for the entire card header - makes all children part of single group
                isTraversalGroup = true
            },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Main clickable container - takes full available space for card selection
        if (config.tokenItemBuilder != null) {
            // onSave is passed as onEditClick, so a custom builder's edit button both enters edit
            // mode and saves, just as the built-in edit/save icon does.
            val scope = TokenBuilderLayoutScope(
                data = token,
                config = config,
                textColor = textColor,
                hintTextColor = hintTextColor,
                validThruText = expiredText,
                isEditMode = isEditMode,
                isSelected = isSelected,
                onSelected = onSelect,
                onEditClick = onSave,
                onCancelClick = onCancel,
                onDeleteClick = onDelete,
            )
            // The custom content takes the whole row width and has no built-in action buttons, so
            // any edit or delete controls must come from the builder through the scope's
            // callbacks.
            Box(
                modifier = Modifier
                    .weight(1f, true)
                    .semantics(mergeDescendants = false) {
                        // Remove traversal index since parent group handles order
                    }
                    .clickable { handleClick() },
                contentAlignment = Alignment.TopStart,
            ) {
                // Custom layout invocation

                config.tokenItemBuilder!!.invoke(scope)
            }
        } else {
            // BoxWithConstraints supplies maxWidth, which chooses between the stacked and
            // single-row layouts below.
            BoxWithConstraints(
                modifier = Modifier
                    .weight(1f, true)
                    .semantics(mergeDescendants = false) {}
                    .clickable { handleClick() }
            ) {
                // Counts the enabled action flags, so numActions is 0, 1 or 2.
                val numActions = listOf(
                    config.isExpiryDateEditable,
                    config.allowDeleteToken
                ).count { it }

                // With, for example, a 24dp icon and 8dp medium spacing, two actions need 24 × 2 +
                // 8 = 56dp and one action needs 24dp.
                val actionsWidth = if (numActions == 0) {
                    0.dp
                } else {
                    (style.dimensionStyles.actionIconSize * numActions) +
                            (style.spacingStyles.mediumSpacing * (numActions - 1))
                }
                // Brand logo, action icons, spacing and a 92dp minimum for the card label
                val requiredWidth = 92.dp +
                        (style.spacingStyles.mediumSpacing * 4f + (style.dimensionStyles.brandLogoSize + actionsWidth))

                // Using the example values plus a 40dp logo and two actions, the single row needs
                // 92 + 8 × 4 + 40 + 56 = 220dp; anything narrower takes the stacked layout.
                if (maxWidth < requiredWidth) {
                    // Stack vertically for narrow spaces
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalAlignment = Alignment.Start,
                        verticalArrangement = Arrangement.spacedBy(style.spacingStyles.smallSpacing)
                    ) {
                        // In the stacked layout the main content leaves out the expiry info, which
                        // moves to the second line next to the action buttons.
                        CardHeaderMainContent(
                            token = token,
                            displayName = displayName,
                            brand = brand,
                            expiryMonth = expiryMonth,
                            expiryYear = expiryYear,
                            expiredText = expiredText,
                            config = config,
                            style = style,
                            textColor = textColor,
                            hintTextColor = hintTextColor,
                            onClick = handleClick,
                            showExpiryInfo = false,
                            modifier = Modifier.fillMaxWidth()
                        )
                        // A second measurement on the second line decides whether the expiry info
                        // and the buttons can share one row.
                        BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
                            // Unlike the outer calculation, this always reserves room for at least
                            // one icon; with zero actions and a 24dp icon it needs 120 + 24 =
                            // 144dp.
                            val numActions = listOf(
                                config.isExpiryDateEditable,
                                config.allowDeleteToken
                            ).count { it }

                            val actionsWidth = (style.dimensionStyles.actionIconSize * numActions.coerceAtLeast(1)) +
                                    (style.spacingStyles.mediumSpacing * (numActions - 1).coerceAtLeast(0))
                            val requiredWidth = 120.dp + actionsWidth // 120dp for minimum expiry area

                            // Below the second threshold the expiry info sits above the buttons,
                            // with both aligned to the end.
                            if (maxWidth < requiredWidth) {
                                // Stack vertically for very narrow spaces
                                Column(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalAlignment = Alignment.End,
                                    verticalArrangement = Arrangement.spacedBy(style.spacingStyles.smallSpacing)
                                ) {
                                    // The expiry info gets its own click handler here, so tapping
                                    // the date still selects the card outside edit mode.
                                    CardHeaderExpiryInfo(
                                        expiryMonth = expiryMonth,
                                        expiryYear = expiryYear,
                                        label = expiredText,
                                        style = style,
                                        dateColor = textColor,
                                        labelColor = hintTextColor,
                                        enabled = false,
                                        modifier = Modifier.clickable(onClick = handleClick)
                                    )
                                    // Every call site in this file passes isExpired = false, so
                                    // ActionButtons inserts its spacer only when both buttons are
                                    // shown.
                                    ActionButtonsRow(
                                        config = config,
                                        style = style,
                                        isEditMode = isEditMode,
                                        isSelected = isSelected,
                                        isExpired = false,
                                        token = token,
                                        onSelect = onSelect,
                                        onSave = onSave,
                                        onCancel = onCancel,
                                        onDelete = onDelete
                                    )
                                }
                            } else {
                                // Keep on same row for wider spaces
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    // weight(1f) lets the expiry info take the leftover width,
                                    // which pushes the buttons to the end of the row.
                                    CardHeaderExpiryInfo(
                                        expiryMonth = expiryMonth,
                                        expiryYear = expiryYear,
                                        label = expiredText,
                                        style = style,
                                        dateColor = textColor,
                                        labelColor = hintTextColor,
                                        enabled = false,
                                        modifier = Modifier
                                            .weight(1f)
                                            .clickable(onClick = handleClick)
                                    )
                                    // Receives the same handlers as the other layouts, so every
                                    // layout behaves the same and only the arrangement differs.
                                    ActionButtonsRow(
                                        config = config,
                                        style = style,
                                        isEditMode = isEditMode,
                                        isSelected = isSelected,
                                        isExpired = false,
                                        token = token,
                                        onSelect = onSelect,
                                        onSave = onSave,
                                        onCancel = onCancel,
                                        onDelete = onDelete
                                    )
                                }
                            }
                        }
                    }
                } else {
                    // Keep on same row for wider spaces
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // In the wide layout the main content includes the expiry info and takes
                        // all the width left after the spacer and the buttons.
                        CardHeaderMainContent(
                            token = token,
                            displayName = displayName,
                            brand = brand,
                            expiryMonth = expiryMonth,
                            expiryYear = expiryYear,
                            expiredText = expiredText,
                            config = config,
                            style = style,
                            textColor = textColor,
                            hintTextColor = hintTextColor,
                            onClick = handleClick,
                            showExpiryInfo = true,
                            modifier = Modifier.weight(1f)
                        )
                        // This spacer is included in the width check through one of the four
                        // medium-spacing terms.
                        Spacer(modifier = Modifier.width(style.spacingStyles.mediumSpacing))
                        ActionButtonsRow(
                            config = config,
                            style = style,
                            isEditMode = isEditMode,
                            isSelected = isSelected,
                            isExpired = false,
                            token = token,
                            onSelect = onSelect,
                            onSave = onSave,
                            onCancel = onCancel,
                            onDelete = onDelete
                        )
                    }
                }
            }
        }
    }
}

/**
 * Common composable for individual card action icon buttons (save, cancel, delete)
 */
@Composable
private fun CardActionIconButton(
    iconRes: Int,
    contentDescription: String,
    traversalIndex: Float,
    style: CardOnFileStyle,
    onClick: () -> Unit,
) {
    // The role and description are set in semantics and again through clickable, so screen readers
    // announce a button with a click label equal to the description.
    Box(
        modifier = Modifier
            .semantics(mergeDescendants = false) {
                this.traversalIndex = traversalIndex
                this.contentDescription = contentDescription
                this.role = Role.Button
            }
            .size(style.dimensionStyles.actionIconSize)
            .clickable(
                role = Role.Button,
                onClickLabel = contentDescription,
                onClick = onClick
            ),
        contentAlignment = Alignment.Center
    ) {
        // The icon has a null description to avoid a second announcement, and the Unspecified tint
        // keeps the drawable's own colours.
        Icon(
            painter = painterResource(id = iconRes),
            contentDescription = null, // Description is on parent Box
            modifier = Modifier.size(style.dimensionStyles.actionIconSize),
            tint = Color.Unspecified
        )
    }
}


/**
 * Row wrapping the card action buttons.
 */
@Composable
private fun ActionButtonsRow(
    config: CardOnFileComponentConfig,
    style: CardOnFileStyle,
    isEditMode: Boolean,
    isSelected: Boolean,
    isExpired: Boolean,
    token: CardToken,
    onSelect: (CardToken) -> Unit,
    onSave: () -> Unit,
    onCancel: () -> Unit,
    onDelete: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Only adds a vertically centred row around ActionButtons; the caller's modifier applies to
    // that row.
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // All flags and handlers are passed through unchanged.
        ActionButtons(
            config = config,
            style = style,
            isEditMode = isEditMode,
            isSelected = isSelected,
            isExpired = isExpired,
            token = token,
            onSelect = onSelect,
            onSave = onSave,
            onCancel = onCancel,
            onDelete = onDelete
        )
    }
}


/**
 * Action buttons for edit and delete operations.
 * Separate from card info section for independent traversal.
 */
@Composable
private fun ActionButtons(
    config: CardOnFileComponentConfig,
    style: CardOnFileStyle,
    isEditMode: Boolean,
    isSelected: Boolean,
    isExpired: Boolean,
    token: CardToken,
    onSelect: (CardToken) -> Unit,
    onSave: () -> Unit,
    onCancel: () -> Unit,
    onDelete: () -> Unit,
) {
    // These two config flags are the only inputs that decide which buttons exist; edit mode
    // changes only their icons, labels and actions.
    val containsExpiryDateComponent = config.isExpiryDateEditable
    val containsDeleteButton = config.allowDeleteToken


        // Save/Edit button (only if expiry date section exists)
        if (containsExpiryDateComponent) {
            // The same button is labelled as save while editing and as edit otherwise, matching
            // the icon chosen below.
            val saveContentDescription = if (isEditMode) {
                config.saveCardInformationAriaLabel
            } else {
                config.editCardInformationAriaLabel
            }
            // Traversal index 3 places this button after the image (0), the label (1) and the
            // expiry info (2).
            CardActionIconButton(
                iconRes = if (isEditMode) config.iconSave else config.iconEdit,
                contentDescription = saveContentDescription,
                traversalIndex = 3f,
                style = style,
                onClick = {
                    // Update selection state if not already selected
                    if (!isEditMode && !isSelected) {
                        // Tapping edit on an unselected card selects it first, and then onSave
                        // enters edit mode, so the edit section opens on a selected card.
                        onSelect(token)
                    }
                    onSave()
                }
            )
        }

        // Spacing
        if (containsExpiryDateComponent && containsDeleteButton) {
            // Spacing between the two buttons appears only when both are shown.
            Spacer(modifier = Modifier.width(style.spacingStyles.mediumSpacing))
        } else if (isExpired) {
            // This branch adds leading space before a lone delete button, or after a lone edit
            // button, for expired cards.
            Spacer(modifier = Modifier.width(style.spacingStyles.mediumSpacing))
        }

        // Cancel/Delete button
        if (containsDeleteButton) {
            // While editing, the delete slot becomes cancel, so deletion is unavailable until edit
            // mode ends.
            val cancelContentDescription = if (isEditMode) {
                config.cancelEditCardInformationAriaLabel
            } else {
                config.deleteCardButtonAriaLabel
            }

            // Traversal index 4 places this button last within the header group.
            CardActionIconButton(
                iconRes = if (isEditMode) config.iconCancel else config.iconDelete,
                contentDescription = cancelContentDescription,
                traversalIndex = 4f,
                style = style,
                onClick = {
                    if (isEditMode) {
                        // Cancel restores the stored expiry and leaves edit mode through the
                        // wrapper passed in as onCancel.
                        onCancel()
                    } else {
                        onDelete()
                    }
                }
            )
        }

}

/**
 * Main header content with the card image, the card label and, optionally, the expiry information.
 */
@Composable
private fun CardHeaderMainContent(
    token: CardToken,
    displayName: String,
    brand: CardBrand?,
    expiryMonth: String,
    expiryYear: String,
    expiredText: String,
    config: CardOnFileComponentConfig,
    style: CardOnFileStyle,
    textColor: Color,
    hintTextColor: Color,
    onClick: () -> Unit,
    showExpiryInfo: Boolean,
    modifier: Modifier = Modifier
) {

    // The whole row is clickable with the selection handler, so taps on the image or the label
    // select the card.
    Row(
        modifier = modifier
            .semantics(mergeDescendants = false) {}
            .clickable(onClick = onClick),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {


        // Card Image Display
        Box(
            modifier = Modifier
                .semantics {
                    // Fixed indices 0, 1 and 2 order the image, the label and the expiry info
                    // within the header group; focusable makes each one its own stop.
                    traversalIndex = 0f
                }
                .focusable(),
            contentAlignment = Alignment.TopStart
        ) {
            // The image is inside a focusable Box, so the index and focus apply to the Box while
            // CardImageDisplay draws the content.
            CardImageDisplay(
                token = token,
                brand = brand,
                config = config,
                style = style
            )
        }

        // Card label
        Column(
            modifier = Modifier.weight(1f, true),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {

            // The label wraps to at most two lines, which keeps a long builder label from growing
            // the header without limit.
            Text(
                text = displayName,
                modifier = Modifier
                    .semantics {
                        traversalIndex = 1f
                    }
                    .focusable(),
                color = textColor,
                textAlign = TextAlign.Start,
                softWrap = true,
                maxLines = 2,
                style = resolveScopedTextStyle(style.textStyles.cardNumberStyle),
            )
        }
        // The stacked layout turns this off because it draws the expiry info on a separate line.
        if (showExpiryInfo) {
            CardHeaderExpiryInfo(
                expiryMonth = expiryMonth,
                expiryYear = expiryYear,
                label = expiredText,
                style = style,
                dateColor = textColor,
                labelColor = hintTextColor
            )
        }
    }
}

/**
 * Card header expiry information: status label and formatted expiry date.
 */
@Composable
private fun CardHeaderExpiryInfo(
    expiryMonth: String,
    expiryYear: String,
    label: String,
    style: CardOnFileStyle,
    dateColor: Color,
    labelColor: Color,
    enabled: Boolean = true,
    modifier: Modifier = Modifier
) {
    // takeLast(2) shortens the year before formatting, so a year string of "2027" becomes "27" and
    // the input follows the MM/YY pattern.
    val expiryDateText = ExpiryDateUtil.formatExpiryDateAdvanced("$expiryMonth/${expiryYear.takeLast(2)}", "MM/YY")

    // mergeDescendants = true joins the status label and the date into one screen-reader item, at
    // traversal index 2.
    Column(
        modifier = modifier
            .padding(start = style.spacingStyles.mediumSpacing)
            .semantics(mergeDescendants = true) {
                traversalIndex = 2f
            }
            .focusable(),
        horizontalAlignment = Alignment.End
    ) {
        // Status label (Expired/Valid Thru)
        Text(
            text = label.uppercase(),
            color = labelColor,
            style = resolveScopedTextStyle(style.textStyles.labelStyle)
        )

        // Actual expiry date
        Text(
            text = expiryDateText,
            color = dateColor,
            style = resolveScopedTextStyle(style.textStyles.expiryDateStyle),
        )
    }
}
