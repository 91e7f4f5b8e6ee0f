/*
 * Holds the parts of a person's name, each mapped by Gson to a JSON key with the same name.
 */
package com.melnetor.checkout.services.kount

import com.google.gson.annotations.SerializedName

/**
 * Unset parts stay null, which Gson's default serialization leaves out.
 */
data class RiskScreeningPersonName(
	@SerializedName("first")
	val first: String? = null,

	@SerializedName("middle")
	val middle: String? = null,

	@SerializedName("family")
	val family: String? = null,

	@SerializedName("prefix")
	val prefix: String? = null,

	@SerializedName("suffix")
	val suffix: String? = null,

	@SerializedName("preferred")
	val preferred: String? = null
)
