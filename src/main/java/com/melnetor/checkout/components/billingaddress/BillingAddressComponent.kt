package com.melnetor.checkout.components.billingaddress

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.melnetor.checkout.R
import com.melnetor.checkout.analytics.ComponentAbandonmentAnalyticsEvent
import com.melnetor.checkout.components.address.AddressComponent
import com.melnetor.checkout.components.base.BaseComponentResource
import com.melnetor.checkout.components.countryselection.CountrySelectionComponent
import com.melnetor.checkout.components.countryselection.CountryUtils
import com.melnetor.checkout.components.fieldcomponents.FieldComponentConfig
import com.melnetor.checkout.components.fieldcomponents.FieldInputStateStyles
import com.melnetor.checkout.components.fieldcomponents.FieldLabelStateStyles
import com.melnetor.checkout.components.postcode.PostcodeComponent
import com.melnetor.checkout.components.preBuilt.PreBuiltComponent
import com.melnetor.checkout.components.prefillbillingaddresscheckbox.PrefillBillingAddressCheckboxComponent
import com.melnetor.checkout.components.prefillbillingaddresscheckbox.PrefillBillingAddressCheckboxConfig
import com.melnetor.checkout.di.DependencyProvider
import com.melnetor.checkout.models.PxpSdkConfig
import com.melnetor.checkout.models.ShippingAddress
import com.melnetor.checkout.models.ValidationResult
import com.melnetor.checkout.types.localisations.LocalisationConfig
import com.melnetor.checkout.utils.ResourceProvider

