/*
 * Declares the abstract resource bundle that each localisation extends, adding two component
 * sections on top of BaseComponentResource. The companion normalises a requested locale and maps
 * it to a concrete bundle, with EnUSResource as the fallback.
 */
package com.melnetor.checkout.types.resources

import com.melnetor.checkout.components.aeropaybutton.types.AeropayButtonComponentResource
import com.melnetor.checkout.components.aeropaybutton.types.AeropayResource
import com.melnetor.checkout.components.base.BaseCheckoutComponent
import com.melnetor.checkout.components.base.BaseComponentResource
import com.melnetor.checkout.resources.ElGRResource
import com.melnetor.checkout.resources.EnUSResource
import com.melnetor.checkout.resources.EsESResource

abstract class BaseResource : BaseComponentResource() {

     abstract val aeropayButton: AeropayButtonComponentResource
     abstract val aeropay: AeropayResource

    companion object {

        /**
         * Get the default resource localization for a given locale identifier.
         * Returns EnUSResource if no specific localization is found.
         */
        fun getDefaultLocalisation(locale: String?): BaseResource {
            // The raw locale may be null; getDefaultLocale normalises it before matching.
            val defaultLocale = BaseCheckoutComponent.Companion.getDefaultLocale(locale)

            // Matching is exact and case-sensitive: "el-GR" gives ElGRResource, but "fr-FR" or
            // "el-gr" after normalisation gives EnUSResource. Each call builds a new instance.
            return when (defaultLocale) {
                "el-GR" -> ElGRResource()
                "es-ES" -> EsESResource()
                else -> EnUSResource()
            }
        }
    }
}
