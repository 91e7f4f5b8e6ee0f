/*
 * Holds optional PayPal drop-in settings; every property is mutable and defaults to null, which
 * marks an option left unset.
 */
package com.melnetor.checkout.checkoutdropin.types.methodconfigs

data class DropInPaypalConfig(
  var fundingSources: List<PaypalFundingSources>? = null,
  var shippingOption: String? = null,
  var enableOneClickPayment: Boolean? = null,
  var locale: String? = null,
  var payeeEmailAddress: String? = null,
  var paymentDescription: String? = null,
  var useBuiltInChangePreferredPaymentMethod: Boolean? = null,
  var consentComponent: Boolean? = null,
  var shippingPreference: ShippingPreference? = null,
  var buyerCountry: String? = null,
  var onShippingAddressChange: ((newLocation: String)-> String)? = null,
  var onShippingOptionsChange: ((newOptionid: String)-> String)? = null
)
