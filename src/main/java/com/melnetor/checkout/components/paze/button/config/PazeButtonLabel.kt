/*
 * Lists the labels a Paze button can show. Each pairs an icon drawable with text used as its
 * accessibility description. XML selects entries by their position, so declaration order matters.
 */
package com.melnetor.checkout.components.paze.button.config

import androidx.annotation.DrawableRes
import com.melnetor.checkout.R

enum class PazeButtonLabel(@DrawableRes val drawableResId: Int, val displayText: String) {

    CHECKOUT_WITH(R.drawable.ic_checkout_with, "Check out with Paze button"),

    PAZE_CHECKOUT(R.drawable.ic_checkout, "Paze checkout button"),

    DONATE_WITH(R.drawable.ic_donate, "Donate with Paze button"),

    CHECKOUT(R.drawable.ic_paze, "Paze button");
}
