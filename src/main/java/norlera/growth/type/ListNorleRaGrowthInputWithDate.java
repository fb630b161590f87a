/*
 * Carries the arguments for listing one profile's growth records between two epoch values, with an
 * optional scan-direction flag. Builder gathers them, build checks only profileId, and marshaller
 * always writes profileId and both bounds. scanIndexForward is written only when it was set on the
 * Builder. Setting it to null still sends an explicit null, because Input.fromNullable marks it
 * defined.
 */
package norlera.growth.type;

import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.InputType;
import com.apollographql.apollo.api.internal.Utils;

import java.io.IOException;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Input object
 */
public final class ListNorleRaGrowthInputWithDate implements InputType {
  private final int fromEpochValue;

  private final @Nonnull String profileId;

  /**
   * The bounds are never compared, so a toEpochValue below fromEpochValue is passed through as
   * given.
   */
  private final int toEpochValue;

  private final Input<Boolean> scanIndexForward;

  public ListNorleRaGrowthInputWithDate(int fromEpochValue, @Nonnull String profileId, int toEpochValue,
      Input<Boolean> scanIndexForward) {
    this.fromEpochValue = fromEpochValue;
    this.profileId = profileId;
    this.toEpochValue = toEpochValue;
    this.scanIndexForward = scanIndexForward;
  }

  public int fromEpochValue() {
    return this.fromEpochValue;
  }

  public @Nonnull String profileId() {
    return this.profileId;
  }

  public int toEpochValue() {
    return this.toEpochValue;
  }

  /**
   * Returns null both when the flag was never set and when it was set to null.
   */
  public @Nullable Boolean scanIndexForward() {
    return this.scanIndexForward.value;
  }

  @Override
  public InputFieldMarshaller marshaller() {
    return new InputFieldMarshaller() {
      @Override
      public void marshal(InputFieldWriter writer) throws IOException {
        writer.writeInt("fromEpochValue", fromEpochValue);
        writer.writeString("profileId", profileId);
        writer.writeInt("toEpochValue", toEpochValue);
        if (scanIndexForward.defined) {
          writer.writeBoolean("scanIndexForward", scanIndexForward.value);
        }
      }
    };
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    /**
     * Both bounds default to 0 when their setters are not called. For example, a Builder given
     * only fromEpochValue sends toEpochValue as 0.
     */
    private int fromEpochValue;

    private @Nonnull String profileId;

    private int toEpochValue;

    /**
     * Because it starts absent, the flag is left out of the request unless scanIndexForward is
     * called.
     */
    private Input<Boolean> scanIndexForward = Input.absent();

    public Builder fromEpochValue(int fromEpochValue) {
      this.fromEpochValue = fromEpochValue;
      return this;
    }

    public Builder profileId(@Nonnull String profileId) {
      this.profileId = profileId;
      return this;
    }

    public Builder toEpochValue(int toEpochValue) {
      this.toEpochValue = toEpochValue;
      return this;
    }

    public Builder scanIndexForward(@Nullable Boolean scanIndexForward) {
      this.scanIndexForward = Input.fromNullable(scanIndexForward);
      return this;
    }

    public ListNorleRaGrowthInputWithDate build() {
      Utils.checkNotNull(profileId, "profileId == null");
      return new ListNorleRaGrowthInputWithDate(fromEpochValue, profileId, toEpochValue, scanIndexForward);
    }
  }
}
