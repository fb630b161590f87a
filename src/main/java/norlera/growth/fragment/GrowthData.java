/*
 * Holds one growth record read from a GraphQL response as an immutable value. Mapper reads the
 * seven fields through RESPONSE_FIELDS in index order and passes them to the constructor, and
 * marshaller writes them back through the same indexes. FRAGMENT_DEFINITION is the selection the
 * fields come from, and POSSIBLE_TYPES limits the fragment to one concrete type. Equality and
 * hashing cover every field, and toString and hashCode cache their result on first use, which
 * holds up because every field is final.
 */
package norlera.growth.fragment;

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

public class GrowthData implements GraphqlFragment {
  public static final String FRAGMENT_DEFINITION = "fragment GrowthData on NorleRaGrowth {\n"
      + "  __typename\n"
      + "  epochValue\n"
      + "  profileId\n"
      + "  height\n"
      + "  weight\n"
      + "  headSize\n"
      + "  notes\n"
      + "}";

  public static final ResponseField[] RESPONSE_FIELDS = {
    ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
    ResponseField.forInt("epochValue", "epochValue", null, false, Collections.emptyList()),
    ResponseField.forString("profileId", "profileId", null, false, Collections.emptyList()),
    ResponseField.forDouble("height", "height", null, true, Collections.emptyList()),
    ResponseField.forDouble("weight", "weight", null, true, Collections.emptyList()),
    ResponseField.forDouble("headSize", "headSize", null, true, Collections.emptyList()),
    ResponseField.forString("notes", "notes", null, true, Collections.emptyList())
  };

  public static final List<String> POSSIBLE_TYPES = Collections.unmodifiableList(Arrays.asList(
    "NorleRaGrowth"
  ));

  @Nonnull
  public final String typename;

  public final int epochValue;

  @Nonnull
  public final String profileId;

  @Nullable
  public final Double height;

  @Nullable
  public final Double weight;

  @Nullable
  public final Double headSize;

  @Nullable
  public final String notes;

  /**
   * These three fields are lazily filled caches. volatile makes a value written by one thread
   * visible to others, and two racing threads compute the same result from the same final fields.
   */
  private volatile String $toString;

  private volatile int $hashCode;

  private volatile boolean $hashCodeMemoized;

  public GrowthData(@Nonnull String typename, int epochValue, @Nonnull String profileId,
      @Nullable Double height, @Nullable Double weight, @Nullable Double headSize,
      @Nullable String notes) {
    // __typename and profileId are required, so a null fails here at construction. Without this
    // check it would fail later in equals or hashCode, which call methods on them without checking
    // for null.
    this.typename = Utils.checkNotNull(typename, "__typename == null");
    this.epochValue = epochValue;
    this.profileId = Utils.checkNotNull(profileId, "profileId == null");
    this.height = height;
    this.weight = weight;
    this.headSize = headSize;
    this.notes = notes;
  }

  @Nonnull
  public String __typename() {
    return this.typename;
  }

  public int epochValue() {
    return this.epochValue;
  }

  @Nonnull
  public String profileId() {
    return this.profileId;
  }

  @Nullable
  public Double height() {
    return this.height;
  }

  @Nullable
  public Double weight() {
    return this.weight;
  }

  @Nullable
  public Double headSize() {
    return this.headSize;
  }

  @Nullable
  public String notes() {
    return this.notes;
  }

  @Override
  public ResponseFieldMarshaller marshaller() {
    return new ResponseFieldMarshaller() {
      @Override
      public void marshal(ResponseWriter writer) {
        writer.writeString(RESPONSE_FIELDS[0], GrowthData.this.typename);
        writer.writeInt(RESPONSE_FIELDS[1], GrowthData.this.epochValue);
        writer.writeString(RESPONSE_FIELDS[2], GrowthData.this.profileId);
        writer.writeDouble(RESPONSE_FIELDS[3], GrowthData.this.height);
        writer.writeDouble(RESPONSE_FIELDS[4], GrowthData.this.weight);
        writer.writeDouble(RESPONSE_FIELDS[5], GrowthData.this.headSize);
        writer.writeString(RESPONSE_FIELDS[6], GrowthData.this.notes);
      }
    };
  }

  @Override
  public String toString() {
    if ($toString == null) {
      $toString = "GrowthData{"
        + "__typename=" + typename + ", "
        + "epochValue=" + epochValue + ", "
        + "profileId=" + profileId + ", "
        + "height=" + height + ", "
        + "weight=" + weight + ", "
        + "headSize=" + headSize + ", "
        + "notes=" + notes
        + "}";
    }
    return $toString;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof GrowthData) {
      GrowthData that = (GrowthData) o;
      // Double.equals compares bit patterns, so two NaN heights count as equal while 0.0 and -0.0
      // do not. A nullable field matches only when both sides are null or both hold equal values.
      return this.typename.equals(that.typename)
       && this.epochValue == that.epochValue
       && this.profileId.equals(that.profileId)
       && ((this.height == null) ? (that.height == null) : this.height.equals(that.height))
       && ((this.weight == null) ? (that.weight == null) : this.weight.equals(that.weight))
       && ((this.headSize == null) ? (that.headSize == null) : this.headSize.equals(that.headSize))
       && ((this.notes == null) ? (that.notes == null) : this.notes.equals(that.notes));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // The separate flag marks the cache, because a computed hash that happens to be 0 would
    // otherwise look unset and be recomputed on every call.
    if (!$hashCodeMemoized) {
      int h = 1;
      // Each field is folded in by multiplying the running value by 1000003 and XORing in the
      // field's hash, with int overflow wrapping. For example, the first step gives 1 * 1000003 =
      // 1000003 before typename's hash is XORed in. A null field contributes 0.
      h *= 1000003;
      h ^= typename.hashCode();
      h *= 1000003;
      h ^= epochValue;
      h *= 1000003;
      h ^= profileId.hashCode();
      h *= 1000003;
      h ^= (height == null) ? 0 : height.hashCode();
      h *= 1000003;
      h ^= (weight == null) ? 0 : weight.hashCode();
      h *= 1000003;
      h ^= (headSize == null) ? 0 : headSize.hashCode();
      h *= 1000003;
      h ^= (notes == null) ? 0 : notes.hashCode();
      // $hashCode is written before the volatile flag, so a thread that sees the flag set also
      // sees the stored hash.
      $hashCode = h;
      $hashCodeMemoized = true;
    }
    return $hashCode;
  }

  public static final class Mapper implements ResponseFieldMapper<GrowthData> {
    @Override
    public GrowthData map(ResponseReader reader) {
      // Reads follow the same index order the marshaller writes in. A null __typename or profileId
      // from the reader makes the constructor fail rather than build a partial object.
      final String __typename = reader.readString(RESPONSE_FIELDS[0]);
      final int epochValue = reader.readInt(RESPONSE_FIELDS[1]);
      final String profileId = reader.readString(RESPONSE_FIELDS[2]);
      final Double height = reader.readDouble(RESPONSE_FIELDS[3]);
      final Double weight = reader.readDouble(RESPONSE_FIELDS[4]);
      final Double headSize = reader.readDouble(RESPONSE_FIELDS[5]);
      final String notes = reader.readString(RESPONSE_FIELDS[6]);
      return new GrowthData(__typename, epochValue, profileId, height, weight, headSize, notes);
    }
  }
}
