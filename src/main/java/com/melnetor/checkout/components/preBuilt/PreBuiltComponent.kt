package com.melnetor.checkout.components.preBuilt

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.melnetor.checkout.components.base.BaseCheckoutComponent
import com.melnetor.checkout.components.base.BaseComponentConfig
import com.melnetor.checkout.components.base.BaseComponentResource
import com.melnetor.checkout.models.PxpSdkConfig
import com.melnetor.checkout.models.ValidationResult
import com.melnetor.checkout.types.localisations.LocalisationConfig
import com.melnetor.checkout.validation.Validator

/**
 * Base class for all checkout components that use pre-built elements
 *
 * This class extends BaseCheckoutComponent and provides common functionality
 * for components that wrap pre-built UI elements (text fields, dropdowns, etc.).
 * It defines the core interface and lifecycle methods that all pre-built components must implement.
 *
 */
open class PreBuiltComponent<T : BaseComponentConfig, U : BaseComponentResource, V : PreBuiltComponentElement>(
    initialConfig: T,
    sdkConfig: PxpSdkConfig,
    val element: V,
    name: String = "preBuilt"
) : BaseCheckoutComponent<T, U>(name, sdkConfig, initialConfig) {
    /**
     * The name constructor argument can differ, but this tag stays "preBuilt" unless a subclass
     * overrides it.
     */
    override val componentType: String = "preBuilt"
    /**
     * This default Validator is kept unless a subclass overrides it.
     */
    open val validator: Validator = Validator()

    /**
     * Build component view using pre-built components
     *
     * This method should create the appropriate pre-built UI element
     * (text field, dropdown, etc.) based on the component configuration.
     * Each subclass will override this to create their specific UI element.
     */
    @Composable
    override fun buildView(modifier: Modifier) {
        // Subclasses must override this method
    }

    /**
     * By default any value, including null, gets a single success result. A list is returned, so
     * an override can report several results at once.
     */
    open fun validate(value: Any? = null) : List<ValidationResult>{
        return listOf(ValidationResult.success())
    }

    /**
     * Validate the component when form is submitted
     *
     * This method should perform validation that should only run
     * when the form is submitted, not on every input interaction.
     */
    open fun validateWhenSubmit(): List<ValidationResult> {
        // Default implementation - subclasses can override for specific validation
        return validate(null)
    }

    /**
     * Get the current value of the component
     *
     * @return The current value as Any? (can be String, Boolean, Int, etc.)
     */
    open fun getValue(): Any?  {
        // Subclasses should override this to return their specific value type
        return null
    }

    /**
     * Get value for validation (without sanitization)
     *
     * @return The value to be validated
     */
    open fun getValueForValidation(): Any? {
        // This falls back to getValue(). A subclass that overrides only getValue() validates the
        // same value it exposes.
        return getValue()
    }

    override fun initializeResourceFromComponentConfig(
        checkoutLocalisation: LocalisationConfig?,
        defaultLocalisation: BaseComponentResource
    ): U {
        // Generics are erased, so this cast is not checked here. If defaultLocalisation is not
        // really a U, the ClassCastException appears later, where the result is used as U.
        @Suppress("UNCHECKED_CAST")
        return defaultLocalisation as U
    }
}
