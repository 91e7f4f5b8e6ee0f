/*
 * Renders the PayPal checkout panel in Compose by hosting a WebView that PayPalComponent creates,
 * with an optional vaulting-incomplete notice and a submit error banner stacked above it. The
 * panel height comes from screen height and the component's layout config. It uses maximum height
 * while the popup is visible or loading, a remembered minimum while the button loads, and wraps
 * its content otherwise. A callback registered on the component puts the minimum back when
 * checkout ends. A nested scroll connection and a touch listener keep vertical drags and flings
 * inside the WebView while it can still scroll. Banner spacing is scaled by scalePercentage from
 * LocalComponentViewContext.
 */
package com.melnetor.checkout.components.paypal

import android.view.MotionEvent
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Velocity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.melnetor.checkout.R
import com.melnetor.checkout.components.googlepay.multiplyDp
import com.melnetor.checkout.theme.LocalComponentViewContext
import com.melnetor.checkout.theme.PxpTextAppearance
import com.melnetor.checkout.theme.resolveScopedTextStyle
import kotlin.math.roundToInt

/**
 * Splits a packed ARGB int into its 0–255 channels and divides each by 255f to get Compose's 0..1
 * components; for 0xFF336699, red is 0x33 = 51, which gives 0.2, and alpha 255 gives 1.0.
 */
private fun toComposeColor(argb: Int): Color {
    return Color(
        android.graphics.Color.red(argb) / 255f,
        android.graphics.Color.green(argb) / 255f,
        android.graphics.Color.blue(argb) / 255f,
        android.graphics.Color.alpha(argb) / 255f,
    )
}

/**
 * Seven base dp values are each passed through multiplyDp with the current scale, and the result
 * is remembered with scalePercentage as key, so it is rebuilt only when the scale changes.
 */
@Composable
private fun rememberPayPalNotificationMetrics(): PayPalBannerMetrics {
    val scalePercentage = LocalComponentViewContext.current.scalePercentage
    return remember(scalePercentage) {
        PayPalBannerMetrics(
            multiplyDp(8f, scalePercentage),
            multiplyDp(1f, scalePercentage),
            multiplyDp(12f, scalePercentage),
            multiplyDp(8f, scalePercentage),
            multiplyDp(12f, scalePercentage),
            multiplyDp(8f, scalePercentage),
            multiplyDp(12f, scalePercentage),
        )
    }
}

/**
 * Error-banner variant of the same scaled, remembered metrics, with different base values.
 */
@Composable
private fun rememberPayPalErrorMetrics(): PayPalBannerMetrics {
    val scalePercentage = LocalComponentViewContext.current.scalePercentage
    return remember(scalePercentage) {
        PayPalBannerMetrics(
            multiplyDp(6f, scalePercentage),
            multiplyDp(1f, scalePercentage),
            multiplyDp(12f, scalePercentage),
            multiplyDp(10f, scalePercentage),
            multiplyDp(12f, scalePercentage),
            multiplyDp(8f, scalePercentage),
            multiplyDp(8f, scalePercentage),
        )
    }
}

/**
 * The first two metrics stay at a fixed 0.dp whatever the scale, and only the remaining five go
 * through multiplyDp.
 */
@Composable
private fun rememberPayPalCardErrorMetrics(): PayPalBannerMetrics {
    val scalePercentage = LocalComponentViewContext.current.scalePercentage
    return remember(scalePercentage) {
        PayPalBannerMetrics(
            0.dp,
            0.dp,
            multiplyDp(12f, scalePercentage),
            multiplyDp(12f, scalePercentage),
            multiplyDp(12f, scalePercentage),
            multiplyDp(8f, scalePercentage),
            multiplyDp(8f, scalePercentage),
        )
    }
}

/**
 * View for displaying the PayPal checkout flow using a WebView.
 * The WebView is created through the component and hosted by this view.
 *
 * @param component The PayPal component containing business logic and WebView
 * @param modifier Modifier for the view
 * @param showError Whether to show error message
 * @param errorMessage Error message to display
 */
