package com.melnetor.checkout.components.cardonfile.ui

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.isTraversalGroup
import androidx.compose.ui.semantics.semantics
import androidx.core.content.ContextCompat
import com.melnetor.checkout.components.cardexpirydate.CardExpiryDateComponent
import com.melnetor.checkout.components.cardexpirydate.CardExpiryDateComponentConfig
import com.melnetor.checkout.components.cardonfile.CardOnFileComponentConfig
import com.melnetor.checkout.components.cardonfile.CardOnFileFieldConfigDefaults
import com.melnetor.checkout.utils.ResourceProvider

/**
 * Expiry date field for edit mode in saved card form.
 *
 * Wraps CardExpiryDateComponent in edit mode and ensures validation triggers
 * when an expired card is selected.
 *
 * ## Behavior
 * - Expiry Fields: Modifiable - user can enter new expiry dates
 * - Validation: Triggers when isExpired becomes true
 */
@Composable
fun ExpiryDateEditField(
    initialMonth: String,
    initialYear: String,
    onMonthChanged: (String) -> Unit,
    onYearChanged: (String) -> Unit,
    isExpired: Boolean,
    config: CardExpiryDateComponentConfig,
    cardOnFileConfig: CardOnFileComponentConfig,
    originalTokenYear: Int? = null,
    onComponentReady: ((CardExpiryDateComponent) -> Unit)? = null
) {
    val context = LocalContext.current
    // remember has no key, so a later change to initialMonth or initialYear does not reset local
    // state.
    var expiryMonth by remember { mutableStateOf(initialMonth) }
    var expiryYear by remember { mutableStateOf(initialYear) }

    // Create card expiry component for edit mode with merged config
    val expiryComponent = remember {
        // The config and context are read only on the first composition. Later config changes do
        // not rebuild the component.
        CardExpiryDateComponent(createConfigFromParent(config, cardOnFileConfig), createResourceProvider(context))
    }

    // Setup component callbacks
    LaunchedEffect(expiryComponent) {
        // This effect runs once per remembered component, so these lambdas keep the
        // onMonthChanged, onYearChanged and originalTokenYear values from the first composition.
        // Later values passed in are not seen.
        expiryComponent.onMonthChanged = { month ->
            val monthStr = month.toString().padStart(2, '0')
            // Only notify the parent when the padded value differs from local state, so a repeated
            // value is not reported again. Month 3 becomes "03".
            if (monthStr != expiryMonth) {
                expiryMonth = monthStr
                onMonthChanged(monthStr)
            }
        }
        
        expiryComponent.onYearChanged = { year ->
            // Check if the component is configured for long format
            val isLongFormat = expiryComponent.config.formatOptions.isLongFormat
            
            // Handle different year formats based on configuration
            val yearStr = if (isLongFormat) {
                // For long format: convert 2-digit year to 4-digit
                // If year is 2-digit (like 28), convert to 4-digit using original token's century
                if (year < 100) {
                    // If we have the original token year, use it to determine the century
                    if (originalTokenYear != null) {
                        // The century comes from the token's own year, so a token year of 2028
                        // gives 2000 and a callback year of 28 becomes "2028"; a token year of
                        // 2131 would make it "2128".
                        val originalCentury = (originalTokenYear / 100) * 100
                        (originalCentury + year).toString() // For 2028 token, 28 becomes 2028
                    } else {
                        "20$year" // Fallback
                    }
                } else {
                    // Years of 100 or more are taken as already complete and passed through
                    // unchanged.
                    year.toString()
                }
            } else {
                // For short format: use 2-digit year
                year.toString().padStart(2, '0')
            }
            
            // Same guard as for the month: an unchanged year string is not reported to the parent.
            if (yearStr != expiryYear) {
                expiryYear = yearStr
                onYearChanged(yearStr)
            }
        }

        // Wire focus and validation callbacks, falling back to the card-on-file config
        expiryComponent.config.apply {
            onFocus = config.onFocus ?: cardOnFileConfig.onFocus
            onBlur = config.onBlur ?: cardOnFileConfig.onBlur
            onFocusChange = config.onFocusChange ?: cardOnFileConfig.onFocusChange
            onValidationPassed = config.onValidationPassed ?: cardOnFileConfig.onValidationPassed
            onValidationFailed = config.onValidationFailed ?: cardOnFileConfig.onValidationFailed
        }
    }

    // Combine initial month and year, considering the format
    LaunchedEffect(Unit) {
        // Check if the component is configured for long format
        val isLongFormat = expiryComponent.config.formatOptions.isLongFormat
        
        val yearStr = if (isLongFormat) {
            // For long format: use 4-digit year
            // If initialYear is 2-digit, convert to 4-digit using original token's century
            if (initialYear.length == 2) {
                // If we have the original token year, use it to determine the century
                if (originalTokenYear != null) {
                    // Same century rule as the year callback: initialYear "28" with token year
                    // 2028 gives 28 + 2000 = "2028". initialYear must be all digits here, or
                    // toInt() throws.
                    val originalCentury = (originalTokenYear / 100) * 100
                    (initialYear.toInt() + originalCentury).toString() // For 2028 token, 28 becomes 2028
                } else {
                    "20$initialYear" // Fallback
                }
            } else {
                initialYear
            }
        } else {
            // For short format: use 2-digit year
            // If initialYear is 4-digit, take the last 2 digits
            if (initialYear.length == 4) {
                // In short format a four-digit year keeps its last two digits: "2028" becomes
                // "28".
                initialYear.takeLast(2)
            } else {
                // A one-digit year is padded: "5" becomes "05".
                initialYear.padStart(2, '0')
            }
        }
        // Month "3" with year "28" gives "0328". In long format the same input gives "032028".
        val combinedValue = initialMonth.padStart(2, '0') + yearStr
        expiryComponent.updateValue(combinedValue)
    }

    // Handle validation when isExpired changes
    LaunchedEffect(isExpired) {
        // Validation runs only when isExpired turns true. Turning false does not call validate
        // again.
        if (isExpired) {
            // Trigger validation to show error styling when expired
            expiryComponent.validate()
        }
    }

    // Provide component to parent
    LaunchedEffect(expiryComponent) {
        // Runs once per component instance, because the key matches the remembered component.
        onComponentReady?.invoke(expiryComponent)
    }

    // Render the component
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .semantics(mergeDescendants = false) {
                // Groups the field's children so accessibility traversal visits them together.
                isTraversalGroup = true
            },
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            expiryComponent.Content(
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}

/**
 * Creates a card expiry config from parent config, ensuring proper inheritance.
 * Uses CardOnFileFieldConfigDefaults for the card-on-file defaults.
 */
private fun createConfigFromParent(
    parentConfig: CardExpiryDateComponentConfig,
    cardOnFileConfig: CardOnFileComponentConfig
): CardExpiryDateComponentConfig {
    val childConfig = CardExpiryDateComponentConfig().apply {
        // Inherit from parent config
        label = parentConfig.label
        validations = parentConfig.validations
        inputStyles = parentConfig.inputStyles
        labelStyles = parentConfig.labelStyles
        componentStyles = parentConfig.componentStyles
        labelPosition = parentConfig.labelPosition
        numberOfMonthExpired = parentConfig.numberOfMonthExpired
        showTooltip = parentConfig.showTooltip
        showHintIcon = parentConfig.showHintIcon
        hintIcon = parentConfig.hintIcon
        displayValidIcon = parentConfig.displayValidIcon
        validIcon = parentConfig.validIcon
        invalidIcon = parentConfig.invalidIcon
        displayInvalidIcon = parentConfig.displayInvalidIcon
        displayRequiredIcon = parentConfig.displayRequiredIcon
        tooltipData = parentConfig.tooltipData
        dynamicCardImageComponent = parentConfig.dynamicCardImageComponent
        formatOptions = parentConfig.formatOptions
        isVisible = parentConfig.isVisible
        isEnabled = parentConfig.isEnabled
        isRequired = parentConfig.isRequired
        validateOnChange = parentConfig.validateOnChange
        validateOnBlur = parentConfig.validateOnBlur
    }
    
    // Copy callbacks from the parent, then clear them; they are wired up once the component exists
    childConfig.onFocus = parentConfig.onFocus
    childConfig.onBlur = parentConfig.onBlur
    childConfig.onValidationPassed = parentConfig.onValidationPassed
    childConfig.onValidationFailed = parentConfig.onValidationFailed
    // Net effect: all four callbacks are null on return, whatever the parent had. onFocusChange is
    // not touched here.
    childConfig.onBlur = null
    childConfig.onFocus = null
    childConfig.onValidationPassed = null
    childConfig.onValidationFailed = null
    
    // Apply defaults using the extracted, reusable logic
    CardOnFileFieldConfigDefaults.applyExpiryDefaults(
        childConfig,
        parentConfig,
        cardOnFileConfig.cardOnFileInputStyle
    )
    
    return childConfig
}

/**
 * Creates a resource provider backed by the given context.
 */
private fun createResourceProvider(context: Context): ResourceProvider {
    return object : ResourceProvider {
        /**
         * Every lookup uses the context captured when the component was first created.
         */
        override fun getString(resourceId: Int): String = context.getString(resourceId)
        override fun getString(resourceId: Int, vararg formatArgs: Any): String = 
            context.getString(resourceId, *formatArgs)
        override fun getDrawable(resourceId: Int): Drawable? = 
            ContextCompat.getDrawable(context, resourceId)
        override fun getColor(resourceId: Int): Int = ContextCompat.getColor(context, resourceId)
        override fun getDimension(resourceId: Int): Float = context.resources.getDimension(resourceId)
        override fun getBoolean(resourceId: Int): Boolean = context.resources.getBoolean(resourceId)
        override fun getInteger(resourceId: Int): Int = context.resources.getInteger(resourceId)
        override val resources: Resources get() = context.resources
        override fun getContext(): Context = context
    }
}
