/*
 * Throttles requests by their response codes. recordResponse counts failures and stores the
 * earliest time for the next request, and isRequestAllowed compares the clock against that time.
 * Every method synchronizes on the instance, so the count and the time change together.
 */
package app.registration;

import com.google.firebase.installations.Utils;

import java.util.concurrent.TimeUnit;

class RequestThrottle {
  private static final long FALLBACK_DELAY_MILLIS = TimeUnit.HOURS.toMillis(24);
  private static final long MAX_BACKOFF_MILLIS = TimeUnit.MINUTES.toMillis(30);

  private final Utils clock = Utils.getInstance();
  private int failureCount;
  private long nextRequestTime;

  private static boolean isSuccessStatus(int responseCode) {
    // 401 and 404 are treated like 2xx, so they clear the failure count instead of imposing a
    // wait.
    return (responseCode >= 200 && responseCode < 300) || responseCode == 401 || responseCode == 404;
  }

  private static boolean isRetryableStatus(int responseCode) {
    return responseCode == 429 || (responseCode >= 500 && responseCode < 600);
  }

  public synchronized void recordResponse(int responseCode) {
    if (isSuccessStatus(responseCode)) {
      resetFailures();
    } else {
      // The count rises before computeBackoffMillis reads it, so the first failure already uses
      // 2^1.
      failureCount++;
      nextRequestTime = clock.currentTimeInMillis() + computeBackoffMillis(responseCode);
    }
   }

  private synchronized void resetFailures(){
    failureCount = 0;
  }

  public synchronized boolean isRequestAllowed() {
    if (failureCount == 0) {
      return true;
    }
    // Reached only after a failure; the wait ends strictly after nextRequestTime.
    return clock.currentTimeInMillis() > nextRequestTime;
  }

  // Retryable errors back off exponentially with jitter up to a cap; all others wait a fixed delay.
  private synchronized long computeBackoffMillis(int responseCode){
    if(!isRetryableStatus(responseCode)){
      return FALLBACK_DELAY_MILLIS;
    }
    // Example: a third 503 in a row gives 2^3 = 8 plus the jitter; any sum above 1,800,000 is cut
    // to that cap.
    return (long) Math.min(Math.pow(2, failureCount) + clock.getRandomDelayForSyncPrevention(), MAX_BACKOFF_MILLIS);
  }
}
