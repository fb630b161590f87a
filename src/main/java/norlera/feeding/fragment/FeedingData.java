/*
 * Holds one record of the NorleRaFeeding fragment and converts it between the GraphQL response
 * format and Java. The static fields array is the shared schema: Mapper reads each entry by index
 * into constructor arguments, and marshaller writes the members back by the same indices. Both
 * therefore depend on the array order matching FRAGMENT_DEFINITION. The constructor rejects null
 * for the three required strings. Because every member is final, toString and hashCode compute
 * their results once and cache them.
 */
package norlera.feeding.fragment;

import com.apollographql.apollo.api.GraphqlFragment;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ResponseFieldMapper;
import com.apollographql.apollo.api.ResponseFieldMarshaller;
import com.apollographql.apollo.api.ResponseReader;
import com.apollographql.apollo.api.ResponseWriter;
import com.apollographql.apollo.api.internal.Utils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Immutable view of one NorleRaFeeding object as returned by the server; equality and hash
 * cover every field, so two reads of the same record compare equal.
 */
public class FeedingData implements GraphqlFragment {
  /**
   * Query text sent to the server; its selection list names the same eleven fields, in the same
   * order, as the fields array below.
   */
  public static final String FRAGMENT_DEFINITION = "fragment FeedingData on NorleRaFeeding {\n"
      + "  __typename\n"
      + "  epochValue\n"
      + "  profileId\n"
      + "  notes\n"
      + "  quantity\n"
      + "  response\n"
      + "  type\n"
      + "  subType\n"
      + "  totalTime\n"
      + "  totalTimeLeft\n"
      + "  totalTimeRight\n"
      + "}";
  
  public static final ResponseField[] fields = {
    ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
    ResponseField.forInt("epochValue", "epochValue", null, false, Collections.<ResponseField.Condition>emptyList()),
    ResponseField.forString("profileId", "profileId", null, false, Collections.<ResponseField.Condition>emptyList()),
    ResponseField.forString("notes", "notes", null, true, Collections.<ResponseField.Condition>emptyList()),
    ResponseField.forString("quantity", "quantity", null, true, Collections.<ResponseField.Condition>emptyList()),
    ResponseField.forString("response", "response", null, true, Collections.<ResponseField.Condition>emptyList()),
    ResponseField.forString("type", "type", null, false, Collections.<ResponseField.Condition>emptyList()),
    ResponseField.forString("subType", "subType", null, true, Collections.<ResponseField.Condition>emptyList()),
    ResponseField.forInt("totalTime", "totalTime", null, true, Collections.<ResponseField.Condition>emptyList()),
    ResponseField.forInt("totalTimeLeft", "totalTimeLeft", null, true, Collections.<ResponseField.Condition>emptyList()),
    ResponseField.forInt("totalTimeRight", "totalTimeRight", null, true, Collections.<ResponseField.Condition>emptyList())
  };
  
  /**
   * The single concrete type name this fragment can match, the same name as in the definition's on
   * clause.
   */
  public static final List<String> POSSIBLE_TYPES = Collections.unmodifiableList(Arrays.asList("NorleRaFeeding"));
  
  @Nonnull
  public final String __typename;
  
  public final int epochValue;
  
  @Nonnull
  public final String profileId;
  
  @Nullable
  public final String notes;
  
  @Nullable
  public final String quantity;
  
  @Nullable
  public final String response;
  
  @Nonnull
  public final String type;
  
  @Nullable
  public final String subType;
  
  /**
   * Boxed rather than int so that a missing value stays null; the same holds for the two side
   * totals below.
   */
  @Nullable
  public final Integer totalTime;
  
  @Nullable
  public final Integer totalTimeLeft;
  
  @Nullable
  public final Integer totalTimeRight;
  
  /**
   * Built lazily by toString; volatile so another thread sees the finished string rather than a
   * stale null.
   */
  private volatile String $toString;
  
  private volatile int $hashCode;
  
