/*
 * Draws a Paze-branded button that shows its label only as an icon, never as text. Construction
 * reads the label, color and shape from XML attributes and applies fixed brand metrics. It then
 * posts the first style pass. Each style pass resolves AUTO against dark mode, taken from
 * isDarkMode or else the night uiMode. It then sets padding from the shape, rebuilds a rippled
 * background and text colors, and re-tints the icon only when the content color changed. The
 * color, shape and isDarkMode setters rerun the full pass, while the label setter only refreshes
 * the icon.
 */
package com.melnetor.checkout.components.paze.button.xml

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import com.google.android.material.button.MaterialButton
import com.melnetor.checkout.R
import com.melnetor.checkout.components.paze.button.config.PazeButtonColor
import com.melnetor.checkout.components.paze.button.config.PazeButtonLabel
import com.melnetor.checkout.components.paze.button.config.PazeButtonShape

class PazeButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = com.google.android.material.R.attr.materialButtonStyle
) : MaterialButton(context, attrs, defStyleAttr) {

    private var currentLabel: PazeButtonLabel = PazeButtonLabel.CHECKOUT_WITH
    private var currentColor: PazeButtonColor = PazeButtonColor.AUTO
    private var currentShape: PazeButtonShape = PazeButtonShape.DEFAULT
    /**
     * Starts as the on-primary white, which is also the first icon tint. applyCurrentStyle
     * compares against this value to decide whether the icon must be re-tinted.
     */
    private var currentContentColor: Int = ContextCompat.getColor(context, R.color.paze_on_primary)

    /**
     * Null follows the system night mode, while true or false forces a side. Every assignment
     * restyles at once, even when the value is the same.
     */
    var isDarkMode: Boolean? = null
        set(value) {
            field = value
            applyCurrentStyle()
        }

    /**
     * These colors are read once from the construction context and never re-read by this instance.
     */
    private val pazeBlue = ContextCompat.getColor(context, R.color.paze_blue)
    private val disabledColorLight = ContextCompat.getColor(context, R.color.paze_disabled_light)
    private val disabledColorDark = ContextCompat.getColor(context, R.color.paze_disabled_dark)
    private val whiteColor = ContextCompat.getColor(context, R.color.paze_on_primary)
    private val midnightBlack = ContextCompat.getColor(context, R.color.paze_midnight_black)
    init {
        // Disable automatic state restoration
        isSaveEnabled = false
        // Attributes must be parsed first, because applyBrandStyling builds the icon from
        // currentLabel.
        parseAttributes(attrs, defStyleAttr)
        applyBrandStyling()
        // The first color and padding pass is deferred to the message queue and does not run
        // synchronously. An applyColor call made right after construction restyles once, and the
        // posted pass then runs again with the same state.
        post { applyCurrentStyle() }
    }

    private fun parseAttributes(attrs: AttributeSet?, defStyleAttr: Int) {
        context.theme.obtainStyledAttributes(attrs, R.styleable.PazeButtonView, defStyleAttr, 0)
            .apply {
                try {
                    // Missing attributes read as 0. The label value is an index into the enum
                    // order, so 0 is CHECKOUT_WITH and 3 is CHECKOUT. Values such as 7 or -1 fall
                    // back to CHECKOUT_WITH.
                    val labelIndex = getInt(R.styleable.PazeButtonView_pazeLabel, 0)
                    currentLabel =
                        PazeButtonLabel.entries.getOrElse(labelIndex) { PazeButtonLabel.CHECKOUT_WITH }

                    val colorValue = getInt(R.styleable.PazeButtonView_pazeColor, 0)
                    currentColor = PazeButtonColor.fromXmlValue(colorValue)

                    val shapeValue = getInt(R.styleable.PazeButtonView_pazeShape, 0)
                    currentShape = PazeButtonShape.fromXmlValue(shapeValue)
                } finally {
                    // Runs in finally so the TypedArray is returned even if a lookup throws.
                    recycle()
                }
            }
    }

    private fun applyBrandStyling() {
        // Keeps the current font family and only forces bold.
        setTypeface(typeface, Typeface.BOLD)

        // Letter spacing is measured in ems, so this is 1/32 em.
        letterSpacing = 0.03125f
        elevation = 0f
        // Zero insets and no state animator let the background fill the full height without a
        // press elevation animation.
        insetTop = 0
        insetBottom = 0
        stateListAnimator = null

        // At a density of 2.0 these minimums are 400 by 96 px, and toInt truncates any fraction.
        minimumWidth = dpToPx(200f).toInt()
        minimumHeight = dpToPx(48f).toInt()
        maxHeight = resources.getDimensionPixelSize(R.dimen.paze_button_max_height)

        // Set accessibility properties
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_YES

        // Initialize content - ensure text is empty and icon is properly set
        updateButtonContent()
    }

    private fun applyCurrentStyle() {
        // This local shadows the property: an explicit isDarkMode wins over the theme.
        val isDarkMode = isDarkMode ?: isDarkModeFromTheme()

        val resolvedColor = PazeButtonColor.resolveAuto(currentColor, isDarkMode)

        // Apply shape and colors without an immediate content update
        applyShapeInternal()
        // Example: the tint starts as white. PAZE_BLUE keeps white, so the icon is not refreshed.
        // WHITE switches to pazeBlue, so the icon is re-tinted.
        val oldContentColor = currentContentColor
        applyColorInternal(resolvedColor, isDarkMode)

        // Only update icon if content color changed
        val textColorChanged = currentContentColor != oldContentColor
        applyContentInternal(textColorChanged)
    }

    private fun applyShapeInternal() {
        val horizontal = dpToPx(currentShape.horizontalPaddingDp).toInt()
        val vertical = dpToPx(currentShape.verticalPaddingDp).toInt()
        // Relative padding, so start and end swap in right-to-left layouts.
        setPaddingRelative(horizontal, vertical, horizontal, vertical)
    }

    private fun applyColorInternal(resolvedColor: PazeButtonColor, isDarkMode: Boolean) {
        // Only the solid variants use this; the white variants have no separate disabled
        // background.
        val disabledColor = if (isDarkMode) disabledColorDark else disabledColorLight

        when (resolvedColor) {
            // Throws IllegalStateException if resolveAuto ever returns AUTO.
            PazeButtonColor.AUTO -> error("AUTO should be resolved before applying")
            PazeButtonColor.PAZE_BLUE -> applySolidBackground(pazeBlue, disabledColor, whiteColor)
            PazeButtonColor.WHITE -> applyWhiteBackground(false)
            PazeButtonColor.WHITE_WITH_OUTLINE -> applyWhiteBackground(true)
            PazeButtonColor.MIDNIGHT_BLACK -> applySolidBackground(
                midnightBlack,
                disabledColor,
                whiteColor
            )
        }
    }

    private fun applyContentInternal(textColorChanged: Boolean) {
        if (textColorChanged) {
            updateButtonContent()
        }
    }

    private fun applyWhiteBackground(includeBorder: Boolean) {
        currentContentColor = pazeBlue
        // Disabled text keeps pazeBlue at 38% of its alpha.
        setTextColor(createColorStateList(pazeBlue, adjustAlpha(pazeBlue, DISABLED_ALPHA)))

        val cornerRadius = dpToPx(currentShape.cornerRadiusDp)
        val borderWidth = resources.getDimensionPixelSize(R.dimen.paze_border_extra_thin)

        val backgroundDrawable = GradientDrawable().apply {
            setColor(Color.WHITE)
            this.cornerRadius = cornerRadius
            if (includeBorder) {
                // The border is drawn by the drawable's own stroke. The MaterialButton stroke is
                // cleared below so that no second outline appears.
                setStroke(borderWidth, midnightBlack)
            }
        }

        applyRippleInternal(backgroundDrawable, cornerRadius, useLightRipple = true)

        setStrokeColor(ColorStateList.valueOf(Color.TRANSPARENT))
        strokeWidth = 0
    }

    private fun applySolidBackground(backgroundColor: Int, disabledColor: Int, textColor: Int) {
        currentContentColor = textColor
        val cornerRadius = dpToPx(currentShape.cornerRadiusDp)

        setTextColor(createColorStateList(textColor, adjustAlpha(textColor, DISABLED_ALPHA)))

        val normalDrawable = GradientDrawable().apply {
            setColor(backgroundColor)
            this.cornerRadius = cornerRadius
        }

        val disabledDrawable = GradientDrawable().apply {
            setColor(disabledColor)
            this.cornerRadius = cornerRadius
        }

        val backgroundSelector = StateListDrawable().apply {
            // The disabled state goes first, because the empty state set matches every state; in
            // the reverse order the disabled color would never show.
            addState(intArrayOf(-android.R.attr.state_enabled), disabledDrawable)
            addState(intArrayOf(), normalDrawable)
        }

        applyRippleInternal(backgroundSelector, cornerRadius, useLightRipple = false)

        setStrokeColor(ColorStateList.valueOf(Color.TRANSPARENT))
        strokeWidth = 0
    }

    private fun applyRippleInternal(
        contentDrawable: Drawable,
        cornerRadius: Float,
        useLightRipple: Boolean
    ) {
        // A light background gets a black ripple at 10% (alpha 255 × 0.1 → 25). A dark background
        // gets a white ripple at 20% (→ 51).
        val rippleBase = if (useLightRipple) Color.BLACK else Color.WHITE
        val alpha = if (useLightRipple) RIPPLE_ALPHA_LIGHT else RIPPLE_ALPHA_DARK
        val rippleColor = ColorStateList.valueOf(adjustAlpha(rippleBase, alpha))

        // The mask has the same corner radius, so the ripple stays inside the rounded shape.
        val maskShape = GradientDrawable().apply {
            setColor(Color.WHITE)
            this.cornerRadius = cornerRadius
        }

        background = RippleDrawable(rippleColor, contentDrawable, maskShape)
        // Clears any tint so that MaterialButton does not recolor the custom background.
        backgroundTintList = null
    }

    private fun updateButtonContent() {
        // If the drawable cannot be loaded, nothing changes, and the previous icon, tint and
        // description stay.
        val iconDrawable = AppCompatResources.getDrawable(context, currentLabel.drawableResId)
        if (iconDrawable != null) {
            // Clear text; the label is shown as an icon
            text = ""
            // Set icon with proper configuration
            icon = iconDrawable
            iconTint = ColorStateList.valueOf(currentContentColor)
            iconSize = 0 // Use intrinsic icon size
            iconGravity = MaterialButton.ICON_GRAVITY_TEXT_START
            iconPadding = 0 // No padding since no text
            // Set content description for accessibility
            contentDescription = currentLabel.displayText
        }
    }

    private fun createColorStateList(enabledColor: Int, disabledColor: Int): ColorStateList {
        val states = arrayOf(
            intArrayOf(-android.R.attr.state_enabled),
            intArrayOf()
        )
        // Colors pair by index with the states above. Disabled comes first for the same matching
        // reason as the background selector.
        val colors = intArrayOf(disabledColor, enabledColor)
        return ColorStateList(states, colors)
    }

    private fun dpToPx(dp: Float): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            resources.displayMetrics
        )
    }

    private fun adjustAlpha(color: Int, factor: Float): Int {
        // Scales the color's existing alpha and truncates. Example: 255 × 0.38 = 96.9 → 96.
        val alpha = (Color.alpha(color) * factor).toInt()
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color))
    }

    private fun isDarkModeFromTheme(): Boolean {
        val nightMode =
            context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        // Only an explicit night-yes counts as dark; an undefined mode is treated as light.
        return nightMode == Configuration.UI_MODE_NIGHT_YES
    }

    /**
     * Setting the label re-creates the icon with the tint from the last style pass, but does not
     * rerun that pass.
     */
    var label: PazeButtonLabel
        get() = currentLabel
        set(value) {
            currentLabel = value
            updateButtonContent()
        }

    val color: PazeButtonColor
        get() = currentColor

    val shape: PazeButtonShape
        get() = currentShape

    fun isColorAutomatic(): Boolean = currentColor == PazeButtonColor.AUTO

    fun applyColor(color: PazeButtonColor) {
        currentColor = color
        applyCurrentStyle()
    }

    fun applyShape(shape: PazeButtonShape) {
        currentShape = shape
        applyCurrentStyle()
    }

    /**
     * Sets both values before one style pass, instead of running two passes.
     */
    fun applyColorAndShape(color: PazeButtonColor, shape: PazeButtonShape) {
        currentColor = color
        currentShape = shape
        applyCurrentStyle()
    }

    // Override setText to ensure text is always empty
    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        // Any text, including android:text from XML, becomes empty, so the label rests on the icon
        // and contentDescription. This override reads no fields of this class, so it works even
        // when the TextView constructor calls it before those fields are initialized.
        super.setText("", type)
    }

    companion object {

        /**
         * Share of the text color's alpha kept when the button is disabled.
         */
        private const val DISABLED_ALPHA = 0.38f
        private const val DISABLED_BACKGROUND_ALPHA = 0.5f
        /**
         * Ripple alpha used over the white backgrounds.
         */
        private const val RIPPLE_ALPHA_LIGHT = 0.1f
        /**
         * Ripple alpha used over the solid dark backgrounds.
         */
        private const val RIPPLE_ALPHA_DARK = 0.2f
        private const val LETTER_SPACING = 1f / 32f
    }
}
