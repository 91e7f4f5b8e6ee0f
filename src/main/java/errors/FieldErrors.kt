package errors

import com.melnetor.checkout.models.ValidationResult

/**
 * Records a validation error with [message] and [code] under the field path [field]. A later error
 * for the same field replaces the earlier one.
 */
internal fun putFieldError(
    message: String,
    code: String,
    map: MutableMap<String, ValidationResult.ValidationFieldError>,
    field: String
) {
    map[field] = ValidationResult.ValidationFieldError(message, code)
}
