/*
 * Singleton confirm-user outcome with no payload; as a data object, its toString prints its name.
 */
package com.melnetor.checkout.services.models.aeropay

data object AeropayConfirmUserResponseUnexpected : AeropayConfirmUserResponse()
