/*
 * Request payload that holds a single code string for confirming a user.
 */
package com.melnetor.checkout.services.models.aeropay

data class AeropayConfirmUserRequest(val code: String)
