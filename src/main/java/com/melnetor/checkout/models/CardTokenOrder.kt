/*
 * Holds optional sort criteria for card tokens, all null by default; isEmpty and criteriaCount
 * check the same six fields.
 */
package com.melnetor.checkout.models

data class CardTokenOrder(
    var expiryDate: OrderByDirectionConfig? = null,
    var scheme: OrderByValueConfig<String>? = null,
    var fundingSource: OrderByValueConfig<String>? = null,
    var ownerType: OrderByValueConfig<String>? = null,
    var issuerCountryCode: OrderByDirectionConfig? = null,
    var lastUsageDate: LastUsageOrderConfig? = null
) {
    companion object {
        fun createDefault() = CardTokenOrder()
    }

    /**
     * True only when every criterion is null, as after createDefault.
     */
    fun isEmpty(): Boolean = listOf(
        expiryDate, scheme, fundingSource, ownerType, 
        issuerCountryCode, lastUsageDate
    ).all { it == null }

    /**
     * Set expiryDate and scheme only, and this returns 2.
     */
    fun criteriaCount(): Int = listOf(
        expiryDate, scheme, fundingSource, ownerType,
        issuerCountryCode, lastUsageDate
    ).count { it != null }
}
