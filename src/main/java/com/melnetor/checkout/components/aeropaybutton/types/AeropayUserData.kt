/*
 * Pairs an Aeropay user with an optional MFA type and exposes that user's active check unchanged.
 */
package com.melnetor.checkout.components.aeropaybutton.types

data class AeropayUserData(
    val mfaType: String? = null,
    val user: AeropayUser,
) {
    companion object {
        fun fromUser(
            mfaType: String?,
            user: AeropayUser,
        ): AeropayUserData {
            return AeropayUserData(mfaType = mfaType, user = user)
        }
    }

    val isActive: Boolean
        get() = user.isActive
}
