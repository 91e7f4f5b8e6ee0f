/*
 * Combines session and checkout card restrictions as a union: mergeRestrictions calls mergedList
 * once per filter list and returns null whenever no filter remains.
 */
@file:JvmName("RestrictionsKt")

package com.melnetor.checkout.models

/**
 * Merges session and checkout restrictions.
 *
 * Checkout-level restrictions are merged with session values (union of lists without
 * duplicates). If the merged result is empty, returns null.
 */
fun mergeRestrictions(sessionRestrictions: Restrictions?, checkoutRestrictions: Restrictions?): Restrictions? {
    val sessionCard = sessionRestrictions?.card
    val checkoutCard = checkoutRestrictions?.card

    // When neither side has a card, merging is skipped entirely.
    if (sessionCard == null && checkoutCard == null) return null

    val mergedOwnerTypes = mergedList(sessionCard?.ownerTypes, checkoutCard?.ownerTypes)
    val mergedFundingSources = mergedList(sessionCard?.fundingSources, checkoutCard?.fundingSources)

    // A card with only empty lists, such as ownerTypes = emptyList() on the session and no
    // checkout card, still gives null here.
    if ((mergedOwnerTypes.isNullOrEmpty() && mergedFundingSources.isNullOrEmpty())) {
        return null
    }

    return Restrictions(
        card = RestrictionsCard(
            ownerTypes = mergedOwnerTypes,
            fundingSources = mergedFundingSources
        )
    )
}

private fun <T> mergedList(session: List<T>?, checkout: List<T>?): List<T>? {
    if ((session.isNullOrEmpty() && checkout.isNullOrEmpty())) return null
    if ((!session.isNullOrEmpty()) && checkout.isNullOrEmpty()) return session.toList()
    if (session.isNullOrEmpty() && !checkout.isNullOrEmpty()) return checkout.toList()
    // When both lists are non-empty, session entries come first and distinct drops repeats, so
    // [CONSUMER] + [CONSUMER, CORPORATE] gives [CONSUMER, CORPORATE].
    return (session!! + checkout!!).distinct()
}
