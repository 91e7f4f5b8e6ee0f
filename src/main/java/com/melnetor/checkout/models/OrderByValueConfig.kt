package com.melnetor.checkout.models

/**
 * Class indicating how to order data based on the provided values.
 *
 * @param valuesOrder The order in which the values will be displayed
 * @param priority The priority of this filter. The higher the value the higher the priority.
 */
data class OrderByValueConfig<T>(
        val valuesOrder: List<T> = emptyList(),
        val priority: Int? = null
)
