/*
 * Describes a recipient by name, email, phone and address for Gson, nesting
 * RiskScreeningPersonName and RiskScreeningAddress objects.
 */
package com.melnetor.checkout.services.kount

import com.google.gson.annotations.SerializedName

data class RiskScreeningRecipientPerson(
	@SerializedName("name")
	val name: RiskScreeningPersonName? = null,

	@SerializedName("email")
	val email: String? = null,

	@SerializedName("phoneNumber")
	val phoneNumber: String? = null,

	@SerializedName("address")
	val address: RiskScreeningAddress? = null
)
