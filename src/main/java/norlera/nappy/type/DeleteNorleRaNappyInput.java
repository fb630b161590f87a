/*
 * Carries the two values that identify a nappy record to delete, epochValue and profileId, and
 * writes both as GraphQL input fields every time it is marshalled. The Builder checks that
 * profileId was set before construction, and no field here is optional.
 */
package norlera.nappy.type;

import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.InputType;
import com.apollographql.apollo.api.internal.Utils;

import java.io.IOException;

import javax.annotation.Nonnull;

/**
 * Input object type which describes the arguments needed in order to delete a nappy record.
 */
public final class DeleteNorleRaNappyInput implements InputType {
  private final int epochValue;

  private final @Nonnull String profileId;

  public DeleteNorleRaNappyInput(int epochValue, @Nonnull String profileId) {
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
        // Both fields are written under the same names the create and update inputs use.
        writer.writeString("profileId", profileId);
      }
    };
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    /**
     * Left at 0 when epochValue is never set, and then sent as 0, because build checks only
     * profileId.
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

    public DeleteNorleRaNappyInput build() {
      Utils.checkNotNull(profileId, "profileId == null");
      return new DeleteNorleRaNappyInput(epochValue, profileId);
    }
  }
}