@Composable
fun PayPalView(
    component: PayPalComponent,
    modifier: Modifier = Modifier,
    showError: Boolean = false,
    errorMessage: String? = null,
    highlight: Boolean = false,
) {
    val density = LocalDensity.current
    val context = LocalContext.current
    val displayMetrics = context.resources.displayMetrics
    // Converts screen height from pixels to dp; 2400 px at density 3.0 gives 800 dp.
    val screenHeightDp = displayMetrics.heightPixels / displayMetrics.density

    // Both values are multiplied directly by screen height, so they act as fractions: 0.4 on an
    // 800 dp screen gives a 320 dp panel.
    val minHeightPercentage = component.componentConfig.componentLayoutConfig.minHeightPercent
    val maxHeightPercentage = component.componentConfig.componentLayoutConfig.maxHeightPercent

    // Height used while the PayPal button is loading
    val heightDp = remember { mutableStateOf((screenHeightDp * minHeightPercentage).dp) }

    // Reset the height to its minimum when the PayPal checkout ends
    val onCheckOutEnd: () -> Unit =
        remember(screenHeightDp, minHeightPercentage) {
            { heightDp.value = (screenHeightDp * minHeightPercentage).dp }
        }
    // Runs on every recomposition, but the lambda is remembered, so the component receives the
    // same instance unless screen height or the minimum fraction changes. heightDp itself is
    // remembered without keys, so this callback is what writes the minimum back after checkout.
    component.setOnPayPalCheckOutEndCallback(onCheckOutEnd)

    // Recomputed on each composition, unlike heightDp, so it follows the current screen height and
    // config.
    val maxHeightDp = (screenHeightDp * maxHeightPercentage).dp
    // The panel is treated as open from the moment the popup starts loading, not only once it is
    // visible.
    val isPopupOpen = component.isPopupVisible || component.isPopupLoading

    // Remembered once and reads the WebView through the component at scroll time. This lets it
    // work even though the WebView is created later by the AndroidView factory.
    val webViewNestedScrollConnection = remember {
        object : NestedScrollConnection {
            override fun onPreScroll(
                available: Offset,
                source: NestedScrollSource,
            ): Offset {
                // Before the factory has registered a WebView nothing is consumed, so ancestors
                // scroll normally.
                val webView = component.getWebView() ?: return Offset.Zero
                val dy = available.y
                if (dy == 0f) return Offset.Zero

                // A negative dy means the finger moves up, so the content should scroll down
                // (direction 1). A dy of -30 becomes scrollBy(0, 30), and the whole y offset is
                // reported as consumed so ancestors do not scroll as well; x is never consumed.
                val direction = if (dy < 0) 1 else -1
                return if (webView.canScrollVertically(direction)) {
                    webView.scrollBy(0, (-dy).roundToInt())
                    Offset(0f, dy)
                } else {
                    // At the WebView's scroll edge the gesture is passed on untouched, so an
                    // enclosing scroll container takes over.
                    Offset.Zero
                }
            }

            /**
             * Uses the same sign mapping as onPreScroll. When the WebView can move, it flings by
             * the negated vertical velocity and returns the full available velocity, x included,
             * so ancestors get no fling.
             */
            override suspend fun onPreFling(available: Velocity): Velocity {
                val webView = component.getWebView() ?: return Velocity.Zero
                val vy = available.y
                val direction = if (vy < 0) 1 else -1
                return if (webView.canScrollVertically(direction)) {
                    webView.flingScroll(0, (-vy).roundToInt())
                    available
                } else {
                    Velocity.Zero
                }
            }
        }
    }

    // Notice and error banners come first, so they sit above the WebView panel.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Show the vaulting-incomplete notification when one-click payment is enabled
        if (component.componentConfig.enableOneClickPayment && component.showVaultingIncompleteNotification) {
            // Shown only when both the config flag and the component's runtime flag are set.
            VaultingIncompleteNotificationView()
        }

        // Show submission error
        if (showError) {
            // A null errorMessage falls back to a fixed text, so the banner is never empty while
            // showError is true.
            SubmitErrorMessageView(errorMessage ?: "An error occurred")
        }

        // Optional host background behind the WebView
        val webViewHostBackgroundArgb = component.componentConfig.webViewHostBackgroundArgb
        // With no configured ARGB the modifier is a no-op and the WebView panel has no background
        // of its own.
        val panelBackgroundModifier =
            if (webViewHostBackgroundArgb != null) {
                Modifier.background(toComposeColor(webViewHostBackgroundArgb))
            } else {
                Modifier
            }

        // Branch order matters: an open popup wins over button loading, so the panel grows to
        // maximum even if the button is still reported as loading.
        val heightModifier =
            when {
                // Expand the panel when the popup is visible or loading
                isPopupOpen -> Modifier.height(maxHeightDp)
                // Approximate WebView height while the PayPal button is still loading
                component.isPayPalButtonLoading -> Modifier.height(heightDp.value)
                // Otherwise fit content
                else -> Modifier.wrapContentHeight()
            }

        // The height is applied before the background, so the background fills exactly the sized
        // area. The nested scroll connection covers both the WebView and the spinner overlay.
        Box(
            modifier =
                Modifier
                    .then(heightModifier)
                    .nestedScroll(webViewNestedScrollConnection)
                    .then(panelBackgroundModifier),
            contentAlignment = Alignment.TopStart,
        ) {
            // The factory runs once for each AndroidView instance. It creates the WebView through
            // the component and registers it with setWebView before loadPayPalIntegration, so
            // getWebView returns it from that point on. The update block runs again whenever the
            // component state it reads changes.
            AndroidView(
                factory = { ctx ->
                    PayPalDebugLogger.d("payPalView.createWebView")
                    val webView = component.createWebView(ctx)
                    webView.setOnTouchListener { contentWebView, event ->
                        when (event?.actionMasked) {
                            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                                // On down and move, ancestors are told not to intercept touches,
                                // so a vertical drag stays with the WebView instead of being taken
                                // by a parent scroll view.
                                contentWebView.parent?.requestDisallowInterceptTouchEvent(true)
                            }
                            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                                // The hold is released at gesture end, so later touches outside
                                // the WebView can be intercepted again.
                                contentWebView.parent?.requestDisallowInterceptTouchEvent(false)
                            }
                        }
                        // Returning false leaves the event unconsumed, so the WebView still
                        // handles the touch itself.
                        false
                    }
                    component.setWebView(webView)
                    component.loadPayPalIntegration(ctx)
                    webView
                },
                modifier = Modifier.fillMaxSize(),
                update = { webView ->
                    val desiredAlpha = if (component.isReloadingPayPal) 0f else 1f
                    val currentAlpha = webView.alpha
                    if (currentAlpha != desiredAlpha) {
                        // Logs only when the alpha actually changes, even though the alpha is set
                        // on every update. During a reload the WebView is hidden with alpha 0
                        // rather than removed, so its layout and loaded state are kept.
                        PayPalDebugLogger.d(
                            "payPalView.webViewAlpha",
                            mapOf(
                                "alpha" to desiredAlpha,
                                "isReloadingPayPal" to component.isReloadingPayPal,
                                "isPopupLoading" to component.isPopupLoading,
                                "hasPopupWebView" to (component.popupWebView != null),
                                "isPayPalButtonLoading" to component.isPayPalButtonLoading,
                            ),
                        )
                    }
                    webView.alpha = desiredAlpha
                },
            )

            // Center spinner while the button loads, not during popup loading.
            if (component.isPayPalButtonLoading && !component.isPopupLoading) {
                // Drawn after the AndroidView in the same Box, so the spinner overlays the centre
                // of the WebView.
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center,
                ) {
                    CircularProgressIndicator()
                }
            }
        }
    }
}

