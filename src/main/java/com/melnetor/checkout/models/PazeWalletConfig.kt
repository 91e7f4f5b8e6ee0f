/*
 * Holds optional client, profile and merchant category identifiers, each defaulting to null.
 */
package com.melnetor.checkout.models

data class PazeWalletConfig(
    val clientId: String? = null,
    val profileId: String? = null,
    val merchantCategoryCode: String? = null,
)
