/*
 * Describes a ranged listing request: a profileId with a fromEpochValue and toEpochValue pair,
 * plus an optional scanIndexForward flag. The Builder fills the values, and build checks only
 * profileId. marshaller writes the three required values every time and writes scanIndexForward
 * only when it was set, so an unset flag is omitted from the request rather than sent as null.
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

public final class ListNorleRaFeedingsInputWithDate implements InputType {
  private final int fromEpochValue;
  
  @Nonnull
  private final String profileId;
  
  private final int toEpochValue;
  
  /**
   * Wrapped in Input so that a flag never set and a flag set to null stay distinguishable when
   * written.
   */
  private final Input<Boolean> scanIndexForward;
  
  public ListNorleRaFeedingsInputWithDate(final int fromEpochValue, @Nonnull final String profileId, final int toEpochValue, final Input<Boolean> scanIndexForward) {
    this.fromEpochValue = fromEpochValue;
    this.profileId = profileId;
    this.toEpochValue = toEpochValue;
    this.scanIndexForward = scanIndexForward;
  }
  
  public int fromEpochValue() {
    return fromEpochValue;
  }
  
  @Nonnull
  public String profileId() {
    return profileId;
  }
  
  public int toEpochValue() {
    return toEpochValue;
  }
  
  @Nullable
  public Boolean scanIndexForward() {
    // Returns null both for an absent flag and for one explicitly set to null.
    return scanIndexForward.value;
  }
  
  @Override
  public InputFieldMarshaller marshaller() {
    return new InputFieldMarshaller() {
      @Override
      public void marshal(InputFieldWriter writer) throws IOException {
        writer.writeInt("fromEpochValue", ListNorleRaFeedingsInputWithDate.this.fromEpochValue);
        writer.writeString("profileId", ListNorleRaFeedingsInputWithDate.this.profileId);
        // Both range ends are always written, so an end whose setter was never called goes out as
        // the Builder's int default of 0.
        writer.writeInt("toEpochValue", ListNorleRaFeedingsInputWithDate.this.toEpochValue);
        // Skips the key when absent; after scanIndexForward(null), the key is written with a null
        // value.
        if (ListNorleRaFeedingsInputWithDate.this.scanIndexForward.defined) {
          writer.writeBoolean("scanIndexForward", ListNorleRaFeedingsInputWithDate.this.scanIndexForward.value);
        }
      }
    };
  }
  
  public static Builder builder() {
    return new Builder();
  }
  
  public static final class Builder {
    /**
     * Both range bounds default to 0 if their setters are never called; build does not check them.
     */
    private int fromEpochValue;
    
    @Nonnull
    private String profileId;
    
    private int toEpochValue;
    
    private Input<Boolean> scanIndexForward = Input.absent();
    
    Builder() {
    }
    
    public Builder fromEpochValue(int fromEpochValue) {
      this.fromEpochValue = fromEpochValue;
      return this;
    }
    
    public Builder profileId(@Nonnull String profileId) {
      this.profileId = profileId;
      return this;
    }
    
    public Builder toEpochValue(int toEpochValue) {
      this.toEpochValue = toEpochValue;
      return this;
    }
    
    public Builder scanIndexForward(@Nullable Boolean scanIndexForward) {
      this.scanIndexForward = Input.<Boolean>fromNullable(scanIndexForward);
      return this;
    }
    
    public ListNorleRaFeedingsInputWithDate build() {
      Utils.checkNotNull(profileId, "profileId == null");
      return new ListNorleRaFeedingsInputWithDate(fromEpochValue, profileId, toEpochValue, scanIndexForward);
    }
  }
}
