/*
 * Renders a read-only country field that opens a searchable list and reports the chosen country's
 * code to its caller. CountryDropdown holds the open flag, the search query and the measured
 * anchor width. From these it derives the selected country and the filtered list, and passes both
 * to CountrySearchAndList, which draws a search box above either a lazy list of CountryListItem
 * rows or an empty-state message. A tap on a row goes back up to CountryDropdown, which calls
 * onCountrySelected with the code and then closes the menu. The menu is composed only after the
 * anchor has been laid out, because it copies the anchor's width.
 */
package com.melnetor.checkout.components.countryselection

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExposedDropdownMenuAnchorType
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.melnetor.checkout.components.fieldcomponents.types.FieldComponentResource
import com.melnetor.checkout.components.fieldcomponents.views.FieldComponentView
import com.melnetor.checkout.theme.LocalComponentViewContext
import com.melnetor.checkout.theme.resolveScopedTextStyle

/**
 * A dropdown field that lets the user pick a country from a searchable list.
 *
 * The dropdown renders a [com.melnetor.checkout.components.fieldcomponents.views.FieldComponentView]
 * anchor (always non-editable) with a trailing chevron. When opened, the menu contains a search
 * field plus a scrollable country list.
 *
 * @param config country-selection component configuration.
 * @param resource localised strings.
 * @param selectedCode code of the currently selected country, or empty.
 * @param displayText text shown in the anchor field.
 * @param onCountrySelected callback with the selected country's code.
 * @param isOpenable when false the dropdown cannot be opened.
 * @param isLoading when true the anchor is shown as focused.
 * @param errorMessage optional validation error message.
 * @param isError whether the field is in an error state.
 * @param onFocusChange invoked when the dropdown expands or collapses.
 * @param modifier modifier applied to the outer [ExposedDropdownMenuBox].
 */
