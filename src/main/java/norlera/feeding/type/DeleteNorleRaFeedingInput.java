/*
 * Holds the two values the delete input sends, epochValue and profileId, and marshaller writes
 * both every time. Since there are no optional fields, no Input wrappers are needed.
 */
package norlera.feeding.type;

import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.InputType;
import com.apollographql.apollo.api.internal.Utils;

import java.io.IOException;

import javax.annotation.Nonnull;

public final class DeleteNorleRaFeedingInput implements InputType {
  private final int epochValue;
  
  @Nonnull
  private final String profileId;
  
  /**
   * Stores profileId as given; only the Builder's build rejects null.
   */
  public DeleteNorleRaFeedingInput(final int epochValue, @Nonnull final String profileId) {
    this.epochValue = epochValue;
    this.profileId = profileId;
  }
  
  public int epochValue() {
    return epochValue;
  }
  
  @Nonnull
  public String profileId() {
    return profileId;
  }
  
  @Override
  public InputFieldMarshaller marshaller() {
    return new InputFieldMarshaller() {
      @Override
      public void marshal(InputFieldWriter writer) throws IOException {
        writer.writeInt("epochValue", DeleteNorleRaFeedingInput.this.epochValue);
        writer.writeString("profileId", DeleteNorleRaFeedingInput.this.profileId);
      }
    };
  }
  
  public static Builder builder() {
    return new Builder();
  }
  
  public static final class Builder {
    /**
     * An int with no unset state: if epochValue is never called, the built input sends 0.
     */
    private int epochValue;
    
    @Nonnull
    private String profileId;
    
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
    
    public DeleteNorleRaFeedingInput build() {
      // Throws NullPointerException with the message profileId == null when profileId was never
      // set, before the input is created.
      Utils.checkNotNull(profileId, "profileId == null");
      return new DeleteNorleRaFeedingInput(epochValue, profileId);
    }
  }
}
