/*
 * Tests the request throttle's waiting rules and the token and registration builders. advance
 * idles the main looper for a duration, which moves the clock the throttle reads, so each wait can
 * be checked to the millisecond without real sleeping. One throttle is reused within a test, so
 * later checks also show how earlier responses combine with new ones.
 */
package app.registration

import android.os.Looper.getMainLooper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** Instrumenting firebase-installations lets its clock follow the host clock the tests advance. */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.google.firebase.installations"])
class RegistrationTest {
    private fun advance(duration: Duration) = shadowOf(getMainLooper()).idleFor(duration)

    @Test
    fun retryableFailuresBackOffUpToThirtyMinutes() {
        val throttle = RequestThrottle()
        assertTrue(throttle.isRequestAllowed)
        // A 503 blocks the next request straight away.
        throttle.recordResponse(503)
        assertFalse(throttle.isRequestAllowed)
        // 2 ms plus a jitter below one second
        advance(Duration.ofMillis(1002))
        assertTrue(throttle.isRequestAllowed)

        // Thirty retryable failures push the wait to its cap. Blocked at 29 minutes and open after
        // one more minute and 1 ms puts the cap at thirty minutes.
        repeat(30) { throttle.recordResponse(429) }
        advance(Duration.ofMinutes(29))
        assertFalse(throttle.isRequestAllowed)
        advance(Duration.ofMinutes(1).plusMillis(1))
        assertTrue(throttle.isRequestAllowed)
    }

    @Test
    fun otherFailuresWaitADayAndAuthOrNotFoundCountAsSuccess() {
        val throttle = RequestThrottle()
        // A 400 blocks for a day: 23 hours is too early, and 24 hours plus 1 ms is enough.
        throttle.recordResponse(400)
        advance(Duration.ofHours(23))
        assertFalse(throttle.isRequestAllowed)
        advance(Duration.ofHours(1).plusMillis(1))
        assertTrue(throttle.isRequestAllowed)

        throttle.recordResponse(400)
        // A 401 right after a 400 clears the block at once, so 401 is treated like success.
        throttle.recordResponse(401)
        assertTrue(throttle.isRequestAllowed)
        throttle.recordResponse(500)
        // Likewise, a 404 clears the block a 500 set.
        throttle.recordResponse(404)
        assertTrue(throttle.isRequestAllowed)
    }

    @Test
    fun buildersBuildWhatTheyAreGiven() {
        val token = TokenResult.builder().setToken("t").setStatus(TokenResult.TokenStatus.OK).build()
        assertEquals("t", token.token)
        // An unset expiration reads as 0, and an unset token stays null.
        assertEquals(0L, token.expirationMillis)
        assertEquals(7L, TokenResult.builder().setExpirationMillis(7).build().expirationMillis)
        assertNull(TokenResult.builder().build().token)

        val result = RegistrationResult.builder().setTokenResult(token).setInstallationId("id")
            .setStatus(RegistrationResult.RegistrationStatus.OK).build()
        assertEquals(token, result.tokenResult)
        assertNull(result.errorMessage)
        assertEquals("id", result.installationId)
        assertNull(result.appId)
        assertEquals(RegistrationResult.RegistrationStatus.OK, result.status)
        // Equality compares the values, not the order in which the setters were called.
        assertEquals(RegistrationResult.builder().setStatus(RegistrationResult.RegistrationStatus.OK)
            .setTokenResult(token).setInstallationId("id").build(), result)
    }

    /**
     * build rejects a result with no status, even when other fields such as the error message are
     * set.
     */
    @Test(expected = IllegalStateException::class)
    fun registrationWithoutStatusFails() {
        RegistrationResult.builder().setErrorMessage("missing status").build()
    }
}