@Composable
internal fun CountryDropdown(
    config: CountrySelectionComponentConfig,
    resource: CountrySelectionComponentResource,
    selectedCode: String,
    displayText: String,
    onCountrySelected: (String) -> Unit,
    isOpenable: Boolean = true,
    isLoading: Boolean = false,
    errorMessage: String? = null,
    isError: Boolean = false,
    onFocusChange: ((Boolean) -> Unit)? = null,
    modifier: Modifier = Modifier
) {
    // Without configured dropdown styles, the default style set is built and used for the menu,
    // search field, rows and flag size.
    val styles = config.dropdownStyles
        ?: CountrySelectionDropdownStyles.createDefault()
    // An empty availableCountries list is replaced by defaultCountries, so configuring no
    // countries shows that set instead of an empty menu.
    val countries = config.availableCountries.ifEmpty { defaultCountries }

    // These three values survive recomposition. anchorWidthPx stays 0 until the anchor's first
    // layout, and that 0 keeps the menu out of composition.
    var isExpanded by remember { mutableStateOf(false) }
    var searchText by remember { mutableStateOf("") }
    var anchorWidthPx by remember { mutableStateOf(0) }

    val density = LocalDensity.current
    // Converts the measured pixel width with the current density. For example, 720 px at density
    // 2.0 gives 360 dp, which becomes the width of both the menu and its content column.
    val anchorWidthDp: Dp = with(density) { anchorWidthPx.toDp() }

    // An exact code match is tried first, then a case-insensitive name substring. So "DE" matches
    // a country whose code is "DE", and if no code matches, a value like "ger" matches the first
    // name in list order that contains it. An empty code always yields null, which hides the
    // leading flag.
    val selectedCountry: Country? = remember(selectedCode, countries) {
        if (selectedCode.isNotEmpty()) {
            countries.firstOrNull { it.code == selectedCode }
                ?: countries.firstOrNull { it.name.contains(selectedCode, ignoreCase = true) }
        } else null
    }

    // A blank query, including one made only of spaces, keeps the whole list. Otherwise a country
    // stays if its name or code contains the query, ignoring case. For example, "us" keeps code
    // "US" and also any name containing "us".
    val filteredCountries: List<Country> = remember(searchText, countries) {
        if (searchText.isBlank()) countries
        else countries.filter {
            it.name.contains(searchText, ignoreCase = true) ||
                it.code.contains(searchText, ignoreCase = true)
        }
    }

    // This runs on the first composition, reporting false, and on every later change of
    // isExpanded. It is the only path that reports opens and closes, whether they come from the
    // anchor, onDismissRequest or a list selection. Closing also clears the query, so reopening
    // shows the full list.
    LaunchedEffect(isExpanded) {
        // The effect receives the new expanded value after the state change has been committed,
        // not while the anchor's click handler runs.
        onFocusChange?.invoke(isExpanded)
        if (!isExpanded) {
            // Resetting the query here also resets filteredCountries on the next composition, so
            // no stale filter survives a close.
            searchText = ""
        }
    }

    // Wraps the localised strings in the field resource type with no validation rules. It is
    // rebuilt only when resource changes, so recompositions reuse the same instance.
    val fieldResource: FieldComponentResource<Unit> = remember(resource) {
        FieldComponentResource(
            label = resource.label,
            placeholder = resource.placeholder,
            validations = Unit,
            accessibilityLabel = resource.accessibilityLabel ?: ""
        )
    }

    // The flag size passes through the component view context's text scaling, the same call the
    // list rows use. This keeps anchor and row flags the same size.
    val flagFontSize = LocalComponentViewContext.current.scaledText(styles.flagFontSize)

    // The leading slot is filled only when three things hold: a country was resolved, it has a
    // non-empty flag emoji, and flags are enabled. Otherwise it is null, so the anchor shows no
    // leading content.
    val leadingIconContent: (@Composable () -> Unit)? =
        if (selectedCountry != null && selectedCountry.flagEmoji.isNotEmpty() && config.showFlags) {
            {
                Text(
                    text = selectedCountry.flagEmoji,
                    modifier = Modifier.padding(start = 4.dp),
                    fontSize = flagFontSize
                )
            }
        } else null

    // ExposedDropdownMenuBox hosts the anchor `FieldComponentView` and `DropdownMenu` directly.
    // The anchor type is `PrimaryNotEditable` because the dropdown is read-only.
    ExposedDropdownMenuBox(
        expanded = isExpanded,
        onExpandedChange = {
            if (isOpenable) {
                // While isOpenable is false, every expand or collapse request from the box is
                // ignored. The menu's onDismissRequest still closes it directly, because it
                // bypasses this check.
                isExpanded = it
            }
        },
        modifier = modifier.fillMaxWidth()
    ) {
        // Anchor: read-only FieldComponentView; its measured width sizes the menu.
        FieldComponentView(
            config = config,
            resource = fieldResource,
            value = displayText,
            onValueChange = { /* read-only display */ },
            isFocused = isExpanded || isLoading,
            onFocusChange = { focused ->
                if (focused) onFocusChange?.invoke(true)
            },
            errorMessage = errorMessage,
            showValidation = isError,
            isValid = !isError,
            modifier = Modifier
                .menuAnchor(ExposedDropdownMenuAnchorType.PrimaryNotEditable, enabled = isOpenable)
                .fillMaxWidth()
                .onGloballyPositioned { coords ->
                    anchorWidthPx = coords.size.width
                },
            trailingContent = {
                ExposedDropdownMenuDefaults.TrailingIcon(expanded = isExpanded)
            },
            leadingContent = leadingIconContent,
            readOnly = true,
            label = resource.label,
            placeholder = resource.placeholder,
            accessibilityLabel = resource.accessibilityLabel
        )

        // Menu: shown once the anchor width is known, and sized to match the anchor.
        if (anchorWidthPx > 0) {
            // Dismissal, such as an outside tap or back press, only flips isExpanded. The
            // LaunchedEffect above then reports the close and clears the query.
            DropdownMenu(
                expanded = isExpanded,
                onDismissRequest = { isExpanded = false },
                modifier = Modifier
                    .width(anchorWidthDp)
                    .background(styles.backgroundColor)
            ) {
                // In the selection handler, the caller's callback receives the code before
                // isExpanded is cleared. The caller therefore sees the new code before the close
                // is reported through onFocusChange.
                CountrySearchAndList(
                    searchQuery = searchText,
                    onQueryChange = { searchText = it },
                    countries = filteredCountries,
                    selectedCode = selectedCode,
                    onCountrySelected = { country ->
                        onCountrySelected(country.code)
                        isExpanded = false
                    },
                    styles = styles,
                    searchPlaceholder = resource.searchPlaceholderText,
                    noCountryText = resource.noCountryText,
                    showFlags = config.showFlags,
                    width = anchorWidthDp
                )
            }
        }
    }
}

/**
 * Holds no state of its own: the query and the already-filtered list come from the caller, and
 * edits leave through onQueryChange. The selection highlight is decided by comparing each
 * country's code with selectedCode.
 */