class BillingAddressComponent(
  initialConfig: BillingAddressComponentConfig,
  sdkConfig: PxpSdkConfig,
  element: BillingAddressComponentElement,
  private val resourceProvider: ResourceProvider
) : PreBuiltComponent<BillingAddressComponentConfig, BillingAddressComponentResource, BillingAddressComponentElement>(
  initialConfig = initialConfig,
  sdkConfig = sdkConfig,
  element = element,
  name = "billing-address"
) {

  override val componentType: String = "billingAddress"

  override var onFocusChange: ((Boolean) -> Unit)? = null

  /**
   * Runs after the superclass constructor, so config and element are already available to the
   * child getters.
   */
  init {
    // Set up child component relationships
    setupChildComponents()
  }

  /**
   * Each label falls back from component localisation to checkout localisation to a string
   * resource. accessibilityHint has no resource fallback and can stay null.
   */
  override fun initializeResourceFromComponentConfig(checkoutLocalisation: LocalisationConfig?, defaultLocalisation: BaseComponentResource): BillingAddressComponentResource {
    return object : BillingAddressComponentResource() {
      override val countryLabel =
        config.localisation.countryLabel ?: checkoutLocalisation?.countrySelection?.label ?: resourceProvider.getString(
          R.string.billing_address_country_label
        )
      override val postcodeLabel =
        config.localisation.postcodeLabel ?: checkoutLocalisation?.postcode?.label ?: resourceProvider.getString(
          R.string.billing_address_postcode_label
        )
      override val addressLabel =
        config.localisation.addressLabel ?: checkoutLocalisation?.address?.label ?: resourceProvider.getString(
          R.string.billing_address_address_label
        )

      override val accessibilityLabel =
        config.localisation.accessibilityLabel ?: checkoutLocalisation?.billingAddressAccessibility?.label ?: resourceProvider.getString(
          R.string.component_accessibility_billing_address
        )

      override val accessibilityHint =
        config.localisation.accessibilityHint ?: checkoutLocalisation?.billingAddressAccessibility?.placeholder

      override val errorMessage: String? = null
    }
  }

  /**
   * Set up child component relationships and configure nested components
   */
  private fun setupChildComponents() {
    // Set default country if none is selected
    val currentCountry = countrySelectionComponent.value as? String ?: ""
    // An empty or non-string selection counts as unset. If no default country is configured, the
    // value is set to "" programmatically.
    if (currentCountry.isEmpty()) {
      val defaultCountry = config.fields
        ?.countrySelection
        ?.defaultCountry ?: ""
      countrySelectionComponent.setValueProgrammatically(defaultCountry)
    }

    // Inherit required icon display from parent config
    if (config.displayRequiredIcon == true) {
      // Pass displayRequiredIcon to all child components
      countrySelectionComponent.config.isRequired = true
      countrySelectionComponent.config.displayRequiredIcon = config.displayRequiredIcon
      postcodeComponent.config.isRequired = true
      postcodeComponent.config.displayRequiredIcon = config.displayRequiredIcon
      addressComponent.config.isRequired = true
      addressComponent.config.displayRequiredIcon = config.displayRequiredIcon
    }

    // Propagate input and label styles to child components
    propagateFieldStylesToChildren()

    // Set up prefill checkbox child with references to child components
    prefillBillingAddressCheckboxComponent?.let { checkboxComponent ->
      val checkboxConfig = checkboxComponent.config as? PrefillBillingAddressCheckboxConfig
      checkboxConfig?.let {
        it.countrySelectionComponent = countrySelectionComponent
        it.postcodeComponent = postcodeComponent
        it.addressComponent = addressComponent
      }
      // The checkbox's own init ran before the fields were linked, so a checked box fills them now.
      if (checkboxComponent.isChecked) checkboxComponent.setBillingAddress(true)
    }
  }

  /**
   * Propagate field states styles (inputStyles and labelStyles) to all child components.
   * Only sets styles on children that don't already have their own styles configured.
   */
  private fun propagateFieldStylesToChildren() {
    config.inputStyles?.let { styles ->
      propagateInputStyles(countrySelectionComponent.config, styles)
      propagateInputStyles(postcodeComponent.config, styles)
      propagateInputStyles(addressComponent.config, styles)
    }
    config.labelStyles?.let { styles ->
      propagateLabelStyles(countrySelectionComponent.config, styles)
      propagateLabelStyles(postcodeComponent.config, styles)
      propagateLabelStyles(addressComponent.config, styles)
    }
  }

  private fun propagateInputStyles(childConfig: FieldComponentConfig, styles: FieldInputStateStyles) {
    // A child that already has styles keeps them, including styles copied here earlier. A later
    // change to the parent styles therefore doesn't replace them.
    if (childConfig.inputStyles == null) childConfig.inputStyles = styles
  }

  private fun propagateLabelStyles(childConfig: FieldComponentConfig, styles: FieldLabelStateStyles) {
    if (childConfig.labelStyles == null) childConfig.labelStyles = styles
  }

  /**
   * Propagates the shared FontManager down to all child components.
   */
  private fun propagateSharedFontManager() {
    countrySelectionComponent.injectFontManager(fontManager)
    postcodeComponent.injectFontManager(fontManager)
    addressComponent.injectFontManager(fontManager)
    prefillBillingAddressCheckboxComponent?.injectFontManager(fontManager)
  }

  @Composable
  override fun buildView(modifier: Modifier) {
    // A hidden component builds no view and skips font manager propagation.
    if (config.isVisible) {
      // Re-propagate on every render
      propagateSharedFontManager()
      BillingAddressView(
        component = this,
        modifier = modifier
      )
    }
  }

  /**
   * Get the country selection child component
   */
  val countrySelectionComponent: CountrySelectionComponent
    get() = element.countrySelection

  /**
   * Get the postcode child component
   */
  val postcodeComponent: PostcodeComponent
    get() = element.postcode

  /**
   * Get the address child component
   */
  val addressComponent: AddressComponent
    get() = element.address

  /**
   * Prefill billing address checkbox component
   */
  val prefillBillingAddressCheckboxComponent: PrefillBillingAddressCheckboxComponent?
    get() = element.prefillBillingAddressCheckbox

  override fun getValue(): Any? {
    return getBillingAddressData()
  }

  /**
   * Get the current billing address data as a BillingAddressData object
   */
  fun getBillingAddressData(): BillingAddressData {
    // Any non-string child value, including null, becomes "". Example: a null postcode yields
    // postalCode = "". The selected ISO country code is sent as its numeric code.
    return BillingAddressData(
      countryNumericCode = CountryUtils.getNumericCode(countrySelectionComponent.value as? String) ?: "",
      line1 = addressComponent.value as? String ?: "",
      postalCode = postcodeComponent.value as? String ?: ""
    )
  }

  /**
   * The passed value is ignored. Each child validates its own state, and results are concatenated
   * in country, postcode, address order without de-duplication.
   */
  override fun validate(value: Any?): List<ValidationResult> {
    val results = mutableListOf<ValidationResult>()

    // Aggregate validation from all child components
    results.addAll(countrySelectionComponent.validate(null))
    results.addAll(postcodeComponent.validate(null))
    results.addAll(addressComponent.validate(null))

    return results
  }

  override fun validateWhenSubmit(): List<ValidationResult> {
    val results = mutableListOf<ValidationResult>()

    // Aggregate validation from all child components with submit context
    results.addAll(countrySelectionComponent.validateWhenSubmit())
    results.addAll(postcodeComponent.validateWhenSubmit())
    results.addAll(addressComponent.validateWhenSubmit())

    return results
  }

  /**
   * Set the shipping address for the prefill checkbox component
   */
  fun setShippingAddress(shippingAddress: ShippingAddress) {
    prefillBillingAddressCheckboxComponent?.setShippingAddress(shippingAddress)
  }

  override fun updateConfig(newConfig: BillingAddressComponentConfig) {
    // The parent config is replaced first, so the font manager and child updates below read the
    // new config.
    super.updateConfig(newConfig)

    // Keep children pointed at the current manager before re-applying their configs.
    propagateSharedFontManager()

    // Update child component configs
    newConfig.fields?.let { fields ->
      fields.countrySelection?.let { countryConfig ->
        countrySelectionComponent.updateConfig(countryConfig)
      }
      fields.postcode?.let { postcodeConfig ->
        postcodeComponent.updateConfig(postcodeConfig)
      }
      fields.address?.let { addressConfig ->
        addressComponent.updateConfig(addressConfig)
      }
    }

    // Update required icon display
    val shouldDisplayRequiredIcon = newConfig.displayRequiredIcon == true
    countrySelectionComponent.config.isRequired = shouldDisplayRequiredIcon
    countrySelectionComponent.config.displayRequiredIcon = newConfig.displayRequiredIcon
    postcodeComponent.config.isRequired = shouldDisplayRequiredIcon
    postcodeComponent.config.displayRequiredIcon = newConfig.displayRequiredIcon
    addressComponent.config.isRequired = shouldDisplayRequiredIcon
    addressComponent.config.displayRequiredIcon = newConfig.displayRequiredIcon

    // Re-propagate field states styles after config update
    propagateFieldStylesToChildren()

    // Update prefill checkbox component
    if (newConfig.allowPrefillBillingAddress) {
      prefillBillingAddressCheckboxComponent?.let { checkboxComponent ->
        newConfig.fields?.prefillBillingAddressCheckbox?.let { checkboxConfig ->
          checkboxComponent.updateConfig(checkboxConfig)
        }

        // Re-inject field references
        val checkboxConfig = checkboxComponent.config as? PrefillBillingAddressCheckboxConfig
        checkboxConfig?.let {
          it.countrySelectionComponent = countrySelectionComponent
          it.postcodeComponent = postcodeComponent
          it.addressComponent = addressComponent
        }
      }
    }
  }

  /**
   * The prefill checkbox is not passed the new SDK config here.
   */
  override fun applySdkConfig(newSdkConfig: PxpSdkConfig) {
    super.applySdkConfig(newSdkConfig)
    // Propagate SDK config changes to nested child components
    countrySelectionComponent.applySdkConfig(newSdkConfig)
    addressComponent.applySdkConfig(newSdkConfig)
    postcodeComponent.applySdkConfig(newSdkConfig)
  }

  /**
   * Sends one abandonment event on every detach, whatever the form state. It uses componentType
   * "billingAddress", not componentName.
   */
  override fun onDetached() {
    super.onDetached()
    // Track component abandonment event
    val analyticsEvent = ComponentAbandonmentAnalyticsEvent(
      sessionId = checkoutConfig.session.sessionId,
      componentType = componentType
    )
    DependencyProvider.trackAnalyticsEvent(analyticsEvent)
  }
}