  /**
   * Kept apart from $hashCode because 0 is a valid hash, so testing $hashCode against 0 could not
   * tell a computed zero from a hash not yet computed.
   */
  private volatile boolean $hashCodeMemoized;
  
  public FeedingData(@Nonnull String __typename, int epochValue, @Nonnull String profileId,
      @Nullable String notes, @Nullable String quantity, @Nullable String response,
      @Nonnull String type, @Nullable String subType, @Nullable Integer totalTime,
      @Nullable Integer totalTimeLeft, @Nullable Integer totalTimeRight) {
    // checkNotNull throws NullPointerException with the given message, so a record missing any of
    // the three required strings fails here at construction, not later in equals or hashCode,
    // which dereference them with no check.
    this.__typename = Utils.checkNotNull(__typename, "__typename == null");
    this.epochValue = epochValue;
    this.profileId = Utils.checkNotNull(profileId, "profileId == null");
    // Optional fields are stored exactly as given, null included.
    this.notes = notes;
    this.quantity = quantity;
    this.response = response;
    this.type = Utils.checkNotNull(type, "type == null");
    this.subType = subType;
    this.totalTime = totalTime;
    this.totalTimeLeft = totalTimeLeft;
    this.totalTimeRight = totalTimeRight;
  }
  
  @Nonnull
  public String __typename() {
    return this.__typename;
  }
  
  public int epochValue() {
    return this.epochValue;
  }
  
  @Nonnull
  public String profileId() {
    return this.profileId;
  }
  
  @Nullable
  public String notes() {
    return this.notes;
  }
  
  @Nullable
  public String quantity() {
    return this.quantity;
  }
  
  @Nullable
  public String response() {
    return this.response;
  }
  
  @Nonnull
  public String type() {
    return this.type;
  }
  
  @Nullable
  public String subType() {
    return this.subType;
  }
  
  @Nullable
  public Integer totalTime() {
    return this.totalTime;
  }
  
  @Nullable
  public Integer totalTimeLeft() {
    return this.totalTimeLeft;
  }
  
  @Nullable
  public Integer totalTimeRight() {
    return this.totalTimeRight;
  }
  
  @Override
  public ResponseFieldMarshaller marshaller() {
    // Writes every field in fields-array order, null ones included; each ResponseField passed
    // along carries its own optional flag to the writer.
    return new ResponseFieldMarshaller() {
      @Override
      public void marshal(ResponseWriter writer) {
        writer.writeString(fields[0], FeedingData.this.__typename);
        writer.writeInt(fields[1], FeedingData.this.epochValue);
        writer.writeString(fields[2], FeedingData.this.profileId);
        writer.writeString(fields[3], FeedingData.this.notes);
        writer.writeString(fields[4], FeedingData.this.quantity);
        writer.writeString(fields[5], FeedingData.this.response);
        writer.writeString(fields[6], FeedingData.this.type);
        writer.writeString(fields[7], FeedingData.this.subType);
        // The boxed Integer passes through as is, so a null total is written as null rather than
        // as 0.
        writer.writeInt(fields[8], FeedingData.this.totalTime);
        writer.writeInt(fields[9], FeedingData.this.totalTimeLeft);
        writer.writeInt(fields[10], FeedingData.this.totalTimeRight);
      }
    };
  }
  
  /**
   * Inverse of marshaller: reads each field by the same index and passes all eleven values to the
   * constructor, which then applies the null checks for the required strings.
   */
  public static final class Mapper implements ResponseFieldMapper<FeedingData> {
    @Override
    public FeedingData map(ResponseReader reader) {
      final String __typename = reader.readString(fields[0]);
      // Unboxed into an int, so this relies on fields[1] being non-optional and the reader
      // supplying a value.
      final int epochValue = reader.readInt(fields[1]);
      final String profileId = reader.readString(fields[2]);
      final String notes = reader.readString(fields[3]);
      final String quantity = reader.readString(fields[4]);
      final String response = reader.readString(fields[5]);
      final String type = reader.readString(fields[6]);
      final String subType = reader.readString(fields[7]);
      final Integer totalTime = reader.readInt(fields[8]);
      final Integer totalTimeLeft = reader.readInt(fields[9]);
      final Integer totalTimeRight = reader.readInt(fields[10]);
      return new FeedingData(__typename, epochValue, profileId, notes, quantity, response, type, subType, totalTime, totalTimeLeft, totalTimeRight);
    }
  }
  
