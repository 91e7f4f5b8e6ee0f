package com.melnetor.checkout.components.securedField

import com.melnetor.checkout.analytics.ComponentErrorAnalyticsEvent
import com.melnetor.checkout.components.base.BaseComponentResource
import com.melnetor.checkout.components.fieldcomponents.FieldComponent
import com.melnetor.checkout.di.DependencyProvider
import com.melnetor.checkout.models.PxpSdkConfig
import com.melnetor.checkout.models.ValidationResult
import com.melnetor.checkout.utils.EncryptionService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * Abstract base class for secured field components.
 * Their values can be encrypted using AES-GCM before they are handed out.
 */
abstract class SecuredFieldComponent<T : SecuredFieldComponentConfig>(
    config: T,
    name: String = "secured-field",
    configInstance: PxpSdkConfig = DependencyProvider.provideSdkConfig(),
    private val encryptionService: EncryptionService = DependencyProvider.provideEncryptionService()
) : FieldComponent<T, BaseComponentResource>(config, name) {

    // Unique identifier for analytics tracking
    val securedFieldId: String = "secured-field-${System.currentTimeMillis()}"

    /**
     * The constructor's config instance becomes checkoutConfig; getValueAsync later reads the
     * encryption key and session id from it.
     */
    init {
        checkoutConfig = configInstance
    }

    override fun updateValue(newValue: String) {
        val processedValue = processValue(newValue)

        // Comparison uses the processed value, so input that processes to the current value leaves
        // the dirty flag, tracking, onChange and validation untouched.
        if (value == processedValue) {
            return
        }

        value = processedValue
        fieldState.dirty = true

        // Track component change immediately
        this.trackComponentInteraction("Change")

        // Call onChange callback
        config.onChange?.invoke()

        // Validate on change if enabled
        if (config.validateOnChange == true) {
            validate(null)
        } else {
            // Update validation state without showing errors
            updateValidationState()
        }
    }

    /**
     * Update the enabled state of the component.
     */
    fun updateEnabled(enabled: Boolean) {
        config.isEnabled = enabled
    }

    /**
     * Check if the field value should be encrypted.
     */
    fun isEncrypted(): Boolean {
        return config.shouldEncrypt
    }

    /**
     * Set whether the field should be encrypted.
     */
    fun setEncryption(encrypted: Boolean) {
        config.shouldEncrypt = encrypted
    }

    fun configureErrorMessage(message: String?) {
        errorMessage = message
        fieldState.errorMessage = message
        updateValidationState()
    }

    /**
     * Current raw value of the field.
     */
    open fun retrieveCurrentValue(): String {
        return value
    }

    /**
     * Abstract method for specific validation logic.
     * SecuredFields must implement this method to provide their validation logic.
     */
    abstract fun validateInternal(value: String): List<ValidationResult>

    /**
     * Only the first result from validateInternal is reported; an empty list counts as success.
     */
    override fun validateField(value: String): ValidationResult {
        val validationResults = validateInternal(value)
        // Return the first result if any, otherwise success
        return validationResults.firstOrNull()
            ?: ValidationResult.success()
    }

    /**
     * Get value for form validation.
     */
    override fun getValueForValidation(): Any? {
        return retrieveCurrentValue()
    }

    /**
     * Get the value asynchronously (for encryption).
     */
    suspend fun getValueAsync(): String? {
        val rawValue = retrieveCurrentValue()

        // Check for blank
        if (rawValue.isBlank()) {
            // Empty or whitespace-only values give null and are never passed to encryption.
            return null
        }

        // Skip encryption if not required
        if (!isEncrypted()) {
            return rawValue
        }

        // Encrypt the value
        return withContext(Dispatchers.IO) {
            // Spaces are removed only on the encrypted path, e.g. "4111 1111" is encrypted as
            // "41111111"; the unencrypted path returns the value with spaces.
            val strippedValue = rawValue.replace(" ", "")
            val encryptionKey = checkoutConfig.session.encryptionKey
            val encrypted = encryptionService.encrypt(strippedValue, encryptionKey)

            // A failed encryption is tracked and then returned as null, the same result blank
            // input gives, so callers cannot tell the two apart by return value alone.
            if (encrypted == null) {
                // Track encryption error; the null result is returned
                DependencyProvider.trackAnalyticsEvent(
                    ComponentErrorAnalyticsEvent(
                        "ENCRYPTION_ERROR",
                        "Failed to encrypt field value with AES-GCM",
                        checkoutConfig.session.sessionId,
                        securedFieldId
                    )
                )
                return@withContext encrypted
            }

            return@withContext encrypted
        }
    }

    /**
     * Get the value (blocking version of getValueAsync).
     */
    fun getValueBlocking(): Any? {
        // This is a synchronous wrapper - should only be used when necessary
        return runBlocking { getValueAsync() }
    }
}
