/*
 * Describes the input object for creating a NorleRaSleepData record, which the Apollo runtime
 * turns into GraphQL variables. Callers fill a Builder, whose build checks the two required
 * strings and then calls the constructor. The marshaller then writes each field to an
 * InputFieldWriter. The three optional strings are wrapped in Input, which separates a field that
 * was never set, and is left out of the output, from one set to null, which is written as an
 * explicit null.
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

public final class CreateNorleRaSleepDataInput implements InputType {
  @Nonnull
  private final String profileId;

  private final int sleepDate;

  /**
   * The wrapper itself must not be null, because the accessor and marshaller read .value and
   * .defined without a check. The Builder supplies Input.absent() by default.
   */
  private final Input<String> sleepMetaData;

  private final Input<String> avgBreathRate;

  private final Input<String> avgHeartRate;

  @Nonnull
  private final String sleepData;

  /**
   * Does no null checks; only Builder.build verifies profileId and sleepData, so direct callers
   * must pass non-null strings and non-null Input wrappers.
   */
  public CreateNorleRaSleepDataInput(@Nonnull String profileId, int sleepDate,
      Input<String> sleepMetaData, Input<String> avgBreathRate, Input<String> avgHeartRate,
      @Nonnull String sleepData) {
    this.profileId = profileId;
    this.sleepDate = sleepDate;
    this.sleepMetaData = sleepMetaData;
    this.avgBreathRate = avgBreathRate;
    this.avgHeartRate = avgHeartRate;
    this.sleepData = sleepData;
  }

  @Nonnull
  public String profileId() {
    return profileId;
  }

  public int sleepDate() {
    return sleepDate;
  }

  /**
   * Returns null both when the field was absent and when it was set to null; only the marshaller
   * tells the two apart.
   */
  @Nullable
  public String sleepMetaData() {
    return sleepMetaData.value;
  }

  @Nullable
  public String avgBreathRate() {
    return avgBreathRate.value;
  }

  @Nullable
  public String avgHeartRate() {
    return avgHeartRate.value;
  }

  @Nonnull
  public String sleepData() {
    return sleepData;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public InputFieldMarshaller marshaller() {
    return new InputFieldMarshaller() {
      @Override
      public void marshal(InputFieldWriter writer) throws IOException {
        writer.writeString("profileId", profileId);
        writer.writeInt("sleepDate", sleepDate);
        // Absent fields are skipped entirely, so no key is written for them, while a field set to
        // null is written with a null value.
        if (sleepMetaData.defined) {
          writer.writeString("sleepMetaData", sleepMetaData.value);
        }
        if (avgBreathRate.defined) {
          writer.writeString("avgBreathRate", avgBreathRate.value);
        }
        if (avgHeartRate.defined) {
          writer.writeString("avgHeartRate", avgHeartRate.value);
        }
        writer.writeString("sleepData", sleepData);
      }
    };
  }

  public static final class Builder {
    @Nonnull
    private String profileId;

    /**
     * Stays 0 if sleepDate is never called, because build does not check it.
     */
    private int sleepDate;

    private Input<String> sleepMetaData = Input.absent();

    private Input<String> avgBreathRate = Input.absent();

    private Input<String> avgHeartRate = Input.absent();

    @Nonnull
    private String sleepData;

    public Builder() {
    }

    public Builder profileId(@Nonnull String profileId) {
      this.profileId = profileId;
      return this;
    }

    public Builder sleepDate(int sleepDate) {
      this.sleepDate = sleepDate;
      return this;
    }

    public Builder sleepMetaData(@Nullable String sleepMetaData) {
      // fromNullable marks the field defined even for a null argument, so calling this with null
      // sends an explicit null instead of omitting the field.
      this.sleepMetaData = Input.fromNullable(sleepMetaData);
      return this;
    }

    public Builder avgBreathRate(@Nullable String avgBreathRate) {
      this.avgBreathRate = Input.fromNullable(avgBreathRate);
      return this;
    }

    public Builder avgHeartRate(@Nullable String avgHeartRate) {
      this.avgHeartRate = Input.fromNullable(avgHeartRate);
      return this;
    }

    public Builder sleepData(@Nonnull String sleepData) {
      this.sleepData = sleepData;
      return this;
    }

    /**
     * Throws NullPointerException if profileId or sleepData was never set; the optional fields and
     * sleepDate are not checked.
     */
    public CreateNorleRaSleepDataInput build() {
      Utils.checkNotNull(profileId, "profileId == null");
      Utils.checkNotNull(sleepData, "sleepData == null");
      return new CreateNorleRaSleepDataInput(profileId, sleepDate, sleepMetaData, avgBreathRate, avgHeartRate, sleepData);
    }
  }
}
