package com.melnetor.checkout.models

/**
 * Enumeration of available fields for ordering last usage results.
 * 
 * Defines which field should be used as the primary sorting criteria
 * when ordering payment methods based on last usage.
 */
enum class LastUsageField {
    /**
     * Order results by the most recent activity.
     */
    LATEST,
    
    /**
     * Order results by the most recent purchase activity.
     */
    PURCHASE_DATE,
    
    /**
     * Order results by the most recent payout activity.
     */
    PAYOUT_DATE
}
