/*
 * Holds one bank account linked to an Aeropay user; every field is required, including the
 * account-holder list and balance.
 */
package com.melnetor.checkout.services.models.aeropay

data class AeropayUserBankInfo(
  val bankAccountId: Int,
  val bankName: String,
  val accountLast4: String,
  val name: String,
  val isSelected: Boolean,
  val accountType: String,
  val status: String,
  val createdDate: String,
  val accountHolderInfo: List<AeropayAccountHolderInfo>,
  val canFetchBalance: Boolean,
  val balance: Int
)
