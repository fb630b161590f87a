/*
 * Carries the arguments for updating a pumping record and writes them as a GraphQL input object.
 * The record is identified by `epochValue` and `userId`, which are always written. `notes`,
 * `leftQuantity`, `rightQuantity` and `totalTime` are optional `Input` wrappers, written only when
 * defined. A field left unset is therefore absent from the request, while a field set to null is
 * sent as null. `Builder` collects the values, and `build()` rejects a null `userId`.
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

public final class UpdateNorleRaPumpingInput implements InputType {
  private final int epochValue;

  private final @Nonnull String userId;

  /**
   * The `defined` flag of each optional wrapper decides whether the field appears in the written
   * object. The wrapped value may be null even when defined.
   */
  private final Input<String> notes;

  private final Input<Double> leftQuantity;

  private final Input<Double> rightQuantity;

  private final Input<Integer> totalTime;

  /**
   * Every `Input` argument must be a non-null wrapper, because the getters and the marshaller
   * dereference it. Pass `Input.absent()` for a field that should not be sent.
   */
  public UpdateNorleRaPumpingInput(int epochValue, @Nonnull String userId, Input<String> notes, Input<Double> leftQuantity, Input<Double> rightQuantity, Input<Integer> totalTime) {
    this.epochValue = epochValue;
    this.userId = userId;
    this.notes = notes;
    this.leftQuantity = leftQuantity;
    this.rightQuantity = rightQuantity;
    this.totalTime = totalTime;
  }

  public int epochValue() {
    return this.epochValue;
  }

  public @Nonnull String userId() {
    return this.userId;
  }

  /**
   * This getter cannot distinguish an omitted field from an explicit null. Both return null.
   */
  public @Nullable String notes() {
    return this.notes.value;
  }

  public @Nullable Double leftQuantity() {
    return this.leftQuantity.value;
  }

  public @Nullable Double rightQuantity() {
    return this.rightQuantity.value;
  }

  public @Nullable Integer totalTime() {
    return this.totalTime.value;
  }

  @Override
  public InputFieldMarshaller marshaller() {
    return new InputFieldMarshaller() {
      @Override
      public void marshal(InputFieldWriter writer) throws IOException {
        writer.writeInt("epochValue", epochValue);
        writer.writeString("userId", userId);
        // Each optional field is checked separately. Setting only `totalTime`, for example, writes
        // `epochValue`, `userId` and `totalTime`, and nothing else.
        if (notes.defined) {
          writer.writeString("notes", notes.value);
        }
        if (leftQuantity.defined) {
          writer.writeDouble("leftQuantity", leftQuantity.value);
        }
        if (rightQuantity.defined) {
          writer.writeDouble("rightQuantity", rightQuantity.value);
        }
        if (totalTime.defined) {
          writer.writeInt("totalTime", totalTime.value);
        }
      }
    };
  }

  public static final class Builder {
    private int epochValue;

    private @Nonnull String userId;

    /**
     * All four optional fields start absent, so a fresh builder sends only the two identifying
     * fields.
     */
    private Input<String> notes = Input.absent();

    private Input<Double> leftQuantity = Input.absent();

    private Input<Double> rightQuantity = Input.absent();

    private Input<Integer> totalTime = Input.absent();

    public Builder epochValue(int epochValue) {
      this.epochValue = epochValue;
      return this;
    }

    public Builder userId(@Nonnull String userId) {
      this.userId = userId;
      return this;
    }

    public Builder notes(@Nullable String notes) {
      // `fromNullable` marks the wrapper defined even for a null argument. A call to `notes(null)`
      // therefore writes `notes` as null, unlike a builder on which `notes()` was never called.
      this.notes = Input.fromNullable(notes);
      return this;
    }

    public Builder leftQuantity(@Nullable Double leftQuantity) {
      this.leftQuantity = Input.fromNullable(leftQuantity);
      return this;
    }

    public Builder rightQuantity(@Nullable Double rightQuantity) {
      this.rightQuantity = Input.fromNullable(rightQuantity);
      return this;
    }

    public Builder totalTime(@Nullable Integer totalTime) {
      this.totalTime = Input.fromNullable(totalTime);
      return this;
    }

    public UpdateNorleRaPumpingInput build() {
      // Only `userId` is checked. An `epochValue` that was never set is sent as 0.
      Utils.checkNotNull(userId, "userId == null");
      return new UpdateNorleRaPumpingInput(epochValue, userId, notes, leftQuantity, rightQuantity, totalTime);
    }
  }

  public static Builder builder() {
    return new Builder();
  }
}
