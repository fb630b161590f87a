/*
 * Carries the arguments for creating one nappy record and writes them as GraphQL input fields. The
 * Builder collects the values, checks that profileId and type are set, and passes them to the
 * constructor. marshaller always writes epochValue, profileId and type, and writes texture, colour
 * and notes only when their Input wrapper is marked defined. Optional fields start as
 * Input.absent(), so a field the caller never sets is left out of the request instead of being
 * sent as null.
 */
package norlera.nappy.type;

import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.InputType;
import com.apollographql.apollo.api.internal.Utils;

import java.io.IOException;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Input object type which describes the arguments needed in order to create a new nappy record.
 */
public final class CreateNorleRaNappyInput implements InputType {
  private final int epochValue;

  private final @Nonnull String profileId;

  private final @Nonnull String type;

  private final Input<String> texture;

  private final Input<String> colour;

  private final Input<String> notes;

  public CreateNorleRaNappyInput(int epochValue, @Nonnull String profileId, @Nonnull String type,
      Input<String> texture, Input<String> colour, Input<String> notes) {
    this.epochValue = epochValue;
    this.profileId = profileId;
    this.type = type;
    this.texture = texture;
    this.colour = colour;
    this.notes = notes;
  }

  public int epochValue() {
    return this.epochValue;
  }

  public @Nonnull String profileId() {
    return this.profileId;
  }

  public @Nonnull String type() {
    return this.type;
  }

  /**
   * Returns the wrapped value, which is null both when the field was set to null and when it was
   * never set; the defined flag that tells these cases apart is read only by the marshaller.
   */
  public @Nullable String texture() {
    return this.texture.value;
  }

  public @Nullable String colour() {
    return this.colour.value;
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
        writer.writeString("type", type);
        if (texture.defined) {
          writer.writeString("texture", texture.value);
        }
        if (colour.defined) {
          writer.writeString("colour", colour.value);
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
     * Defaults to 0 if epochValue is never called, since build does not check it.
     */
    private int epochValue;

    private @Nonnull String profileId;

    private @Nonnull String type;

    private Input<String> texture = Input.absent();

    private Input<String> colour = Input.absent();

    private Input<String> notes = Input.absent();

    public Builder epochValue(int epochValue) {
      this.epochValue = epochValue;
      return this;
    }

    public Builder profileId(@Nonnull String profileId) {
      this.profileId = profileId;
      return this;
    }

    public Builder type(@Nonnull String type) {
      this.type = type;
      return this;
    }

    /**
     * Wrapping with Input.fromNullable marks the field as defined even for null, so calling this
     * setter with null sends an explicit null instead of omitting the field.
     */
    public Builder texture(@Nullable String texture) {
      this.texture = Input.fromNullable(texture);
      return this;
    }

    public Builder colour(@Nullable String colour) {
      this.colour = Input.fromNullable(colour);
      return this;
    }

    public Builder notes(@Nullable String notes) {
      this.notes = Input.fromNullable(notes);
      return this;
    }

    /**
     * Throws a NullPointerException naming the field when profileId or type was never set; the
     * public constructor does not repeat these checks.
     */
    public CreateNorleRaNappyInput build() {
      Utils.checkNotNull(profileId, "profileId == null");
      Utils.checkNotNull(type, "type == null");
      return new CreateNorleRaNappyInput(epochValue, profileId, type, texture, colour, notes);
    }
  }
}
