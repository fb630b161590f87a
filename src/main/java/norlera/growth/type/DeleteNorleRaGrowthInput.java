/*
 * Carries the two keys that identify a growth record to delete, epochValue and profileId, and
 * writes both as GraphQL input fields. Builder collects them, and build checks that profileId is
 * set before calling the constructor. marshaller writes both fields unconditionally, since neither
 * is optional.
 */
package norlera.growth.type;

import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.InputType;
import com.apollographql.apollo.api.internal.Utils;

import java.io.IOException;

import javax.annotation.Nonnull;

/**
 * Input object
 */
public final class DeleteNorleRaGrowthInput implements InputType {
  private final int epochValue;

  private final @Nonnull String profileId;

  /**
   * This constructor has no null check; a missing profileId fails only in Builder.build.
   */
  public DeleteNorleRaGrowthInput(int epochValue, @Nonnull String profileId) {
    this.epochValue = epochValue;
    this.profileId = profileId;
  }

  public int epochValue() {
    return this.epochValue;
  }

  public @Nonnull String profileId() {
    return this.profileId;
  }

  @Override
  public InputFieldMarshaller marshaller() {
    return new InputFieldMarshaller() {
      @Override
      public void marshal(InputFieldWriter writer) throws IOException {
        writer.writeInt("epochValue", epochValue);
        writer.writeString("profileId", profileId);
      }
    };
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    /**
     * build does not check epochValue, so one never set is sent as 0.
     */
    private int epochValue;

    private @Nonnull String profileId;

    public Builder epochValue(int epochValue) {
      this.epochValue = epochValue;
      return this;
    }

    public Builder profileId(@Nonnull String profileId) {
      this.profileId = profileId;
      return this;
    }

    public DeleteNorleRaGrowthInput build() {
      Utils.checkNotNull(profileId, "profileId == null");
      return new DeleteNorleRaGrowthInput(epochValue, profileId);
    }
  }
}
