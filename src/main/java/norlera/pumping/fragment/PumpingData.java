/*
 * Holds one pumping record as the typed result of the GraphQL fragment `PumpingData` and converts
 * it to and from the response format. The nested `Mapper` reads the seven fields from a
 * `ResponseReader` in the order given by `RESPONSE_FIELDS` and passes them to the constructor.
 * `marshaller()` writes them back by the same indices. An instance is immutable once built.
 * Because of that, `toString()` and `hashCode()` compute their results on first use and cache them
 * in volatile fields.
 */
package norlera.pumping.fragment;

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

public class PumpingData implements GraphqlFragment {
  /**
   * The query text and `RESPONSE_FIELDS` list the same seven fields in the same order. A field
   * added to one must be added to the other, or the mapper will read a field the server was never
   * asked for.
   */
  public static final String FRAGMENT_DEFINITION = "fragment PumpingData on NorleRaPumping {\n"
      + "  __typename\n"
      + "  epochValue\n"
      + "  userId\n"
      + "  notes\n"
      + "  leftQuantity\n"
      + "  rightQuantity\n"
      + "  totalTime\n"
      + "}";

  /**
   * The fourth argument marks a field as optional. `__typename`, `epochValue` and `userId` are
   * required and the other four may be null. The marshaller and the `Mapper` address these entries
   * by position 0 to 6, so reordering the array changes which value goes to which field.
   */
  public static final ResponseField[] RESPONSE_FIELDS = {
    ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
    ResponseField.forInt("epochValue", "epochValue", null, false, Collections.emptyList()),
    ResponseField.forString("userId", "userId", null, false, Collections.emptyList()),
    ResponseField.forString("notes", "notes", null, true, Collections.emptyList()),
    ResponseField.forDouble("leftQuantity", "leftQuantity", null, true, Collections.emptyList()),
    ResponseField.forDouble("rightQuantity", "rightQuantity", null, true, Collections.emptyList()),
    ResponseField.forInt("totalTime", "totalTime", null, true, Collections.emptyList())
  };

  /**
   * Names the schema type this fragment applies to, the same type named after "on" in
   * `FRAGMENT_DEFINITION`.
   */
  public static final List<String> POSSIBLE_TYPES = Collections.unmodifiableList(Arrays.asList(new String[]{"NorleRaPumping"}));

  public final @Nonnull String __typename;

  /**
   * A primitive int because the field is required, unlike the nullable boxed `totalTime`.
   */
  public final int epochValue;

  public final @Nonnull String userId;

  public final @Nullable String notes;

  public final @Nullable Double leftQuantity;

  public final @Nullable Double rightQuantity;

  public final @Nullable Integer totalTime;

  /**
   * A null `__typename` or `userId` makes `Utils.checkNotNull` throw with the given message. The
   * other nullable fields are stored as given, including null.
   */
  public PumpingData(@Nonnull String __typename, int epochValue, @Nonnull String userId, @Nullable String notes, @Nullable Double leftQuantity, @Nullable Double rightQuantity, @Nullable Integer totalTime) {
    this.__typename = Utils.checkNotNull(__typename, "__typename == null");
    this.epochValue = epochValue;
    this.userId = Utils.checkNotNull(userId, "userId == null");
    this.notes = notes;
    this.leftQuantity = leftQuantity;
    this.rightQuantity = rightQuantity;
    this.totalTime = totalTime;
  }

  public @Nonnull String __typename() {
    return this.__typename;
  }

  public int epochValue() {
    return this.epochValue;
  }

  public @Nonnull String userId() {
    return this.userId;
  }

  public @Nullable String notes() {
    return this.notes;
  }

  public @Nullable Double leftQuantity() {
    return this.leftQuantity;
  }

  public @Nullable Double rightQuantity() {
    return this.rightQuantity;
  }

  public @Nullable Integer totalTime() {
    return this.totalTime;
  }

