/*
 * Describes a query input that asks for NorleRaSleepData records of one profileId between
 * fromSleepDate and toSleepDate, with an optional scanIndexForward flag. The Builder collects the
 * values, and build checks only profileId before calling the constructor. The marshaller always
 * writes the three required fields and writes the flag only when it was set.
 */
package norlera.sleepdata.type;

import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.InputType;
import com.apollographql.apollo.api.internal.Utils;

import java.io.IOException;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class ListNorleRaSleepDataInputWithDate implements InputType {
  /**
   * Neither bound is checked against the other, so a from value above the to value is passed
   * through unchanged.
   */
  private final int fromSleepDate;

  @Nonnull
  private final String profileId;

  private final int toSleepDate;

  /**
   * Absent by default in the Builder. The wrapper must not be null, since both the accessor and
   * the marshaller dereference it.
   */
  private final Input<Boolean> scanIndexForward;

  public ListNorleRaSleepDataInputWithDate(int fromSleepDate, @Nonnull String profileId,
      int toSleepDate, Input<Boolean> scanIndexForward) {
    this.fromSleepDate = fromSleepDate;
    this.profileId = profileId;
    this.toSleepDate = toSleepDate;
    this.scanIndexForward = scanIndexForward;
  }

  public int fromSleepDate() {
    return fromSleepDate;
  }

  @Nonnull
  public String profileId() {
    return profileId;
  }

  public int toSleepDate() {
    return toSleepDate;
  }

  @Nullable
  public Boolean scanIndexForward() {
    // Null both when the flag was never set and when it was set to null.
    return scanIndexForward.value;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public InputFieldMarshaller marshaller() {
    return new InputFieldMarshaller() {
      @Override
      public void marshal(InputFieldWriter writer) throws IOException {
        writer.writeInt("fromSleepDate", fromSleepDate);
        writer.writeString("profileId", profileId);
        writer.writeInt("toSleepDate", toSleepDate);
        // A flag that was never set produces no key at all, while a flag set to null is written as
        // an explicit null.
        if (scanIndexForward.defined) {
          writer.writeBoolean("scanIndexForward", scanIndexForward.value);
        }
      }
    };
  }

  public static final class Builder {
    /**
     * Both bounds default to 0 when their setters are not called.
     */
    private int fromSleepDate;

    @Nonnull
    private String profileId;

    private int toSleepDate;

    private Input<Boolean> scanIndexForward = Input.absent();

    public Builder() {
    }

    public Builder fromSleepDate(int fromSleepDate) {
      this.fromSleepDate = fromSleepDate;
      return this;
    }

    public Builder profileId(@Nonnull String profileId) {
      this.profileId = profileId;
      return this;
    }

    public Builder toSleepDate(int toSleepDate) {
      this.toSleepDate = toSleepDate;
      return this;
    }

    public Builder scanIndexForward(@Nullable Boolean scanIndexForward) {
      // Passing null still marks the flag defined, so the marshaller writes an explicit null for
      // it.
      this.scanIndexForward = Input.fromNullable(scanIndexForward);
      return this;
    }

    public ListNorleRaSleepDataInputWithDate build() {
      // Throws NullPointerException if profileId was never set; the two bounds need no check
      // because they are primitives.
      Utils.checkNotNull(profileId, "profileId == null");
      return new ListNorleRaSleepDataInputWithDate(fromSleepDate, profileId, toSleepDate, scanIndexForward);
    }
  }
}
