/*
 * Carries the arguments for updating a feeding record and writes them out as a GraphQL input
 * object. epochValue, profileId and type are always written. Each of the seven Input-wrapped
 * fields is written only when defined, so a field can be left out entirely or sent as an explicit
 * null. Instances are normally assembled through Builder, whose build step rejects a null
 * profileId or type before calling the constructor.
 */
package norlera.feeding.type;

import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.InputType;
import com.apollographql.apollo.api.internal.Utils;

import java.io.IOException;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class UpdateNorleRaFeedingInput implements InputType {
  private final int epochValue;

  private final @Nonnull String profileId;

  /**
   * The Input wrapper separates a field that was not given, which is absent and omitted from the
   * output, from one given as null, which is defined with a null value; the other Input fields
   * follow the same rule.
   */
  private final Input<String> notes;

  private final Input<String> quantity;

  private final Input<String> response;

  private final @Nonnull String type;

  private final Input<String> subType;

  private final Input<Integer> totalTime;

  private final Input<Integer> totalTimeLeft;

  private final Input<Integer> totalTimeRight;

  /**
   * Every Input argument must itself be non-null, because the accessors and the marshaller
   * dereference them without a check; pass Input.absent() for a field that should be left out.
   */
  public UpdateNorleRaFeedingInput(int epochValue, @Nonnull String profileId, Input<String> notes,
      Input<String> quantity, Input<String> response, @Nonnull String type,
      Input<String> subType, Input<Integer> totalTime, Input<Integer> totalTimeLeft,
      Input<Integer> totalTimeRight) {
    this.epochValue = epochValue;
    this.profileId = profileId;
    this.notes = notes;
    this.quantity = quantity;
    this.response = response;
    this.type = type;
    this.subType = subType;
    this.totalTime = totalTime;
    this.totalTimeLeft = totalTimeLeft;
    this.totalTimeRight = totalTimeRight;
  }

  public int epochValue() {
    return this.epochValue;
  }

  public @Nonnull String profileId() {
    return this.profileId;
  }

  /**
   * Returns null both when the field is absent and when it was set to null; only the marshaller
   * looks at the defined flag that tells these two cases apart.
   */
  public @Nullable String notes() {
    return this.notes.value;
  }

  public @Nullable String quantity() {
    return this.quantity.value;
  }

  public @Nullable String response() {
    return this.response.value;
  }

  public @Nonnull String type() {
    return this.type;
  }

  public @Nullable String subType() {
    return this.subType.value;
  }

  public @Nullable Integer totalTime() {
    return this.totalTime.value;
  }

  public @Nullable Integer totalTimeLeft() {
    return this.totalTimeLeft.value;
  }

  public @Nullable Integer totalTimeRight() {
    return this.totalTimeRight.value;
  }

  @Override
  public InputFieldMarshaller marshaller() {
    return new InputFieldMarshaller() {
      @Override
      public void marshal(InputFieldWriter writer) throws IOException {
        // The three required fields are written without a check; when built through Builder, an
        // epochValue that was never set goes out as 0.
        writer.writeInt("epochValue", epochValue());
        writer.writeString("profileId", profileId());
        // A builder that never called notes() leaves this key out of the output, while notes(null)
        // writes the key with a null value.
        if (notes.defined) {
          writer.writeString("notes", notes.value);
        }
        if (quantity.defined) {
          writer.writeString("quantity", quantity.value);
        }
        if (response.defined) {
          writer.writeString("response", response.value);
        }
        writer.writeString("type", type());
        if (subType.defined) {
          writer.writeString("subType", subType.value);
        }
        // The integer fields follow the same defined-only rule, so totalTime(null) writes an
        // explicit null and an unset totalTime writes nothing.
        if (totalTime.defined) {
          writer.writeInt("totalTime", totalTime.value);
        }
        if (totalTimeLeft.defined) {
          writer.writeInt("totalTimeLeft", totalTimeLeft.value);
        }
        if (totalTimeRight.defined) {
          writer.writeInt("totalTimeRight", totalTimeRight.value);
        }
      }
    };
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    /**
     * Primitive, so it starts at 0 and build() cannot tell whether it was ever set.
     */
    private int epochValue;

    private @Nonnull String profileId;

    /**
     * Optional fields start absent, so any that are never set are skipped by the marshaller.
     */
    private Input<String> notes = Input.absent();

    private Input<String> quantity = Input.absent();

    private Input<String> response = Input.absent();

    private @Nonnull String type;

    private Input<String> subType = Input.absent();

    private Input<Integer> totalTime = Input.absent();

    private Input<Integer> totalTimeLeft = Input.absent();

    private Input<Integer> totalTimeRight = Input.absent();

    public Builder epochValue(int epochValue) {
      this.epochValue = epochValue;
      return this;
    }

    public Builder profileId(@Nonnull String profileId) {
      this.profileId = profileId;
      return this;
    }

    public Builder notes(@Nullable String notes) {
      // fromNullable marks the field defined even when given null, so passing null sends an
      // explicit null instead of omitting the field.
      this.notes = Input.fromNullable(notes);
      return this;
    }

    public Builder quantity(@Nullable String quantity) {
      this.quantity = Input.fromNullable(quantity);
      return this;
    }

    public Builder response(@Nullable String response) {
      this.response = Input.fromNullable(response);
      return this;
    }

    public Builder type(@Nonnull String type) {
      this.type = type;
      return this;
    }

    public Builder subType(@Nullable String subType) {
      this.subType = Input.fromNullable(subType);
      return this;
    }

    public Builder totalTime(@Nullable Integer totalTime) {
      this.totalTime = Input.fromNullable(totalTime);
      return this;
    }

    public Builder totalTimeLeft(@Nullable Integer totalTimeLeft) {
      this.totalTimeLeft = Input.fromNullable(totalTimeLeft);
      return this;
    }

    public Builder totalTimeRight(@Nullable Integer totalTimeRight) {
      this.totalTimeRight = Input.fromNullable(totalTimeRight);
      return this;
    }

    /**
     * Only profileId and type are checked; checkNotNull fails with the given message when either
     * one was never set.
     */
    public UpdateNorleRaFeedingInput build() {
      Utils.checkNotNull(profileId, "profileId == null");
      Utils.checkNotNull(type, "type == null");
      return new UpdateNorleRaFeedingInput(epochValue, profileId, notes, quantity, response, type, subType, totalTime, totalTimeLeft, totalTimeRight);
    }
  }
}
