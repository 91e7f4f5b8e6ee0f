/*
 * Wraps a toggle as a checkout component. The checked and visible flags live in Compose state, so
 * buildView recomposes when they change. Touched and dirty flags are tracked in a FieldState, and
 * each user change is forwarded to the config's onToggleChanged callback.
 */
package com.melnetor.checkout.components.toggle

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.melnetor.checkout.components.base.BaseCheckoutComponent
import com.melnetor.checkout.components.base.BaseComponentResource
import com.melnetor.checkout.di.DependencyProvider
import com.melnetor.checkout.models.FieldState
import com.melnetor.checkout.types.localisations.LocalisationConfig

class ToggleComponent(
    initialConfig: ToggleComponentConfig,
) : BaseCheckoutComponent<ToggleComponentConfig, BaseComponentResource>(
    name = "toggle",
    checkoutConfig = DependencyProvider.provideSdkConfig(),
    config = initialConfig,
) {

    override val componentType: String = "toggle"

    /**
     * Seeded once from initialChecked; updateConfig does not reapply it.
     */
    private var checkedValue: Boolean by mutableStateOf(initialConfig.initialChecked)
    private var isComponentVisible: Boolean by mutableStateOf(initialConfig.isVisible)
    private val internalFieldState = FieldState()

    override var onFocusChange: ((Boolean) -> Unit)? = null

    val isChecked: Boolean get() = checkedValue
    val touched: Boolean get() = internalFieldState.touched
    val errorMessage: String? get() = internalFieldState.errorMessage
    val fieldState: FieldState get() = internalFieldState
    val isVisible: Boolean get() = isComponentVisible

    override fun initializeResourceFromComponentConfig(
        checkoutLocalisation: LocalisationConfig?,
        defaultLocalisation: BaseComponentResource,
    ): BaseComponentResource = defaultLocalisation

    /**
     * Marks the field dirty and notifies the listener, even when the new value equals the current
     * one.
     */
    fun updateValue(checked: Boolean) {
        checkedValue = checked
        internalFieldState.dirty = true
        config.onToggleChanged?.invoke(checked)
    }

    fun setTouched() { internalFieldState.touched = true }

    /**
     * Also writes the config, so the flag is kept in the config object as well as in the rendered
     * state.
     */
    fun setVisibility(isVisible: Boolean) {
        isComponentVisible = isVisible
        config.isVisible = isVisible
    }

    /**
     * Re-reads visibility from the new config after the base update, keeping the rendered state in
     * step with it.
     */
    override fun updateConfig(newConfig: ToggleComponentConfig) {
        super.updateConfig(newConfig)
        isComponentVisible = newConfig.isVisible
    }

    val value: Any? get() = checkedValue

    @Composable
    override fun buildView(modifier: Modifier) {
        // When hidden, nothing is emitted, so the toggle takes no layout space.
        if (isComponentVisible) {
            // A user tap sets touched before updating the value, so the change listener already
            // sees the field as touched.
            ToggleView(
                checked = checkedValue,
                config = config,
                enabled = config.isEnabled,
                onCheckedChange = {
                    setTouched()
                    updateValue(it)
                },
                modifier = modifier,
            )
        }
    }
}
