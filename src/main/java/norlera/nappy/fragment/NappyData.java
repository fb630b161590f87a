/*
 * Holds one nappy record as an immutable value read from a GraphQL response, and can write that
 * value back out. Mapper reads the seven fields through the shared FIELDS table and passes them to
 * the constructor, which rejects a null typename, profile id or type. marshaller writes the same
 * fields back using the same indexes. toString and hashCode are computed on first use and cached
 * in volatile fields, and equals compares all seven values so that it agrees with hashCode.
 */
package norlera.nappy.fragment;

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

@SuppressWarnings({"unused", "WeakerAccess"})
public class NappyData implements GraphqlFragment {
  // GraphQL text of the fragment; it selects the same seven fields in the same order as FIELDS, so
  // a field added here also needs an entry there and in the mapper and marshaller.
  public static final String FRAGMENT_DEFINITION =
      "fragment NappyData on NorleRaNappy {\n"
          + "  __typename\n"
          + "  epochValue\n"
          + "  profileId\n"
          + "  type\n"
          + "  colour\n"
          + "  texture\n"
          + "  notes\n"
          + "}";

  // Indexes 0 to 6 are used directly by marshal and Mapper.map, so reordering this array changes
  // which value lands in which field. The fourth argument marks a field optional: colour, texture
  // and notes may be null, and the other four are required.
  public static final ResponseField[] FIELDS = {
    ResponseField.forString("__typename", "__typename", null, false,
        Collections.emptyList()),
    ResponseField.forInt("epochValue", "epochValue", null, false,
        Collections.emptyList()),
    ResponseField.forString("profileId", "profileId", null, false,
        Collections.emptyList()),
    ResponseField.forString("type", "type", null, false,
        Collections.emptyList()),
    ResponseField.forString("colour", "colour", null, true,
        Collections.emptyList()),
    ResponseField.forString("texture", "texture", null, true,
        Collections.emptyList()),
    ResponseField.forString("notes", "notes", null, true,
        Collections.emptyList())
  };

  // Only one schema type name is listed as a type this fragment can apply to.
  public static final List<String> POSSIBLE_TYPES = Collections.unmodifiableList(Arrays.asList(
      "NorleRaNappy"
  ));

  @Nonnull public final String __typename;

  public final int epochValue;

  @Nonnull public final String profileId;

  @Nonnull public final String type;

  @Nullable public final String colour;

  @Nullable public final String texture;

  @Nullable public final String notes;

  // Cached toString result; volatile so a string built by one thread is seen whole by others, and
  // a race between threads only builds the same string twice.
  private volatile String $toString;

  private volatile int $hashCode;

  // Kept as a separate flag because a computed hash of 0 is valid and could not otherwise be told
  // apart from a hash not yet computed.
  private volatile boolean $hashCodeMemoized;

  public NappyData(@Nonnull String __typename, int epochValue, @Nonnull String profileId,
      @Nonnull String type, @Nullable String colour, @Nullable String texture,
      @Nullable String notes) {
    // The required fields are checked here, so a response missing one of them makes Mapper.map
    // throw with the given message instead of producing a partial record.
    this.__typename = Utils.checkNotNull(__typename, "__typename == null");
    this.epochValue = epochValue;
    this.profileId = Utils.checkNotNull(profileId, "profileId == null");
    this.type = Utils.checkNotNull(type, "type == null");
    this.colour = colour;
    this.texture = texture;
    this.notes = notes;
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

  @Nonnull
  public String type() {
    return this.type;
  }

  @Nullable
  public String colour() {
    return this.colour;
  }

  @Nullable
  public String texture() {
    return this.texture;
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
        writer.writeString(FIELDS[0], __typename);
        writer.writeInt(FIELDS[1], epochValue);
        writer.writeString(FIELDS[2], profileId);
        writer.writeString(FIELDS[3], type);
        writer.writeString(FIELDS[4], colour);
        writer.writeString(FIELDS[5], texture);
        writer.writeString(FIELDS[6], notes);
      }
    };
  }

  @Override
  public String toString() {
    if ($toString == null) {
      $toString = "NappyData{"
        + "__typename=" + __typename + ", "
        + "epochValue=" + epochValue + ", "
        + "profileId=" + profileId + ", "
        + "type=" + type + ", "
        + "colour=" + colour + ", "
        + "texture=" + texture + ", "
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
    if (o instanceof NappyData) {
      NappyData that = (NappyData) o;
      // Nullable fields count as equal when both are null or both hold equal strings; the required
      // fields are dereferenced directly because the constructor keeps them non-null.
      return this.__typename.equals(that.__typename)
       && this.epochValue == that.epochValue
       && this.profileId.equals(that.profileId)
       && this.type.equals(that.type)
       && ((this.colour == null) ? (that.colour == null) : this.colour.equals(that.colour))
       && ((this.texture == null) ? (that.texture == null) : this.texture.equals(that.texture))
       && ((this.notes == null) ? (that.notes == null) : this.notes.equals(that.notes));
    }
    return false;
  }

  @Override
  public int hashCode() {
    if (!$hashCodeMemoized) {
      // Starts at 1 and, for each field, multiplies by 1000003 and then XORs in that field's hash,
      // with null counting as 0. The first step gives 1 * 1000003 = 1000003 before the typename
      // hash is mixed in, and later products wrap on int overflow.
      int h = 1;
      h *= 1000003;
      h ^= __typename.hashCode();
      h *= 1000003;
      // The int epochValue is XORed in as its own value, so for example an epochValue of 5 flips
      // the low bits 101.
      h ^= epochValue;
      h *= 1000003;
      h ^= profileId.hashCode();
      h *= 1000003;
      h ^= type.hashCode();
      h *= 1000003;
      h ^= (colour == null) ? 0 : colour.hashCode();
      h *= 1000003;
      h ^= (texture == null) ? 0 : texture.hashCode();
      h *= 1000003;
      h ^= (notes == null) ? 0 : notes.hashCode();
      // The hash is stored before the flag, and both fields are volatile, so a thread that sees
      // the flag as true also sees the stored hash.
      $hashCode = h;
      $hashCodeMemoized = true;
    }
    return $hashCode;
  }

  public static final class Mapper implements ResponseFieldMapper<NappyData> {
    @Override
    public NappyData map(ResponseReader reader) {
      // Each read uses the FIELDS entry at the same index the marshaller writes with, which keeps
      // reading and writing symmetric.
      final String __typename = reader.readString(FIELDS[0]);
      final int epochValue = reader.readInt(FIELDS[1]);
      final String profileId = reader.readString(FIELDS[2]);
      final String type = reader.readString(FIELDS[3]);
      final String colour = reader.readString(FIELDS[4]);
      final String texture = reader.readString(FIELDS[5]);
      final String notes = reader.readString(FIELDS[6]);
      return new NappyData(__typename, epochValue, profileId, type, colour, texture, notes);
    }
  }
}
