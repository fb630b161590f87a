/*
 * Carries the arguments for creating a pumping record and writes them as a GraphQL input object.
 * Instances are made through `Builder`, whose `build()` rejects a null `userId`. `epochValue` and
 * `userId` are always written. Each of the four optional fields is wrapped in an `Input`, and
 * `marshaller()` writes it only when that wrapper is marked defined. This lets a caller either
 * leave a field out of the request or send it as an explicit null.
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

public final class CreateNorleRaPumpingInput implements InputType {
  private final int epochValue;

  private final @Nonnull String userId;

  /**
   * `Input` pairs a value with a `defined` flag. The flag, not the value, decides whether the
   * marshaller writes the field.
   */
  private final Input<String> notes;

  private final Input<Double> leftQuantity;

  private final Input<Double> rightQuantity;

  private final Input<Integer> totalTime;

  /**
   * The four `Input` arguments must not be null themselves, since the getters and the marshaller
   * dereference them. A field the caller wants to omit is passed as `Input.absent()`.
   */
  public CreateNorleRaPumpingInput(int epochValue, @Nonnull String userId, Input<String> notes, Input<Double> leftQuantity, Input<Double> rightQuantity, Input<Integer> totalTime) {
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
   * Returns null both when the field was never set and when it was set to null. Only the `defined`
   * flag tells these cases apart.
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
        // An undefined field produces no key at all in the written object. A defined field with a
        // null value writes the key with null.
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
     * Starts absent, so a builder whose setter is never called leaves the field out of the
     * request.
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
      // `fromNullable` marks the input defined even for a null argument. Calling `notes(null)`
      // therefore sends an explicit null, unlike never calling the setter.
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

    public CreateNorleRaPumpingInput build() {
      // Only `userId` is checked here. An `epochValue` that was never set stays 0 and is still
      // written.
      Utils.checkNotNull(userId, "userId == null");
      return new CreateNorleRaPumpingInput(epochValue, userId, notes, leftQuantity, rightQuantity, totalTime);
    }
  }

  public static Builder builder() {
    return new Builder();
  }
}
