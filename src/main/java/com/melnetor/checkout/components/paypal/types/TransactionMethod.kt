/*
 * Read-only triple of intent, entry type and funding type strings.
 */
package com.melnetor.checkout.components.paypal.types

data class TransactionMethod(
  val intent: String,
  val entryType: String,
  val fundingType: String,
)
