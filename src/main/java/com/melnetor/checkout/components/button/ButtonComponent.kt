/*
 * Base for checkout buttons that keeps the disabled, loading and visible flags in Compose state,
 * so composables reading them recompose on change. The disabled flag is written to both this state
 * and the config by setDisabled, and onButtonMounted reloads it from the config. The loading flag
 * lives only here. The default content shows the config label, and clicks run the config's
 * onClick.
 */
package com.melnetor.checkout.components.button

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier

import com.melnetor.checkout.components.base.BaseCheckoutComponent
import com.melnetor.checkout.components.base.BaseComponentResource
import com.melnetor.checkout.components.button.types.ButtonComponentConfig
import com.melnetor.checkout.components.fieldcomponents.FieldStyle
import com.melnetor.checkout.models.PxpSdkConfig

abstract class ButtonComponent<T : ButtonComponentConfig, U : BaseComponentResource>(
    name: String,
    checkoutConfig: PxpSdkConfig,
    config: T
) : BaseCheckoutComponent<T, U>(
    name = name,
    checkoutConfig = checkoutConfig,
    config = config,
) {
    private var disabledState by mutableStateOf(false)
    private var loadingState by mutableStateOf(false)

    var isVisible by mutableStateOf(true)
        private set

    val isDisabled: Boolean
        get() = disabledState

    val isLoading: Boolean
        get() = loadingState

    fun setDisabled(disabled: Boolean) {
        disabledState = disabled
        // Keeps the config in step, so a later onButtonMounted, which reloads disabledState from
        // the config, does not undo this call.
        config.disabled = disabled
    }

    fun hide() {
        isVisible = false
    }

    fun show() {
        isVisible = true
    }

    fun setLoading(loading: Boolean) {
        loadingState = loading
    }

    internal fun onButtonMounted() {
        disabledState = config.disabled
    }

    open fun getButtonAriaLabel(): String? = null

    @Composable
    open fun buildButtonContent(modifier: Modifier) {
        Text(text = config.label ?: "", modifier = modifier)
    }

    open fun handleButtonClick() {
        config.onClick?.invoke()
    }

    /**
     * Loading outranks disabled: with both true, styles.loading is returned. With no styles set,
     * the result is null.
     */
    internal fun resolvedButtonStyle(isPressed: Boolean): FieldStyle? = if (isLoading) {
        config.styles?.loading
    } else if (isDisabled) {
        config.styles?.disabled
    } else {
        config.styles?.base
    }
}
