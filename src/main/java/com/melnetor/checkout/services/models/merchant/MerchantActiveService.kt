package com.melnetor.checkout.services.models.merchant

import com.google.gson.annotations.SerializedName

/**
 * One service the merchant has in the registry (e.g. "cardService"), with the modules it holds.
 * Every property has a default, so Gson builds it through the no-arg constructor and a missing
 * key keeps its default: no id gives "", no modules gives an empty list.
 */
data class MerchantActiveService(
    @SerializedName("id")
    val id: String = "",

    @SerializedName("modules")
    val modules: List<Module> = emptyList()
) {
    /**
     * A module of the service (e.g. "threeDSecureIntegratedAuthenticationService") and whether it
     * is switched on for the merchant; a missing isActive counts as off.
     */
    data class Module(
        @SerializedName("id")
        val id: String = "",

        @SerializedName("isActive")
        val isActive: Boolean = false
    )
}
