/*
 * Sealed root of the confirm-user outcomes, so a `when` over its subclasses can be exhaustive.
 */
package com.melnetor.checkout.services.models.aeropay

sealed class AeropayConfirmUserResponse
