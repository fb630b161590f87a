/*
 * Carries a profile id, a from and a to epoch value, and an optional scan direction flag, and
 * writes them as GraphQL input fields. The Builder checks only profileId before construction; the
 * two bounds are plain ints that default to 0. The marshaller always writes the profile and both
 * bounds, and writes scanIndexForward only when its Input wrapper is defined.
 */
package norlera.nappy.type;

import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.InputType;
import com.apollographql.apollo.api.internal.Utils;

import java.io.IOException;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Input object type which describes the arguments needed in order to list nappy records
 * between two epoch values.
 */
public final class ListNorleRaNappiesInputWithDate implements InputType {
  private final int fromEpochValue;

  private final @Nonnull String profileId;

  private final int toEpochValue;

  private final Input<Boolean> scanIndexForward;

  public ListNorleRaNappiesInputWithDate(int fromEpochValue, @Nonnull String profileId,
      int toEpochValue, Input<Boolean> scanIndexForward) {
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
   * Returns null both when the flag was never set and when it was set to null; only the marshaller
   * tells these cases apart, through the defined flag.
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
          // Passing null to the builder setter still marks the Input as defined, so an explicit
          // null boolean is written here instead of the field being left out.
          writer.writeBoolean("scanIndexForward", scanIndexForward.value);
        }
      }
    };
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private int fromEpochValue;

    private @Nonnull String profileId;

    private int toEpochValue;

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

    /**
     * No ordering check is made between the two bounds, so a from value greater than the to value
     * is passed through unchanged.
     */
    public ListNorleRaNappiesInputWithDate build() {
      Utils.checkNotNull(profileId, "profileId == null");
      return new ListNorleRaNappiesInputWithDate(fromEpochValue, profileId, toEpochValue,
          scanIndexForward);
    }
  }
}