@Composable
private fun CountrySearchAndList(
    searchQuery: String,
    onQueryChange: (String) -> Unit,
    countries: List<Country>,
    selectedCode: String,
    onCountrySelected: (Country) -> Unit,
    styles: CountrySelectionDropdownStyles,
    searchPlaceholder: String,
    noCountryText: String,
    showFlags: Boolean,
    width: Dp
) {
    // Text styles are resolved through the scoped theme on every composition of this list. The
    // search text, its placeholder and the empty-state message each get their own style.
    val field = styles.searchFieldStyles

    val placeholderSpanStyle = resolveScopedTextStyle(field.placeholderStyle)
    val resolvedTextSpanStyle = resolveScopedTextStyle(field.textStyle)
    val resolvedEmptyTextSpanStyle = resolveScopedTextStyle(styles.emptyStateStyle.textStyle)

    // The vertical padding is half the horizontal one. With a searchFieldPadding of 16 dp, that
    // gives 16 dp at the sides and 8 dp above and below.
    Column(
        modifier = Modifier
            .width(width)
            .padding(horizontal = styles.searchFieldPadding, vertical = styles.searchFieldPadding / 2)
    ) {
        // Pressing the keyboard's search action selects a country only when exactly one match
        // remains. With zero or several matches, it does nothing.
        OutlinedTextField(
            value = searchQuery,
            onValueChange = onQueryChange,
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = styles.searchFieldPadding),
            textStyle = resolvedTextSpanStyle,
            placeholder = { Text(text = searchPlaceholder, style = placeholderSpanStyle) },
            leadingIcon = { Icon(imageVector = Icons.Default.Search, contentDescription = null) },
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
            keyboardActions = KeyboardActions(onSearch = {
                if (countries.size == 1) onCountrySelected(countries[0])
            }),
            singleLine = true,
            shape = field.shape,
            colors = OutlinedTextFieldDefaults.colors(
                focusedContainerColor = field.backgroundColor,
                unfocusedContainerColor = field.backgroundColor,
                focusedBorderColor = field.borderColor,
                unfocusedBorderColor = field.borderColor
            )
        )

        // The list area always takes the full maxHeight, even for a short result list. Longer
        // lists scroll inside the LazyColumn within that height.
        Box(
            modifier = Modifier
                .width(width)
                .height(styles.maxHeight),
            contentAlignment = Alignment.TopStart
        ) {
            // The no-country message appears only when a non-blank query matches nothing. An empty
            // list with a blank query falls through to an empty LazyColumn instead.
            if (countries.isEmpty() && !searchQuery.isBlank()) {
                Text(
                    text = noCountryText,
                    modifier = Modifier.padding(
                        horizontal = styles.searchResultsPadding * 2,
                        vertical = styles.searchResultsPadding
                    ),
                    style = resolvedEmptyTextSpanStyle.copy(color = styles.emptyStateStyle.textColor)
                )
            } else {
                LazyColumn(modifier = Modifier.fillMaxSize()) {
                    // Items are keyed by country code, and LazyColumn requires keys to be unique.
                    // Each code must therefore appear only once in the list passed in.
                    items(countries, key = { country -> country.code }) { country ->
                        CountryListItem(
                            country = country,
                            isSelected = country.code == selectedCode,
                            onSelect = onCountrySelected,
                            styles = styles,
                            showFlags = showFlags
                        )
                    }
                }
            }
        }
    }
}

/**
 * Draws one selectable row, with its look chosen by whether it is the selected country.
 */
@Composable
private fun CountryListItem(
    country: Country,
    isSelected: Boolean,
    onSelect: (Country) -> Unit,
    styles: CountrySelectionDropdownStyles,
    showFlags: Boolean
) {
    // The selected country uses the selected-item style set, and every other row uses the ordinary
    // item style.
    val itemStyle = if (isSelected) styles.selectedItemStyle else styles.dropdownItemStyle
    val baseTextSpanStyle = resolveScopedTextStyle(itemStyle.textStyle)
    // The item style's textColor replaces whatever color the resolved text style carried.
    val resolvedTextStyle = baseTextSpanStyle.copy(color = itemStyle.textColor)
    val flagFontSize = LocalComponentViewContext.current.scaledText(styles.flagFontSize)

    // The row draws the item background and pads itself vertically.
    DropdownMenuItem(
        text = {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(itemStyle.backgroundColor)
                    .padding(vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // With flags enabled, the emoji is followed by a fixed 16 dp gap. With flags
                // disabled, the name starts at the row's edge.
                if (showFlags) {
                    Text(
                        text = country.flagEmoji,
                        modifier = Modifier.padding(start = 8.dp),
                        fontSize = flagFontSize
                    )
                    Spacer(modifier = Modifier.width(16.dp))
                }
                // The name is drawn with the resolved item style. Text overflow is not limited
                // here, so long names wrap inside the row.
                Text(text = country.name, style = resolvedTextStyle)
            }
        },
        onClick = { onSelect(country) },
        modifier = Modifier
            .fillMaxWidth()
            .background(itemStyle.backgroundColor)
    )
}
