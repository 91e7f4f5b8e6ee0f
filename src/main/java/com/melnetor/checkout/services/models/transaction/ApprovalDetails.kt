/*
 * Shared contract for types that expose an optional approval code.
 */
package com.melnetor.checkout.services.models.transaction

interface ApprovalDetails {
    val approvalCode: String?
}
