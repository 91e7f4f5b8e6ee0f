/*
 * Holds an Aeropay user for the button component. It is built by copying every field from either
 * of two service models, and it reports whether that user is active.
 */
package com.melnetor.checkout.components.aeropaybutton.types

import com.melnetor.checkout.services.models.aeropay.AeropayConfirmedUser
import com.melnetor.checkout.services.models.aeropay.AeropayUserStatus
import com.melnetor.checkout.services.models.aeropay.AeropayUser as ServiceAeropayUser

/**
 * Only id is required. userStatus is internal, so code outside the module sees the status only
 * through isActive.
 */
data class AeropayUser(
    val id: String,
    val firstName: String? = null,
    val lastName: String? = null,
    val type: String? = null,
    val email: String? = null,
    val phoneNumber: String? = null,
    val createdDate: String? = null,
    internal val userStatus: String? = null,
) {
    companion object {
        fun fromServiceUser(user: ServiceAeropayUser): AeropayUser {
            return AeropayUser(
                id = user.id,
                firstName = user.firstName,
                lastName = user.lastName,
                type = user.type,
                email = user.email,
                phoneNumber = user.phoneNumber,
                createdDate = user.createdDate,
                userStatus = user.userStatus,
            )
        }

        /**
         * Does the same field-for-field copy as fromServiceUser, but for the confirmed-user model,
         * so both factories must be kept in step when a field is added.
         */
        fun fromConfirmedUser(user: AeropayConfirmedUser): AeropayUser {
            return AeropayUser(
                id = user.id,
                firstName = user.firstName,
                lastName = user.lastName,
                type = user.type,
                email = user.email,
                phoneNumber = user.phoneNumber,
                createdDate = user.createdDate,
                userStatus = user.userStatus,
            )
        }
    }

    /**
     * True only when userStatus exactly equals the ACTIVE raw value; a null or any other status
     * gives false.
     */
    internal val isActive: Boolean
        get() = userStatus == AeropayUserStatus.ACTIVE.rawValue
}
