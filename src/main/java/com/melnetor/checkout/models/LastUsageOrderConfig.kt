package com.melnetor.checkout.models

/**
 * Configuration for ordering/prioritization of last-used payment methods.
 * 
 * This configuration controls the sorting criteria, order direction
 * and priority used for last usage ordering.
 * 
 * @property orderByField The field to use as primary ordering criteria
 * @property direction The sort direction (ascending or descending)
 * @property priority Optional priority of this ordering
 */
data class LastUsageOrderConfig(
    /**
     * The field to use for ordering last usage results.
     * 
     * Determines whether to order by latest activity, purchase history,
     * or payout history.
     */
    val orderByField: LastUsageField = LastUsageField.LATEST,
    
    /**
     * The direction to sort the results.
     * 
     * Descending by default, showing the most recently used methods first.
     */
    val direction: SortDirection = SortDirection.DESCENDING,
    
    /**
     * Optional priority value; null when not specified.
     */
    val priority: Int? = null
)
