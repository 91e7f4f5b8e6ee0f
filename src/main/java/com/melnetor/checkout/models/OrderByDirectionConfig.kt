package com.melnetor.checkout.models

/**
 * Class indicating how to order data based on the direction (asc or desc)
 *
 * @param direction The way the items will be direction (asc/desc)
 * @param priority The priority of this filter. The higher the value the higher the priority.
 */
data class OrderByDirectionConfig(
        var direction: SortDirection = SortDirection.ASCENDING,
        val priority: Int? = null
)
