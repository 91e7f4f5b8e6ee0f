/*
 * Empty open base type for component resource classes to extend.
 */
package com.melnetor.checkout.components.base

open class BaseComponentResource
