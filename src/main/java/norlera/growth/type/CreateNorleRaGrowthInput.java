/*
 * Carries the arguments for creating a growth record and writes them as GraphQL input fields.
 * Callers use Builder, whose setters wrap each optional value in Input, and build checks only
 * profileId before the constructor stores the values. marshaller always writes epochValue and
 * profileId. It writes an optional field only when its Input is defined, so a field never set on
 * the Builder is left out, while one set to null is sent as an explicit null.
 */
package norlera.growth.type;

import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.InputType;
import com.apollographql.apollo.api.internal.Utils;

import java.io.IOException;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Input object
 */
public final class CreateNorleRaGrowthInput implements InputType {
  private final int epochValue;

  private final @Nonnull String profileId;

  /**
   * Along the Builder path these Input wrappers are never null, because each starts as
   * Input.absent(). The getters below read .value directly and rely on that.
   */
  private final Input<Double> height;

  private final Input<Double> weight;

  private final Input<Double> headSize;

  private final Input<String> notes;

  public CreateNorleRaGrowthInput(int epochValue, @Nonnull String profileId, Input<Double> height,
      Input<Double> weight, Input<Double> headSize, Input<String> notes) {
    this.epochValue = epochValue;
    this.profileId = profileId;
    this.height = height;
    this.weight = weight;
    this.headSize = headSize;
    this.notes = notes;
  }

  public int epochValue() {
    return this.epochValue;
  }

  public @Nonnull String profileId() {
    return this.profileId;
  }

  /**
   * Returns null both for a field never set and for one set to null; only the marshaller tells
   * them apart, through defined.
   */
  public @Nullable Double height() {
    return this.height.value;
  }

  public @Nullable Double weight() {
    return this.weight.value;
  }

  public @Nullable Double headSize() {
    return this.headSize.value;
  }

  public @Nullable String notes() {
    return this.notes.value;
  }

  @Override
  public InputFieldMarshaller marshaller() {
    return new InputFieldMarshaller() {
      @Override
      public void marshal(InputFieldWriter writer) throws IOException {
        writer.writeInt("epochValue", epochValue);
        writer.writeString("profileId", profileId);
        if (height.defined) {
          writer.writeDouble("height", height.value);
        }
        if (weight.defined) {
          writer.writeDouble("weight", weight.value);
        }
        if (headSize.defined) {
          writer.writeDouble("headSize", headSize.value);
        }
        if (notes.defined) {
          writer.writeString("notes", notes.value);
        }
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

    private Input<Double> height = Input.absent();

    private Input<Double> weight = Input.absent();

    private Input<Double> headSize = Input.absent();

    private Input<String> notes = Input.absent();

    public Builder epochValue(int epochValue) {
      this.epochValue = epochValue;
      return this;
    }

    public Builder profileId(@Nonnull String profileId) {
      this.profileId = profileId;
      return this;
    }

    /**
     * Input.fromNullable marks the field defined even when height is null, and that is what makes
     * the marshaller send it.
     */
    public Builder height(@Nullable Double height) {
      this.height = Input.fromNullable(height);
      return this;
    }

    public Builder weight(@Nullable Double weight) {
      this.weight = Input.fromNullable(weight);
      return this;
    }

    public Builder headSize(@Nullable Double headSize) {
      this.headSize = Input.fromNullable(headSize);
      return this;
    }

    public Builder notes(@Nullable String notes) {
      this.notes = Input.fromNullable(notes);
      return this;
    }

    /**
     * This is the only check on profileId, because the constructor does none. Code that calls the
     * constructor directly must pass a non-null profileId and non-null Input wrappers.
     */
    public CreateNorleRaGrowthInput build() {
      Utils.checkNotNull(profileId, "profileId == null");
      return new CreateNorleRaGrowthInput(epochValue, profileId, height, weight, headSize, notes);
    }
  }
}
