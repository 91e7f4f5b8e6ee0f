package com.melnetor.checkout.support

import org.junit.After
import standin.StandInCheckoutBackend

/** A test against the stand-in backend: starts it for each test; closes it and clears the SDK after. */
abstract class StandInBackendTest {
    protected val backend = StandInCheckoutBackend().start()

    @After
    fun closeBackend() {
        backend.close()
        StandInCheckout.reset()
    }
}
