package com.melnetor.checkout.components.paypal

import androidx.compose.ui.unit.Dp

/**
 * Groups the banner's border and spacing sizes as one set; internal, so the banners in
 * PayPalView.kt can share it.
 */
internal data class PayPalBannerMetrics(
    val cornerRadius: Dp,
    val borderWidth: Dp,
    val containerPadding: Dp,
    val verticalPadding: Dp,
    val horizontalPadding: Dp,
    val iconSpacing: Dp,
    val iconEndPadding: Dp,
)
