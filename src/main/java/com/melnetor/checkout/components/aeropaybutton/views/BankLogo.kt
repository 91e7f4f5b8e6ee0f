/*
 * Models a bank logo as either a drawable resource ID or a raw resource ID held in Svg.
 */
package com.melnetor.checkout.components.aeropaybutton.views

import androidx.annotation.DrawableRes
import androidx.annotation.RawRes

sealed class BankLogo {
    data class Drawable(@param:DrawableRes val resId: Int) : BankLogo()
    data class Svg(@param:RawRes val resId: Int) : BankLogo()
}
