package com.melnetor.checkout.components.aeropaybutton.views

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.hideFromAccessibility
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.melnetor.checkout.R
import com.melnetor.checkout.components.aeropaybutton.types.AeropayViewStyleConfig

@Composable
internal fun ErrorAlert(
    message: String,
    modifier: Modifier = Modifier,
    styleConfig: AeropayViewStyleConfig? = null,
    /**
     * When > 0 a hidden, focusable semantics anchor is placed at this stacking position so
     * TalkBack focuses the alert and reads [message]. When 0 (the default) the alert's content
     * is merged and announced through a polite live region instead.
     */
    accessibilityOrder: Int = 0,
) {
    val shape = RoundedCornerShape(styleConfig?.cornerRadius ?: 12.dp)
    // `0` => merged semantics with a polite live region on this node.
    // `> 0` => the content is hidden and a focus anchor takes its place at this order
    // (see [AeropayTalkBackFocusAnchor]).
    val announce = accessibilityOrder > 0
    Box(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = 72.dp)
            .background(styleConfig?.backgroundColor ?: AeropayColors.errorBackground, shape)
            .border(styleConfig?.borderWidth ?: 0.dp, styleConfig?.borderColor ?: Color.Transparent, shape)
            .clip(shape),
        contentAlignment = Alignment.TopStart,
    ) {
        // CenterStart overrides the Box's TopStart alignment, so a one-line message shorter than
        // the 72dp minimum height sits vertically centred.
        Row(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(styleConfig?.padding ?: PaddingValues(horizontal = 16.dp, vertical = 12.dp))
                .semantics(mergeDescendants = !announce) {
                    if (announce) {
                        hideFromAccessibility()
                    } else {
                        // Announce the message when it appears without taking TalkBack's focus.
                        liveRegion = LiveRegionMode.Polite
                    }
                },
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // The icon is decorative; the message alone carries the meaning.
            Image(
                painter = painterResource(R.drawable.ic_aeropay_error_alert_icon),
                contentDescription = null,
                modifier = Modifier.size(15.dp),
            )
            // weight(1f) gives the text the width left after the 15dp icon and 12dp gap, so long
            // messages wrap.
            Text(
                text = message,
                // The alert icon and text are aligned to the top of this
                // variable-height box so the icon stays anchored to the first
                // line of text when the message wraps across multiple lines.
                modifier = Modifier.weight(1f).offset(y = (-2).dp),
                color = styleConfig?.foregroundColor ?: AeropayColors.primaryText,
                style = aeropayTextStyle(styleConfig, 14f),
            )
        }
        // The anchor is added after the row, so it is drawn on top. matchParentSize sizes it to
        // the Box without changing the Box's own measured size.
        if (announce) {
            // The content above is hidden from accessibility, so the anchor overlays the alert,
            // filling its bounds.
            AeropayTalkBackFocusAnchor(
                text = message,
                generation = accessibilityOrder,
                modifier = Modifier.matchParentSize(),
            )
        }
    }
}
