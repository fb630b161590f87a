/*
 * Carries the arguments for creating a feeding record and serializes them as a GraphQL input
 * object. Builder collects the values, wrapping each optional one in Input, and build checks the
 * two required strings before calling the constructor. marshaller always writes epochValue,
 * profileId and type. It writes an optional field only when its Input is defined, so fields never
 * set on the Builder are left out of the request entirely.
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

public final class CreateNorleRaFeedingInput implements InputType {
  private final int epochValue;
  
  @Nonnull
  private final String profileId;
  
  /**
   * Input separates a field that was never set, which is omitted when written, from one set to
   * null, which is sent as an explicit null.
   */
  private final Input<String> notes;
  
  private final Input<String> quantity;
  
  private final Input<String> response;
  
  @Nonnull
  private final String type;
  
  private final Input<String> subType;
  
  private final Input<Integer> totalTime;
  
  private final Input<Integer> totalTimeLeft;
  
  private final Input<Integer> totalTimeRight;
  
  /**
   * Callers using this constructor directly must pass a non-null Input for every optional field,
   * because the accessors read .value and marshaller reads .defined from each one.
   */
  public CreateNorleRaFeedingInput(final int epochValue, @Nonnull final String profileId, final Input<String> notes, final Input<String> quantity, final Input<String> response,
      @Nonnull final String type, final Input<String> subType, final Input<Integer> totalTime, final Input<Integer> totalTimeLeft,
      final Input<Integer> totalTimeRight) {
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
    return epochValue;
  }
  
  @Nonnull
  public String profileId() {
    return profileId;
  }
  
  @Nullable
  public String notes() {
    // Returns null both when notes was never set and when it was set to null, so this accessor
    // alone cannot tell the two apart.
    return notes.value;
  }
  
  @Nullable
  public String quantity() {
    return quantity.value;
  }
  
  @Nullable
  public String response() {
    return response.value;
  }
  
  @Nonnull
  public String type() {
    return type;
  }
  
  @Nullable
  public String subType() {
    return subType.value;
  }
  
  @Nullable
  public Integer totalTime() {
    return totalTime.value;
  }
  
  @Nullable
  public Integer totalTimeLeft() {
    return totalTimeLeft.value;
  }
  
  @Nullable
  public Integer totalTimeRight() {
    return totalTimeRight.value;
  }
  
  @Override
  public InputFieldMarshaller marshaller() {
    return new InputFieldMarshaller() {
      @Override
      public void marshal(InputFieldWriter writer) throws IOException {
        // Required values are written unconditionally; type sits between the optional ones to
        // follow the declared field order.
        writer.writeInt("epochValue", CreateNorleRaFeedingInput.this.epochValue);
        writer.writeString("profileId", CreateNorleRaFeedingInput.this.profileId);
        // Only defined inputs are written: an absent notes leaves the key out, while one built
        // with Input.fromNullable(null) writes the key with a null value.
        if (CreateNorleRaFeedingInput.this.notes.defined) {
          writer.writeString("notes", CreateNorleRaFeedingInput.this.notes.value);
        }
        if (CreateNorleRaFeedingInput.this.quantity.defined) {
          writer.writeString("quantity", CreateNorleRaFeedingInput.this.quantity.value);
        }
        if (CreateNorleRaFeedingInput.this.response.defined) {
          writer.writeString("response", CreateNorleRaFeedingInput.this.response.value);
        }
        writer.writeString("type", CreateNorleRaFeedingInput.this.type);
        if (CreateNorleRaFeedingInput.this.subType.defined) {
          writer.writeString("subType", CreateNorleRaFeedingInput.this.subType.value);
        }
        if (CreateNorleRaFeedingInput.this.totalTime.defined) {
          // Writes the boxed Integer held in the Input, which may be null when the Builder setter
          // was called with null.
          writer.writeInt("totalTime", CreateNorleRaFeedingInput.this.totalTime.value);
        }
        if (CreateNorleRaFeedingInput.this.totalTimeLeft.defined) {
          writer.writeInt("totalTimeLeft", CreateNorleRaFeedingInput.this.totalTimeLeft.value);
        }
        if (CreateNorleRaFeedingInput.this.totalTimeRight.defined) {
          writer.writeInt("totalTimeRight", CreateNorleRaFeedingInput.this.totalTimeRight.value);
        }
      }
    };
  }
  
  public static Builder builder() {
    return new Builder();
  }
  
  public static final class Builder {
    /**
     * A primitive with no wrapper, so if epochValue is never called, build sends 0.
     */
    private int epochValue;
    
    @Nonnull
    private String profileId;
    
    /**
     * Optional fields start absent, so any setter left uncalled keeps its field out of the
     * request.
     */
    private Input<String> notes = Input.absent();
    
    private Input<String> quantity = Input.absent();
    
    private Input<String> response = Input.absent();
    
    @Nonnull
    private String type;
    
    private Input<String> subType = Input.absent();
    
    private Input<Integer> totalTime = Input.absent();
    
    private Input<Integer> totalTimeLeft = Input.absent();
    
    private Input<Integer> totalTimeRight = Input.absent();
    
    Builder() {
    }
    
    public Builder epochValue(int epochValue) {
      this.epochValue = epochValue;
      return this;
    }
    
    public Builder profileId(@Nonnull String profileId) {
      this.profileId = profileId;
      return this;
    }
    
    public Builder notes(@Nullable String notes) {
      // fromNullable marks the input defined even for null, so calling notes(null) differs from
      // not calling it: the call sends null explicitly.
      this.notes = Input.<String>fromNullable(notes);
      return this;
    }
    
    public Builder quantity(@Nullable String quantity) {
      this.quantity = Input.<String>fromNullable(quantity);
      return this;
    }
    
    public Builder response(@Nullable String response) {
      this.response = Input.<String>fromNullable(response);
      return this;
    }
    
    public Builder type(@Nonnull String type) {
      this.type = type;
      return this;
    }
    
    public Builder subType(@Nullable String subType) {
      this.subType = Input.<String>fromNullable(subType);
      return this;
    }
    
    public Builder totalTime(@Nullable Integer totalTime) {
      this.totalTime = Input.<Integer>fromNullable(totalTime);
      return this;
    }
    
    public Builder totalTimeLeft(@Nullable Integer totalTimeLeft) {
      this.totalTimeLeft = Input.<Integer>fromNullable(totalTimeLeft);
      return this;
    }
    
    public Builder totalTimeRight(@Nullable Integer totalTimeRight) {
      this.totalTimeRight = Input.<Integer>fromNullable(totalTimeRight);
      return this;
    }
    
    /**
     * Only the two required strings are checked, since epochValue has no unset state. A missing
     * one throws NullPointerException naming that field before any object is created.
     */
    public CreateNorleRaFeedingInput build() {
      Utils.checkNotNull(profileId, "profileId == null");
      Utils.checkNotNull(type, "type == null");
      return new CreateNorleRaFeedingInput(epochValue, profileId, notes, quantity, response, type, subType, totalTime, totalTimeLeft, totalTimeRight);
    }
  }
}
