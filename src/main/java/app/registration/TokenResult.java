/*
 * Immutable AutoValue result of a token request: a nullable status and token plus a required long
 * expiration.
 */
package app.registration;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class TokenResult {
  public static Builder builder() {
    // Presets expiration to 0 so build() succeeds even when the caller never sets it, because the
    // primitive property must have a value.
    return new AutoValue_TokenResult.Builder().setExpirationMillis(0);
  }

  @Nullable
  public abstract TokenStatus getStatus();

  @Nullable
  public abstract String getToken();

  public abstract long getExpirationMillis();

  public enum TokenStatus {
    OK,
    BAD_CONFIG,
    AUTH_ERROR,
  }

  @AutoValue.Builder
  public abstract static class Builder {

    public abstract Builder setStatus(TokenStatus value);

    public abstract Builder setToken(String value);

    public abstract Builder setExpirationMillis(long value);

    public abstract TokenResult build();
  }
}
