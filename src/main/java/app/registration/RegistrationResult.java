/*
 * Immutable registration outcome generated by AutoValue: a required status plus an optional token
 * result, installation id, app id and error message, all set through the Builder returned by
 * builder(). Only getStatus lacks @Nullable, so the generated build() throws IllegalStateException
 * when no status was set, while the other properties may stay null.
 */
package app.registration;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class RegistrationResult {

  public static Builder builder() {
    return new AutoValue_RegistrationResult.Builder();
  }

  @Nullable
  public abstract TokenResult getTokenResult();

  @Nullable
  public abstract String getInstallationId();

  @Nullable
  public abstract String getAppId();

  public abstract RegistrationStatus getStatus();

  @Nullable
  public abstract String getErrorMessage();

  public enum RegistrationStatus {
    OK,
    BAD_CONFIG,
  }

  @AutoValue.Builder
  public abstract static class Builder {
    public abstract Builder setTokenResult(TokenResult value);

    public abstract Builder setInstallationId(String value);

    public abstract Builder setAppId(String value);

    public abstract Builder setStatus(RegistrationStatus value);

    public abstract Builder setErrorMessage(String value);

    public abstract RegistrationResult build();
  }
}
