package com.melnetor.checkout.components.paze.message.config

import android.content.Context
import android.content.res.Configuration
import com.melnetor.checkout.components.paze.theme.PazeMessageLinkDarkHex
import com.melnetor.checkout.components.paze.theme.PazeMessageLinkLightHex
import com.melnetor.checkout.components.paze.theme.PazeMessageOutlineLightHex
import com.melnetor.checkout.components.paze.theme.PazeMessagePaleGreyHex
import com.melnetor.checkout.components.paze.theme.PazeMessageTextDarkHex
import com.melnetor.checkout.components.paze.theme.PazeMessageTextLightHex
import com.melnetor.checkout.components.paze.theme.PazeMidnightBlackHex

/**
 * Visual style of a Paze message: light or dark colours (AUTO follows the system theme), whether
 * it sits in a container box, and whether links are underlined.
 */
data class PazeMessageStyle(
    val theme: Theme = Theme.AUTO,
    val hasContainer: Boolean = false,
    val linkUnderline: Boolean = true,
) {

    enum class Theme { AUTO, LIGHT, DARK }

    /**
     * Concrete colours (packed ARGB) and flags for one rendering.
     */
    data class ResolvedStyle(
        val contentColor: Int,
        val linkColor: Int,
        val logoTintColor: Int,
        val linkUnderline: Boolean,
        val hasContainer: Boolean,
        val containerColor: Int,
        val hasOutline: Boolean,
        val outlineColor: Int,
    )

    companion object {
        val default: PazeMessageStyle = PazeMessageStyle()

        /**
         * Resolves [style] (null means [default]) against the theme of [context]. A non-null
         * [containerOverride] replaces the style's container flag. Light messages use black text,
         * brand-blue links and logo, and a pale grey outlined box; dark ones use white text, links
         * and logo on a midnight black box without outline.
         */
        fun resolve(style: PazeMessageStyle?, context: Context, containerOverride: Boolean?): ResolvedStyle {
            val effective = style ?: default
            val isDark = when (effective.theme) {
                Theme.LIGHT -> false
                Theme.DARK -> true
                Theme.AUTO -> (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
                    Configuration.UI_MODE_NIGHT_YES
            }
            val linkColor = (if (isDark) PazeMessageLinkDarkHex else PazeMessageLinkLightHex).toInt()
            return ResolvedStyle(
                contentColor = (if (isDark) PazeMessageTextDarkHex else PazeMessageTextLightHex).toInt(),
                linkColor = linkColor,
                logoTintColor = linkColor,
                linkUnderline = effective.linkUnderline,
                hasContainer = containerOverride ?: effective.hasContainer,
                containerColor = (if (isDark) PazeMidnightBlackHex else PazeMessagePaleGreyHex).toInt(),
                hasOutline = !isDark,
                outlineColor = PazeMessageOutlineLightHex.toInt(),
            )
        }
    }
}