  @Override
  public String toString() {
    // Concurrent first calls may each build the string, but the content is identical, so whichever
    // write lands last still gives the correct result.
    if ($toString == null) {
      $toString = "FeedingData{"
        + "__typename=" + __typename + ", "
        + "epochValue=" + epochValue + ", "
        + "profileId=" + profileId + ", "
        + "notes=" + notes + ", "
        + "quantity=" + quantity + ", "
        + "response=" + response + ", "
        + "type=" + type + ", "
        + "subType=" + subType + ", "
        + "totalTime=" + totalTime + ", "
        + "totalTimeLeft=" + totalTimeLeft + ", "
        + "totalTimeRight=" + totalTimeRight
        + "}";
    }
    return $toString;
  }
  
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof FeedingData) {
      FeedingData that = (FeedingData) o;
      // Required fields compare with equals directly because the constructor guarantees they are
      // non-null. Each optional field matches only when both sides are null or both hold equal
      // values, so notes of null versus an empty string makes two records unequal.
      return this.__typename.equals(that.__typename)
       && this.epochValue == that.epochValue
       && this.profileId.equals(that.profileId)
       && ((this.notes == null) ? (that.notes == null) : this.notes.equals(that.notes))
       && ((this.quantity == null) ? (that.quantity == null) : this.quantity.equals(that.quantity))
       && ((this.response == null) ? (that.response == null) : this.response.equals(that.response))
       && this.type.equals(that.type)
       && ((this.subType == null) ? (that.subType == null) : this.subType.equals(that.subType))
       && ((this.totalTime == null) ? (that.totalTime == null) : this.totalTime.equals(that.totalTime))
       && ((this.totalTimeLeft == null) ? (that.totalTimeLeft == null) : this.totalTimeLeft.equals(that.totalTimeLeft))
       && ((this.totalTimeRight == null) ? (that.totalTimeRight == null) : this.totalTimeRight.equals(that.totalTimeRight));
    }
    return false;
  }
  
  @Override
  public int hashCode() {
    // Computes the hash on first use only; reusing it is valid because every input is a final
    // field.
    if (!$hashCodeMemoized) {
      // Each step multiplies by 1000003, then XORs in the next field. For example, the first step
      // gives 1 * 1000003 = 1000003, XORed with __typename's hash. A null optional field XORs in 0
      // after its multiply, so its position still changes the result.
      int h = 1;
      h *= 1000003;
      h ^= this.__typename.hashCode();
      h *= 1000003;
      h ^= this.epochValue;
      h *= 1000003;
      h ^= this.profileId.hashCode();
      h *= 1000003;
      h ^= (notes == null) ? 0 : notes.hashCode();
      h *= 1000003;
      h ^= (quantity == null) ? 0 : quantity.hashCode();
      h *= 1000003;
      h ^= (response == null) ? 0 : response.hashCode();
      h *= 1000003;
      h ^= this.type.hashCode();
      h *= 1000003;
      h ^= (subType == null) ? 0 : subType.hashCode();
      h *= 1000003;
      h ^= (totalTime == null) ? 0 : totalTime.hashCode();
      h *= 1000003;
      h ^= (totalTimeLeft == null) ? 0 : totalTimeLeft.hashCode();
      h *= 1000003;
      h ^= (totalTimeRight == null) ? 0 : totalTimeRight.hashCode();
      // The value is stored before the flag is set; both are volatile, so a thread that sees the
      // flag true also sees the stored hash.
      $hashCode = h;
      $hashCodeMemoized = true;
    }
    return $hashCode;
  }
}
