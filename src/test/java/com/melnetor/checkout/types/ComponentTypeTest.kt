/*
 * Checks ComponentType.requireFromId: every entry is found by its own id, and an unknown id throws
 * ComponentCreationException with that id in its message.
 */
package com.melnetor.checkout.types

import com.melnetor.checkout.exceptions.ComponentCreationException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class ComponentTypeTest {
    @Test
    fun requireFromIdFindsEachTypeByItsId() {
        assertEquals(ComponentType.CARD_NUMBER, ComponentType.requireFromId("card-number"))
        ComponentType.entries.forEach { assertEquals(it, ComponentType.requireFromId(it.id)) }
    }

    @Test
    fun requireFromIdRefusesAnUnknownId() {
        val error = assertThrows(ComponentCreationException::class.java) {
            // Ids are matched exactly, so the constant name "CARD_NUMBER" is refused where
            // "card-number" would be found.
            ComponentType.requireFromId("CARD_NUMBER")
        }
        assertEquals(true, error.message!!.contains("CARD_NUMBER"))
    }
}