  @Override
  public ResponseFieldMarshaller marshaller() {
    // Each call returns a new marshaller that reads this instance's final fields. Null optional
    // values are passed to the writer as null rather than skipped.
    return new ResponseFieldMarshaller() {
      @Override
      public void marshal(ResponseWriter writer) {
        writer.writeString(RESPONSE_FIELDS[0], PumpingData.this.__typename);
        writer.writeInt(RESPONSE_FIELDS[1], PumpingData.this.epochValue);
        writer.writeString(RESPONSE_FIELDS[2], PumpingData.this.userId);
        writer.writeString(RESPONSE_FIELDS[3], PumpingData.this.notes);
        writer.writeDouble(RESPONSE_FIELDS[4], PumpingData.this.leftQuantity);
        writer.writeDouble(RESPONSE_FIELDS[5], PumpingData.this.rightQuantity);
        writer.writeInt(RESPONSE_FIELDS[6], PumpingData.this.totalTime);
      }
    };
  }

  @Override
  public String toString() {
    // The string is built once and reused. It cannot go stale because every field it reads is
    // final.
    if ($toString == null) {
      $toString = "PumpingData{"
        + "__typename=" + __typename + ", "
        + "epochValue=" + epochValue + ", "
        + "userId=" + userId + ", "
        + "notes=" + notes + ", "
        + "leftQuantity=" + leftQuantity + ", "
        + "rightQuantity=" + rightQuantity + ", "
        + "totalTime=" + totalTime
        + "}";
    }
    return $toString;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof PumpingData) {
      PumpingData that = (PumpingData) o;
      // The boxed `Double` fields are compared with `Double.equals`. So two NaN quantities count
      // as equal, and 0.0 and -0.0 count as different.
      return this.__typename.equals(that.__typename)
       && this.epochValue == that.epochValue
       && this.userId.equals(that.userId)
       && ((this.notes == null) ? (that.notes == null) : this.notes.equals(that.notes))
       && ((this.leftQuantity == null) ? (that.leftQuantity == null) : this.leftQuantity.equals(that.leftQuantity))
       && ((this.rightQuantity == null) ? (that.rightQuantity == null) : this.rightQuantity.equals(that.rightQuantity))
       && ((this.totalTime == null) ? (that.totalTime == null) : this.totalTime.equals(that.totalTime));
    }
    return false;
  }

  @Override
  public int hashCode() {
    if (!$hashCodeMemoized) {
      // Each step multiplies by 1000003 and XORs in the next field, with null fields contributing
      // 0. For example, starting from 1, the first step gives 1000003 ^ `__typename.hashCode()`.
      // Overflow simply wraps in int arithmetic.
      int h = 1;
      h *= 1000003;
      h ^= this.__typename.hashCode();
      h *= 1000003;
      h ^= epochValue;
      h *= 1000003;
      h ^= userId.hashCode();
      h *= 1000003;
      h ^= (notes == null) ? 0 : this.notes.hashCode();
      h *= 1000003;
      h ^= (leftQuantity == null) ? 0 : this.leftQuantity.hashCode();
      h *= 1000003;
      h ^= (rightQuantity == null) ? 0 : this.rightQuantity.hashCode();
      h *= 1000003;
      h ^= (totalTime == null) ? 0 : this.totalTime.hashCode();
      // The hash is stored before the volatile flag is set. A thread that sees the flag as true
      // therefore also sees the stored hash.
      $hashCode = h;
      $hashCodeMemoized = true;
    }
    return $hashCode;
  }

  private volatile String $toString;

  private volatile int $hashCode;

  private volatile boolean $hashCodeMemoized;

  public static final class Mapper implements ResponseFieldMapper<PumpingData> {
    @Override
    public PumpingData map(ResponseReader reader) {
      // Reads follow the `RESPONSE_FIELDS` order. `readInt` returns an Integer, so a null
      // `epochValue` in the response fails when it is unboxed into the int local. A null
      // `__typename` or `userId` fails later, in the constructor.
      final String __typename = reader.readString(RESPONSE_FIELDS[0]);
      final int epochValue = reader.readInt(RESPONSE_FIELDS[1]);
      final String userId = reader.readString(RESPONSE_FIELDS[2]);
      final String notes = reader.readString(RESPONSE_FIELDS[3]);
      final Double leftQuantity = reader.readDouble(RESPONSE_FIELDS[4]);
      final Double rightQuantity = reader.readDouble(RESPONSE_FIELDS[5]);
      final Integer totalTime = reader.readInt(RESPONSE_FIELDS[6]);
      return new PumpingData(__typename, epochValue, userId, notes, leftQuantity, rightQuantity, totalTime);
    }
  }
}