/**
 * Notification shown when one-click payment vaulting is incomplete.
 */
@Composable
private fun VaultingIncompleteNotificationView(modifier: Modifier = Modifier) {
    // The vaulting-incomplete notification is a full-width warning box with a border and rounded
    // corners.
    val notificationMetrics = rememberPayPalNotificationMetrics()
    // The prefixed string is used only for accessibility; the visible Text shows the plain
    // message.
    val notificationText =
        stringResource(
            R.string.paypal_notification_prefix,
            PayPalStrings.Notifications.VAULTING_INCOMPLETE_MESSAGE,
        )

    // Modifier order sets the layout: the outer vertical padding sits outside the border, border
    // and background share one corner radius, and containerPadding is applied inside them.
    Box(
        modifier =
            modifier
                .fillMaxWidth()
                .padding(vertical = notificationMetrics.verticalPadding)
                .border(
                    width = notificationMetrics.borderWidth,
                    color = Color(0xFFE8B923),
                    shape = RoundedCornerShape(notificationMetrics.cornerRadius),
                )
                .background(
                    color = Color(0xFFFFF9E6),
                    shape = RoundedCornerShape(notificationMetrics.cornerRadius),
                )
                .padding(notificationMetrics.containerPadding)
                .semantics {
                    // Replaces the children's merged description with the prefixed text, and the
                    // polite live region has screen readers announce it when it appears without
                    // interrupting.
                    contentDescription = notificationText
                    liveRegion = LiveRegionMode.Polite
                },
        contentAlignment = Alignment.TopStart,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                imageVector = Icons.Filled.Warning,
                contentDescription = PayPalStrings.Accessibility.WARNING_ICON,
                modifier = Modifier.padding(end = notificationMetrics.iconEndPadding),
                tint = Color(0xFFF57C00),
            )
            Text(
                text = PayPalStrings.Notifications.VAULTING_INCOMPLETE_MESSAGE,
                style = resolveScopedTextStyle(PxpTextAppearance.body),
                color = Color.Black,
            )
        }
    }
}

