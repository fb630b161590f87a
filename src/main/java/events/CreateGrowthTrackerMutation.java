/*
 * Defines one fixed GraphQL mutation for the Apollo client. Every input value is written inline in
 * the operation text, so there are no variables and the builder has nothing to set.
 * queryDocument() supplies the text to send. responseFieldMapper() parses a reply: Data.Mapper
 * reads the single optional createNorleRaGrowth object and passes a nested reader to
 * CreateNorleRaGrowth.Mapper, which reads six scalar fields. The marshaller() methods walk the
 * same ResponseField arrays in the same order to write a reply back out. Both value classes are
 * immutable and cache their toString and hashCode results on first use.
 */
package events;

import com.apollographql.apollo.api.Mutation;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ResponseFieldMapper;
import com.apollographql.apollo.api.ResponseFieldMarshaller;
import com.apollographql.apollo.api.ResponseReader;
import com.apollographql.apollo.api.ResponseWriter;
import com.apollographql.apollo.api.internal.UnmodifiableMapBuilder;
import com.apollographql.apollo.api.internal.Utils;

import java.util.Collections;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class CreateGrowthTrackerMutation implements Mutation<CreateGrowthTrackerMutation.Data, CreateGrowthTrackerMutation.Data, Operation.Variables> {
  /**
   * OPERATION_DEFINITION and QUERY_DOCUMENT hold identical text, but only QUERY_DOCUMENT is
   * returned by queryDocument(). The same argument values appear again in Data.responseFields, so
   * a change to an input has to be made in all three places.
   */
  public static final String OPERATION_DEFINITION = "mutation createGrowthTracker {\n"
      + "  createNorleRaGrowth(input: {profileId: \"f0ee8cfc-4c65-4946-add3-c3d312e54a7f\", epochValue: 1536283937, height: 10, weight: 10, headSize: 5}) {\n"
      + "    __typename\n"
      + "    profileId\n"
      + "    epochValue\n"
      + "    height\n"
      + "    weight\n"
      + "    headSize\n"
      + "  }\n"
      + "}";

  public static final String QUERY_DOCUMENT = "mutation createGrowthTracker {\n"
      + "  createNorleRaGrowth(input: {profileId: \"f0ee8cfc-4c65-4946-add3-c3d312e54a7f\", epochValue: 1536283937, height: 10, weight: 10, headSize: 5}) {\n"
      + "    __typename\n"
      + "    profileId\n"
      + "    epochValue\n"
      + "    height\n"
      + "    weight\n"
      + "    headSize\n"
      + "  }\n"
      + "}";

  /**
   * A single shared instance, returned by name() for every mutation object.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "createGrowthTracker";
    }
  };

  /**
   * The inputs are literals inside the document, so the empty variables set is all there is to
   * send.
   */
  private final Operation.Variables variables = Operation.EMPTY_VARIABLES;

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  @Override
  public String operationId() {
    return "912578c30f9888aae860370b846410ac772cea42abd3e38c5ff2f1461d08eea9";
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public Data wrapData(Data data) {
    // Data is already the type callers receive, so it is passed through unchanged.
    return data;
  }

  @Override
  public Operation.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<Data> responseFieldMapper() {
    // Each call returns a new mapper, and each mapper creates its own nested
    // CreateNorleRaGrowth.Mapper.
    return new Data.Mapper();
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * build() takes no settings, so every built mutation carries the same document and the same
   * empty variables.
   */
  public static final class Builder {
    public CreateGrowthTrackerMutation build() {
      return new CreateGrowthTrackerMutation();
    }
  }

  public static class Data implements Operation.Data {
    /**
     * Holds one descriptor for the optional object createNorleRaGrowth. Its argument map nests the
     * five inputs under "input", in the same shape as the document. The numbers are stored as text
     * in double form: height 10 becomes "10.0" and epochValue 1536283937 becomes "1.536283937E9".
     */
    public static final ResponseField[] responseFields = {
      ResponseField.forObject("createNorleRaGrowth", "createNorleRaGrowth", new UnmodifiableMapBuilder<String, Object>(1)
        .put("input", new UnmodifiableMapBuilder<String, Object>(5)
          .put("profileId", "f0ee8cfc-4c65-4946-add3-c3d312e54a7f")
          .put("epochValue", "1.536283937E9")
          .put("height", "10.0")
          .put("weight", "10.0")
          .put("headSize", "5.0")
        .build())
      .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    @Nullable
    public final CreateNorleRaGrowth createNorleRaGrowth;

    /**
     * Built on the first toString() call and reused afterwards. The object is immutable, so the
     * cached text cannot go out of date.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    /**
     * Both fields are volatile, and $hashCode is written before this flag is set. A thread that
     * sees the flag set therefore also sees the finished value. Two threads that race here only
     * compute the same number twice.
     */
    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable CreateNorleRaGrowth createNorleRaGrowth) {
      this.createNorleRaGrowth = createNorleRaGrowth;
    }

    @Nullable
    public CreateNorleRaGrowth createNorleRaGrowth() {
      return this.createNorleRaGrowth;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // When the object is absent, null is passed in place of a child marshaller.
          writer.writeObject(responseFields[0], createNorleRaGrowth != null ? createNorleRaGrowth.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      // The child's own toString() text is embedded when it is present; otherwise "null" is
      // embedded.
      if ($toString == null) {
        $toString = "Data{"
          + "createNorleRaGrowth=" + createNorleRaGrowth
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Data) {
        Data that = (Data) o;
        // Two Data objects are equal when both children are null or when the children are equal.
        return ((this.createNorleRaGrowth == null) ? (that.createNorleRaGrowth == null) : this.createNorleRaGrowth.equals(that.createNorleRaGrowth));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // With a null child the result is 1 * 1000003 ^ 0 = 1000003. Otherwise the child's hash is
        // XORed into 1000003.
        int h = 1;
        h *= 1000003;
        h ^= (createNorleRaGrowth == null) ? 0 : createNorleRaGrowth.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      public final CreateNorleRaGrowth.Mapper createNorleRaGrowthFieldMapper = new CreateNorleRaGrowth.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // readObject passes a nested reader to this callback, which delegates to the shared child
        // mapper. The result is stored as it comes, null included, because the field is optional.
        final CreateNorleRaGrowth createNorleRaGrowth = reader.readObject(responseFields[0], new ResponseReader.ObjectReader<CreateNorleRaGrowth>() {
          @Override
          public CreateNorleRaGrowth read(ResponseReader reader) {
            return createNorleRaGrowthFieldMapper.map(reader);
          }
        });
        return new Data(createNorleRaGrowth);
      }
    }
  }

  public static class CreateNorleRaGrowth {
    /**
     * marshaller() and Mapper.map index this array by position, from 0 to 5. Inserting or
     * reordering an entry shifts every index used below. All six fields are declared non-optional.
     */
    public static final ResponseField[] fields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("profileId", "profileId", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forInt("epochValue", "epochValue", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("height", "height", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("weight", "weight", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("headSize", "headSize", null, false, Collections.<ResponseField.Condition>emptyList())
    };

    @Nonnull
    public final String typename;

    @Nonnull
    public final String profileId;

    public final int epochValue;

    public final double height;

    public final double weight;

    public final double headSize;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public CreateNorleRaGrowth(@Nonnull String typename, @Nonnull String profileId,
        int epochValue, double height, double weight, double headSize) {
      // A null typename or profileId is rejected here with the given message, so a reply that
      // lacks them fails during mapping rather than later.
      this.typename = Utils.checkNotNull(typename, "__typename == null");
      this.profileId = Utils.checkNotNull(profileId, "profileId == null");
      this.epochValue = epochValue;
      this.height = height;
      this.weight = weight;
      this.headSize = headSize;
    }

    @Nonnull
    public String __typename() {
      return this.typename;
    }

    @Nonnull
    public String profileId() {
      return this.profileId;
    }

    public int epochValue() {
      return this.epochValue;
    }

    public double height() {
      return this.height;
    }

    public double weight() {
      return this.weight;
    }

    public double headSize() {
      return this.headSize;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString(fields[0], typename);
          writer.writeString(fields[1], profileId);
          writer.writeInt(fields[2], epochValue);
          writer.writeDouble(fields[3], height);
          writer.writeDouble(fields[4], weight);
          writer.writeDouble(fields[5], headSize);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "CreateNorleRaGrowth{"
          + "__typename=" + typename + ", "
          + "profileId=" + profileId + ", "
          + "epochValue=" + epochValue + ", "
          + "height=" + height + ", "
          + "weight=" + weight + ", "
          + "headSize=" + headSize
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof CreateNorleRaGrowth) {
        CreateNorleRaGrowth that = (CreateNorleRaGrowth) o;
        // Doubles are compared by bit pattern, so NaN equals NaN while 0.0 and -0.0 differ. This
        // keeps equals consistent with the Double hash codes used in hashCode().
        return this.typename.equals(that.typename)
         && this.profileId.equals(that.profileId)
         && this.epochValue == that.epochValue
         && Double.doubleToLongBits(this.height) == Double.doubleToLongBits(that.height)
         && Double.doubleToLongBits(this.weight) == Double.doubleToLongBits(that.weight)
         && Double.doubleToLongBits(this.headSize) == Double.doubleToLongBits(that.headSize);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Each field is folded in as h = (h * 1000003) ^ fieldHash, in declaration order, and int
        // overflow simply wraps. epochValue is XORed in directly, as its own hash.
        int h = 1;
        h *= 1000003;
        h ^= typename.hashCode();
        h *= 1000003;
        h ^= profileId.hashCode();
        h *= 1000003;
        h ^= epochValue;
        h *= 1000003;
        h ^= Double.valueOf(height).hashCode();
        h *= 1000003;
        h ^= Double.valueOf(weight).hashCode();
        h *= 1000003;
        h ^= Double.valueOf(headSize).hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<CreateNorleRaGrowth> {
      @Override
      public CreateNorleRaGrowth map(ResponseReader reader) {
        // Reads in the same order as the fields array. The constructor then checks the two strings
        // that must not be null.
        final String __typename = reader.readString(fields[0]);
        final String profileId = reader.readString(fields[1]);
        final int epochValue = reader.readInt(fields[2]);
        final double height = reader.readDouble(fields[3]);
        final double weight = reader.readDouble(fields[4]);
        final double headSize = reader.readDouble(fields[5]);
        return new CreateNorleRaGrowth(__typename, profileId, epochValue, height, weight, headSize);
      }
    }
  }
}
