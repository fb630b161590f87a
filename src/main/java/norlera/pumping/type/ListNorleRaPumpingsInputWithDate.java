/*
 * Carries the arguments for listing a user's pumping records between two epoch values, and writes
 * them as a GraphQL input object. `Builder` collects `fromEpochValue`, `userId`, `toEpochValue`
 * and an optional `scanIndexForward`, and `build()` rejects a null `userId`. The marshaller always
 * writes the two epoch values and `userId`. It writes `scanIndexForward` only when its `Input`
 * wrapper is defined.
 */
package norlera.pumping.type;

import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.InputType;
import com.apollographql.apollo.api.internal.Utils;

import java.io.IOException;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class ListNorleRaPumpingsInputWithDate implements InputType {
  private final int fromEpochValue;

  private final @Nonnull String userId;

  private final int toEpochValue;

  /**
   * The only optional field. Its `Input` wrapper must be non-null, because the getter and the
   * marshaller read from it.
   */
  private final Input<Boolean> scanIndexForward;

  public ListNorleRaPumpingsInputWithDate(int fromEpochValue, @Nonnull String userId, int toEpochValue, Input<Boolean> scanIndexForward) {
    this.fromEpochValue = fromEpochValue;
    this.userId = userId;
    this.toEpochValue = toEpochValue;
    this.scanIndexForward = scanIndexForward;
  }

  public int fromEpochValue() {
    return this.fromEpochValue;
  }

  public @Nonnull String userId() {
    return this.userId;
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
        writer.writeString("userId", userId);
        writer.writeInt("toEpochValue", toEpochValue);
        // An absent value leaves the key out entirely. A value set through the builder, even null,
        // writes the key.
        if (scanIndexForward.defined) {
          writer.writeBoolean("scanIndexForward", scanIndexForward.value);
        }
      }
    };
  }

  public static final class Builder {
    private int fromEpochValue;

    private @Nonnull String userId;

    private int toEpochValue;

    /**
     * Starts absent, so by default the request carries no `scanIndexForward` key.
     */
    private Input<Boolean> scanIndexForward = Input.absent();

    public Builder fromEpochValue(int fromEpochValue) {
      this.fromEpochValue = fromEpochValue;
      return this;
    }

    public Builder userId(@Nonnull String userId) {
      this.userId = userId;
      return this;
    }

    public Builder toEpochValue(int toEpochValue) {
      this.toEpochValue = toEpochValue;
      return this;
    }

    public Builder scanIndexForward(@Nullable Boolean scanIndexForward) {
      // `fromNullable` marks the wrapper defined even for null. Calling `scanIndexForward(null)`
      // therefore sends an explicit null rather than omitting the key.
      this.scanIndexForward = Input.fromNullable(scanIndexForward);
      return this;
    }

    public ListNorleRaPumpingsInputWithDate build() {
      // Neither epoch bound is checked or compared here. Bounds never set stay 0 and are written
      // as 0, and a `from` greater than `to` passes through unchanged.
      Utils.checkNotNull(userId, "userId == null");
      return new ListNorleRaPumpingsInputWithDate(fromEpochValue, userId, toEpochValue, scanIndexForward);
    }
  }

  public static Builder builder() {
    return new Builder();
  }
}
