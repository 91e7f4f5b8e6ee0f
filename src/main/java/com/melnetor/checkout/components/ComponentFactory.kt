package com.melnetor.checkout.components

import com.melnetor.checkout.utils.ResourceProvider

/**
 * Factory for creating components
 */
class ComponentFactory(private val resourceProvider: ResourceProvider) {

}
