/*
 * Describes the input object for updating a NorleRaSleepData record, carrying profileId,
 * sleepDate, sleepData and three optional strings. The Apollo runtime turns it into GraphQL
 * variables. A Builder gathers the values, build checks the two required strings, and the
 * marshaller writes them to an InputFieldWriter. Each optional string is wrapped in Input, so a
 * field never set is omitted, while one set to null is sent as an explicit null.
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

public final class UpdateNorleRaSleepDataInput implements InputType {
  @Nonnull
  private final String profileId;

  private final int sleepDate;

  /**
   * Must be a non-null wrapper, because the accessor and marshaller read its fields directly; the
   * Builder starts it as Input.absent().
   */
  private final Input<String> sleepMetaData;

  private final Input<String> avgBreathRate;

  private final Input<String> avgHeartRate;

  @Nonnull
  private final String sleepData;

  /**
   * Performs no validation; only build rejects a null profileId or sleepData.
   */
  public UpdateNorleRaSleepDataInput(@Nonnull String profileId, int sleepDate,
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
   * Cannot tell an omitted field from one cleared to null; both give null here.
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
        // Skipping an undefined field sends no key for it, which differs from writing a null
        // value.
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
     * Defaults to 0 if its setter is never called, and build does not check it.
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
      // Even a null argument yields a defined Input, so the marshaller sends an explicit null for
      // this field.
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
     * Throws NullPointerException if profileId or sleepData is missing.
     */
    public UpdateNorleRaSleepDataInput build() {
      Utils.checkNotNull(profileId, "profileId == null");
      Utils.checkNotNull(sleepData, "sleepData == null");
      return new UpdateNorleRaSleepDataInput(profileId, sleepDate, sleepMetaData, avgBreathRate, avgHeartRate, sleepData);
    }
  }
}
