/*
 * Holds the JSON reply to a pre-initiate authentication call, with each property filled by Gson
 * from the key named in its SerializedName annotation. The reply carries the authentication id and
 * state, whether SCA is mandated, the 3-D Secure version and fingerprint details, challenge and
 * ACS data, and token ids. Applicable exemptions arrive as a raw string and are exposed as a typed
 * value.
 */
package com.melnetor.checkout.services.models.transaction.responses

import com.google.gson.annotations.SerializedName
import com.melnetor.checkout.services.models.transaction.ApplicableExemptionsType

/**
 * The defaults apply when the class is built through its Kotlin constructor.
 */
data class PreInitiateAuthenticationResponse (
  @SerializedName("authenticationId")
  val authenticationId: String,

  @SerializedName("state")
  val state: String? = null,

  @SerializedName("scaMandated")
  val scaMandated: Boolean = false,

  @SerializedName("applicableExemptions")
  private val _applicableExemptions: String? = null,

  @SerializedName("threeDSecureVersion")
  val threeDSecureVersion: String? = null,

  @SerializedName("threeDSecureFingerprintUrl")
  val threeDSecureFingerprintUrl: String? = null,

  @SerializedName("threeDSecureFingerprintData")
  val threeDSecureFingerprintData: String? = null,

  @SerializedName("threeDSecureSupported")
  val threeDSecureSupported: Boolean = true,

  @SerializedName("recommendedChallengeIndicator")
  val recommendedChallengeIndicator: String? = null,

  @SerializedName("transactionId")
  val transactionId: String? = null,

  @SerializedName("dsTransactionId")
  val dsTransactionId: String? = null,

  @SerializedName("challengeToken")
  val challengeToken: String? = null,

  @SerializedName("acsUrl")
  val acsUrl: String? = null,

  @SerializedName("payload")
  val payload: String? = null,

  @SerializedName("gatewayTokenId")
  val gatewayTokenId: String? = null,

  @SerializedName("schemeTokenId")
  val schemeTokenId: String? = null
) {

  /**
   * Parsed again on every read from the private raw string, so the value stored stays exactly as
   * received.
   */
  val applicableExemptions: ApplicableExemptionsType?
    get() = ApplicableExemptionsType.fromString(_applicableExemptions)
}
