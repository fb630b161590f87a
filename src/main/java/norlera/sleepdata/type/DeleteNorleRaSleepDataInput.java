/*
 * Carries the two key fields that pick which NorleRaSleepData record to delete. They are set
 * through the Builder and written as GraphQL variables by the marshaller. Both fields are always
 * written, since neither is wrapped in Input.
 */
package norlera.sleepdata.type;

import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.InputType;
import com.apollographql.apollo.api.internal.Utils;

import java.io.IOException;

import javax.annotation.Nonnull;

public final class DeleteNorleRaSleepDataInput implements InputType {
  @Nonnull
  private final String profileId;

  private final int sleepDate;

  /**
   * No null check is made here; only Builder.build rejects a missing profileId.
   */
  public DeleteNorleRaSleepDataInput(@Nonnull String profileId, int sleepDate) {
    this.profileId = profileId;
    this.sleepDate = sleepDate;
  }

  @Nonnull
  public String profileId() {
    return profileId;
  }

  public int sleepDate() {
    return sleepDate;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public InputFieldMarshaller marshaller() {
    return new InputFieldMarshaller() {
      @Override
      public void marshal(InputFieldWriter writer) throws IOException {
        writer.writeString("profileId", profileId);
        writer.writeInt("sleepDate", sleepDate);
      }
    };
  }

  public static final class Builder {
    @Nonnull
    private String profileId;

    /**
     * Left at 0 when sleepDate is never called, and build accepts that.
     */
    private int sleepDate;

    public Builder() {
    }

    public Builder profileId(@Nonnull String profileId) {
      this.profileId = profileId;
      return this;
    }

    public Builder sleepDate(int sleepDate) {
      this.sleepDate = sleepDate;
      return this;
    }

    public DeleteNorleRaSleepDataInput build() {
      // Throws NullPointerException if profileId was never set.
      Utils.checkNotNull(profileId, "profileId == null");
      return new DeleteNorleRaSleepDataInput(profileId, sleepDate);
    }
  }
}
