/*
 * Carries the arguments for updating one growth record, keyed by epochValue and profileId, and
 * writes them as GraphQL input fields. Builder wraps each optional value in Input, starting each
 * one absent, and build checks profileId before passing the wrappers to the constructor. The
 * marshaller always writes the two keys, but writes height, weight, headSize and notes only when
 * they are defined. So a field left unset on the Builder is omitted, and one set to null is sent
 * as null.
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
public final class UpdateNorleRaGrowthInput implements InputType {
  private final int epochValue;

  private final @Nonnull String profileId;

  /**
   * Along the Builder path these wrappers are never null, and both the getters and the marshaller
   * dereference them without a check.
   */
  private final Input<Double> height;

  private final Input<Double> weight;

  private final Input<Double> headSize;

  private final Input<String> notes;

  public UpdateNorleRaGrowthInput(int epochValue, @Nonnull String profileId, Input<Double> height,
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
   * Gives null both for an omitted height and for one explicitly set to null.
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
        // Skipping an undefined field keeps it out of the request entirely, which is different
        // from writing null.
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
     * build does not validate epochValue, so an unset one goes out as 0.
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
     * Passing null still makes height defined, so the request carries height as null.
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
     * profileId is the only checked field, and calling the constructor directly bypasses this
     * check.
     */
    public UpdateNorleRaGrowthInput build() {
      Utils.checkNotNull(profileId, "profileId == null");
      return new UpdateNorleRaGrowthInput(epochValue, profileId, height, weight, headSize, notes);
    }
  }
}
