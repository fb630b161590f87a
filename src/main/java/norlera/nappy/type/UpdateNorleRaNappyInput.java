/*
 * Carries the arguments for changing one nappy record and writes them as GraphQL input fields.
 * epochValue and profileId are always written. type, texture, colour and notes are each wrapped in
 * Input and written only when defined, so a caller can leave a field out, send a new value, or
 * send an explicit null by calling its setter with null. The Builder checks only profileId before
 * construction.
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
 * Input object type which describes the arguments needed in order to update an existing nappy record.
 */
public final class UpdateNorleRaNappyInput implements InputType {
  private final int epochValue;

  private final @Nonnull String profileId;

  /**
   * Unlike in the create input, type is optional here, so an update that never sets it does not
   * send it.
   */
  private final Input<String> type;

  private final Input<String> texture;

  private final Input<String> colour;

  private final Input<String> notes;

  public UpdateNorleRaNappyInput(int epochValue, @Nonnull String profileId, Input<String> type,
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

  public @Nullable String type() {
    return this.type.value;
  }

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
        // Each optional field is checked separately, so for example setting only colour writes
        // epochValue, profileId and colour and nothing else.
        if (type.defined) {
          writer.writeString("type", type.value);
        }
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
     * Defaults to 0 when never set, since build does not check it.
     */
    private int epochValue;

    private @Nonnull String profileId;

    private Input<String> type = Input.absent();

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

    /**
     * Input.fromNullable marks the field as defined even for a null argument, so not calling this
     * setter is the only way to keep type out of the request.
     */
    public Builder type(@Nullable String type) {
      this.type = Input.fromNullable(type);
      return this;
    }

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

    public UpdateNorleRaNappyInput build() {
      Utils.checkNotNull(profileId, "profileId == null");
      return new UpdateNorleRaNappyInput(epochValue, profileId, type, texture, colour, notes);
    }
  }
}