/**
 * Displays an error message for general submit/process failures,
 * with a red fill and border.
 */
@Composable
private fun SubmitErrorMessageView(
    message: String,
    modifier: Modifier = Modifier,
) {
    val errorMetrics = rememberPayPalErrorMetrics()

    // The bottom padding is applied before the border, so it works as a gap below the banner, not
    // as inner spacing.
    Box(
        modifier =
            modifier
                .fillMaxWidth()
                .padding(bottom = errorMetrics.containerPadding)
                .border(
                    width = errorMetrics.borderWidth,
                    color = Color(0xFFF28B82),
                    shape = RoundedCornerShape(errorMetrics.cornerRadius),
                )
                .background(
                    color = Color(0xFFFFF1F0),
                    shape = RoundedCornerShape(errorMetrics.cornerRadius),
                )
                .padding(
                    horizontal = errorMetrics.horizontalPadding,
                    vertical = errorMetrics.verticalPadding,
                )
                .semantics {
                    contentDescription = message
                    liveRegion = LiveRegionMode.Polite
                },
        contentAlignment = Alignment.TopStart,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                imageVector = Icons.Default.Warning,
                contentDescription = PayPalStrings.Accessibility.WARNING_ICON,
                tint = Color(0xFFD93025),
            )
            // The gap between icon and text comes from a Spacer here, whereas the notification
            // uses end padding on the icon.
            Spacer(Modifier.width(errorMetrics.iconSpacing))
            Text(
                text = message,
                color = Color(0xFFD93025),
                style = MaterialTheme.typography.body2,
            )
        }
    }
}

/**
 * Displays an error message when PayPal vaulting fails to complete.
 *
 * @param modifier Modifier for the error view
 */
@Composable
private fun VaultingErrorView(modifier: Modifier = Modifier) {
    // Uses the card metrics, whose first two values are fixed at 0.dp.
    val errorMetrics = rememberPayPalCardErrorMetrics()

    // The Card is tinted with the theme error colour at 10% alpha, so its fill follows
    // MaterialTheme and is not a hard-coded colour.
    Card(
        modifier =
            modifier
                .fillMaxWidth()
                .padding(bottom = errorMetrics.containerPadding),
        backgroundColor = MaterialTheme.colors.error.copy(alpha = 0.1f),
    ) {
        // containerPadding is used twice: as inner padding around the row and as the gap below the
        // card.
        Row(
            modifier = Modifier.padding(errorMetrics.containerPadding),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                imageVector = Icons.Default.Warning,
                contentDescription = PayPalStrings.Accessibility.WARNING_ICON,
                tint = MaterialTheme.colors.error,
            )
            Spacer(Modifier.width(errorMetrics.iconSpacing))
            Text(
                text = PayPalStrings.Errors.VAULTING_INCOMPLETE_ERROR,
                color = MaterialTheme.colors.error,
                style = resolveScopedTextStyle(PxpTextAppearance.body),
            )
        }
    }
}
