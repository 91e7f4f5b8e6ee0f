package com.melnetor.checkout.checkoutdropin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melnetor.checkout.theme.LocalComponentViewContext
import com.melnetor.checkout.theme.PxpTypographyValues
import com.melnetor.checkout.theme.resolveScopedTextStyle

/**
 * Loading indicator view for the checkout drop-in.
 *
 * Displays a circular progress indicator with a text line below it, centered
 * and filling the maximum width.
 *
 * @param modifier Modifier to be applied to the component
 * @param text Text to display below the progress indicator
 * @param helper Optional style helper supplying the text style and font family
 */
@Composable
public fun CheckoutDropInLoadingView(
    modifier: Modifier = Modifier,
    text: String = "Loading...",
    helper: CheckoutDropInStyleHelper? = null
) {
    // Scales every dimension below, so spinner size, stroke, padding and spacing all track this
    // context.
    val context = LocalComponentViewContext.current
    // Resolve merged style from helper
    val noPaymentMethodsTextStyle: TextStyle = helper?.getNoPaymentMethodsTextStyle()
        ?: TextStyle(color = DropInDefaultStyle.colors.text, fontSize = 15.sp)

    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = context.scaledDp(60.dp)),
        contentAlignment = Alignment.Center
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(context.scaledDp(16.dp)),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The spinner colour always comes from the default style; the helper never changes it.
            val loadingSpinner = DropInDefaultStyle.loadingSpinner

            CircularProgressIndicator(
                modifier = Modifier.size(context.scaledDp(40.dp)),
                color = loadingSpinner.spinnerColor,
                strokeWidth = context.scaledDp(3.dp)
            )

            val mergedTextStyle: TextStyle = if (helper != null) {
                // With helper: apply only consumer fontFamily (not the helper's full font spec)
                resolveScopedTextStyle(noPaymentMethodsTextStyle, helper.getFontFamily())
            } else {
                // No helper: merge the text style on top of the common body style
                val baseStyle = PxpTypographyValues.Common.body()
                // merge lets fields set in the text style override the body style, e.g. its 15sp
                // size replaces the body size.
                resolveScopedTextStyle(baseStyle.merge(noPaymentMethodsTextStyle))
            }

            // Loading text
            Text(
                text = text,
                style = mergedTextStyle
            )
        }
    }
}
