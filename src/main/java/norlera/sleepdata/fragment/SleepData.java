/*
 * Holds one parsed NorleRaSleepData object selected by a GraphQL fragment, using the Apollo
 * runtime. Mapper.map reads the seven fields from a ResponseReader in the order of responseFields
 * and passes them to the constructor. The marshaller writes the same fields back through a
 * ResponseWriter in that same order. The responseFields array serves both directions, so its
 * indices, the selection in FRAGMENT_DEFINITION, the Mapper and the marshaller must be changed
 * together. Instances never change after construction, and toString and hashCode cache their
 * results in volatile fields on first use.
 */
package norlera.sleepdata.fragment;

import norlera.sleepdata.type.CustomType;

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

public class SleepData implements GraphqlFragment {
  /**
   * Every field selected here needs a matching entry in responseFields, or the reader has nothing
   * to map it to.
   */
  public static final String FRAGMENT_DEFINITION =
      "fragment SleepData on NorleRaSleepData {\n"
          + "  __typename\n"
          + "  profileId\n"
          + "  sleepDate\n"
          + "  sleepMetaData\n"
          + "  avgBreathRate\n"
          + "  avgHeartRate\n"
          + "  sleepData\n"
          + "}";

  public static final ResponseField[] responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("profileId", "profileId", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("sleepDate", "sleepDate", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forCustomType("sleepMetaData", "sleepMetaData", null, true, CustomType.AWSJSON, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("avgBreathRate", "avgBreathRate", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("avgHeartRate", "avgHeartRate", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("sleepData", "sleepData", null, false, Collections.<ResponseField.Condition>emptyList())
  };

  /**
   * The only concrete type name this fragment applies to.
   */
  public static final List<String> POSSIBLE_TYPES = Collections.unmodifiableList(Arrays.asList(
      "NorleRaSleepData"
  ));

  @Nonnull public final String __typename;

  @Nonnull public final String profileId;

  /**
   * Primitive int, so the non-optional response value is unboxed and this field can never hold
   * null.
   */
  public final int sleepDate;

  @Nullable public final String sleepMetaData;

  @Nullable public final String avgBreathRate;

  @Nullable public final String avgHeartRate;

  @Nonnull public final String sleepData;

  /**
   * Built lazily by toString and volatile so other threads see it; since no field ever changes,
   * two threads racing to build it produce equal strings.
   */
  private volatile String $toString;

  private volatile int $hashCode;

  /**
   * A separate flag rather than testing $hashCode for zero, so an object whose real hash is 0 is
   * still cached.
   */
  private volatile boolean $hashCodeMemoized;

  public SleepData(@Nonnull String __typename, @Nonnull String profileId, int sleepDate,
      @Nullable String sleepMetaData, @Nullable String avgBreathRate,
      @Nullable String avgHeartRate, @Nonnull String sleepData) {
    // Only the three non-null fields are checked; a null here throws NullPointerException with the
    // given message before the object exists.
    this.__typename = Utils.checkNotNull(__typename, "__typename == null");
    this.profileId = Utils.checkNotNull(profileId, "profileId == null");
    this.sleepDate = sleepDate;
    this.sleepMetaData = sleepMetaData;
    this.avgBreathRate = avgBreathRate;
    this.avgHeartRate = avgHeartRate;
    this.sleepData = Utils.checkNotNull(sleepData, "sleepData == null");
  }

  @Nonnull
  public String __typename() {
    return this.__typename;
  }

  @Nonnull
  public String profileId() {
    return this.profileId;
  }

  public int sleepDate() {
    return this.sleepDate;
  }

  @Nullable
  public String sleepMetaData() {
    return this.sleepMetaData;
  }

  @Nullable
  public String avgBreathRate() {
    return this.avgBreathRate;
  }

  @Nullable
  public String avgHeartRate() {
    return this.avgHeartRate;
  }

  @Nonnull
  public String sleepData() {
    return this.sleepData;
  }

  @Override
  public ResponseFieldMarshaller marshaller() {
    return new ResponseFieldMarshaller() {
      @Override
      public void marshal(ResponseWriter writer) {
        writer.writeString(responseFields[0], __typename);
        writer.writeString(responseFields[1], profileId);
        writer.writeInt(responseFields[2], sleepDate);
        // The cast holds because entry 3 was built with forCustomType; CustomType gives AWSJSON
        // the Java type String, so the String field is written directly.
        writer.writeCustom((ResponseField.CustomTypeField) responseFields[3], sleepMetaData);
        writer.writeString(responseFields[4], avgBreathRate);
        writer.writeString(responseFields[5], avgHeartRate);
        writer.writeString(responseFields[6], sleepData);
      }
    };
  }

  @Override
  public String toString() {
    if ($toString == null) {
      $toString = "SleepData{"
        + "__typename=" + __typename + ", "
        + "profileId=" + profileId + ", "
        + "sleepDate=" + sleepDate + ", "
        + "sleepMetaData=" + sleepMetaData + ", "
        + "avgBreathRate=" + avgBreathRate + ", "
        + "avgHeartRate=" + avgHeartRate + ", "
        + "sleepData=" + sleepData
      + "}";
    }
    return $toString;
  }

  @Override
  public boolean equals(Object o) {
    // Nullable fields count as equal when both sides are null, so two records that both lack
    // avgHeartRate can still match.
    if (o == this) {
      return true;
    }
    if (o instanceof SleepData) {
      SleepData that = (SleepData) o;
      return this.__typename.equals(that.__typename)
       && this.profileId.equals(that.profileId)
       && this.sleepDate == that.sleepDate
       && ((this.sleepMetaData == null) ? (that.sleepMetaData == null) : this.sleepMetaData.equals(that.sleepMetaData))
       && ((this.avgBreathRate == null) ? (that.avgBreathRate == null) : this.avgBreathRate.equals(that.avgBreathRate))
       && ((this.avgHeartRate == null) ? (that.avgHeartRate == null) : this.avgHeartRate.equals(that.avgHeartRate))
       && this.sleepData.equals(that.sleepData);
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each step multiplies by 1000003 and then xors in one field's hash, using 0 for a null field.
    // For example, the first step turns h = 1 into 1000003 before mixing in the hash of
    // __typename. Overflow simply wraps, as int arithmetic does in Java.
    if (!$hashCodeMemoized) {
      int h = 1;
      h *= 1000003;
      h ^= __typename.hashCode();
      h *= 1000003;
      h ^= profileId.hashCode();
      h *= 1000003;
      h ^= sleepDate;
      h *= 1000003;
      h ^= (sleepMetaData == null) ? 0 : sleepMetaData.hashCode();
      h *= 1000003;
      h ^= (avgBreathRate == null) ? 0 : avgBreathRate.hashCode();
      h *= 1000003;
      h ^= (avgHeartRate == null) ? 0 : avgHeartRate.hashCode();
      h *= 1000003;
      h ^= sleepData.hashCode();
      // $hashCode is written before the flag. A thread that sees the flag set therefore also sees
      // the stored hash.
      $hashCode = h;
      $hashCodeMemoized = true;
    }
    return $hashCode;
  }

  public static final class Mapper implements ResponseFieldMapper<SleepData> {
    @Override
    public SleepData map(ResponseReader reader) {
      // Each read must use the same responseFields entry the marshaller writes for that field. The
      // sleepDate value is declared non-optional and is unboxed into an int.
      final String __typename = reader.readString(responseFields[0]);
      final String profileId = reader.readString(responseFields[1]);
      final int sleepDate = reader.readInt(responseFields[2]);
      // The value arrives as a String, the Java type CustomType declares for AWSJSON.
      final String sleepMetaData = reader.readCustomType((ResponseField.CustomTypeField) responseFields[3]);
      final String avgBreathRate = reader.readString(responseFields[4]);
      final String avgHeartRate = reader.readString(responseFields[5]);
      final String sleepData = reader.readString(responseFields[6]);
      return new SleepData(__typename, profileId, sleepDate, sleepMetaData, avgBreathRate, avgHeartRate, sleepData);
    }
  }
}
