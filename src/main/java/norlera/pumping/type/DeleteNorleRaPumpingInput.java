/*
 * Carries the two required arguments, `epochValue` and `userId`, that identify a pumping record to
 * delete. It writes them as a GraphQL input object. `Builder` collects the values, and `build()`
 * rejects a null `userId`. There are no optional fields, so the marshaller always writes both
 * keys.
 */
package norlera.pumping.type;

import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.InputType;
import com.apollographql.apollo.api.internal.Utils;

import java.io.IOException;

import javax.annotation.Nonnull;

public final class DeleteNorleRaPumpingInput implements InputType {
  private final int epochValue;

  private final @Nonnull String userId;

  public DeleteNorleRaPumpingInput(int epochValue, @Nonnull String userId) {
    this.epochValue = epochValue;
    this.userId = userId;
  }

  public int epochValue() {
    return this.epochValue;
  }

  public @Nonnull String userId() {
    return this.userId;
  }

  @Override
  public InputFieldMarshaller marshaller() {
    return new InputFieldMarshaller() {
      @Override
      public void marshal(InputFieldWriter writer) throws IOException {
        // Both fields are written unconditionally. A builder that never set `epochValue` sends 0.
        writer.writeInt("epochValue", epochValue);
        writer.writeString("userId", userId);
      }
    };
  }

  public static final class Builder {
    private int epochValue;

    private @Nonnull String userId;

    public Builder epochValue(int epochValue) {
      this.epochValue = epochValue;
      return this;
    }

    public Builder userId(@Nonnull String userId) {
      this.userId = userId;
      return this;
    }

    /**
     * `epochValue` has no check because an int cannot be null. An unset value simply stays 0.
     */
    public DeleteNorleRaPumpingInput build() {
      Utils.checkNotNull(userId, "userId == null");
      return new DeleteNorleRaPumpingInput(epochValue, userId);
    }
  }

  public static Builder builder() {
    return new Builder();
  }
}
