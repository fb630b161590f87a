/*
 * Defines one fixed GraphQL query for the Apollo client. Its profileId and epochValue arguments
 * are written inline in the operation text, so it has no variables. responseFieldMapper() parses a
 * reply: Data.Mapper reads the single optional getNorleRaGrowth object and hands a nested reader
 * to GetNorleRaGrowth.Mapper, which reads __typename, height and weight. The marshaller() methods
 * write these same fields back out in the same order. Both value classes are immutable and cache
 * their toString and hashCode results.
 */
package events;

import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
import com.apollographql.apollo.api.Query;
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

public final class GetNorleRaGrowthQuery implements Query<GetNorleRaGrowthQuery.Data, GetNorleRaGrowthQuery.Data, Operation.Variables> {
  /**
   * Identical to QUERY_DOCUMENT, which is the one queryDocument() returns. The inline argument
   * values are repeated in Data.responseFields, so an edit must keep all three in step.
   */
  public static final String OPERATION_DEFINITION = "query GetNorleRaGrowth {\n"
      + "  getNorleRaGrowth(profileId: \"f0ee8cfc-4c65-4946-add3-c3d312e54a7f\", epochValue: 1536283940) {\n"
      + "    __typename\n"
      + "    height\n"
      + "    weight\n"
      + "  }\n"
      + "}";

  public static final String QUERY_DOCUMENT = "query GetNorleRaGrowth {\n"
      + "  getNorleRaGrowth(profileId: \"f0ee8cfc-4c65-4946-add3-c3d312e54a7f\", epochValue: 1536283940) {\n"
      + "    __typename\n"
      + "    height\n"
      + "    weight\n"
      + "  }\n"
      + "}";

  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "GetNorleRaGrowth";
    }
  };

  /**
   * The arguments are literals in the document, so nothing is sent as variables.
   */
  private final Operation.Variables variables = Operation.EMPTY_VARIABLES;

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  @Override
  public String operationId() {
    return "1c1f9e08faa4c7104fb758ee1dc6e5cc4867a7522da35331d9c50de55bab9478";
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public Data wrapData(Data data) {
    // Data is already the type callers receive, so it passes through unchanged.
    return data;
  }

  @Override
  public Operation.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<Data> responseFieldMapper() {
    // A new mapper is created per call, and each one creates its own GetNorleRaGrowth.Mapper.
    return new Data.Mapper();
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * There is nothing to configure, so every built query is interchangeable.
   */
  public static final class Builder {
    public GetNorleRaGrowthQuery build() {
      return new GetNorleRaGrowthQuery();
    }
  }

  public static class Data implements Operation.Data {
    public static final ResponseField[] responseFields = {
      ResponseField.forObject("getNorleRaGrowth", "getNorleRaGrowth", new UnmodifiableMapBuilder<String, Object>(2)
        .put("profileId", "f0ee8cfc-4c65-4946-add3-c3d312e54a7f")
        .put("epochValue", "1.53628394E9")
      .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    @Nullable
    public final GetNorleRaGrowth getNorleRaGrowth;

    private volatile String $toString;

    private volatile int $hashCode;

    /**
     * $hashCode is written before this volatile flag is set, so any thread that sees the flag also
     * sees the stored value. Concurrent first calls just compute the same result.
     */
    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable GetNorleRaGrowth getNorleRaGrowth) {
      this.getNorleRaGrowth = getNorleRaGrowth;
    }

    @Nullable
    public GetNorleRaGrowth getNorleRaGrowth() {
      return this.getNorleRaGrowth;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // When the object is absent, null is passed in place of a child marshaller.
          writer.writeObject(responseFields[0], getNorleRaGrowth != null ? getNorleRaGrowth.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "getNorleRaGrowth=" + getNorleRaGrowth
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
        return ((this.getNorleRaGrowth == null) ? (that.getNorleRaGrowth == null) : this.getNorleRaGrowth.equals(that.getNorleRaGrowth));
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
        h ^= (getNorleRaGrowth == null) ? 0 : getNorleRaGrowth.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      public final GetNorleRaGrowth.Mapper getNorleRaGrowthFieldMapper = new GetNorleRaGrowth.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // The callback delegates to the shared child mapper. Whatever readObject returns is kept
        // as it is, null included.
        final GetNorleRaGrowth getNorleRaGrowth = reader.readObject(responseFields[0], new ResponseReader.ObjectReader<GetNorleRaGrowth>() {
          @Override
          public GetNorleRaGrowth read(ResponseReader reader) {
            return getNorleRaGrowthFieldMapper.map(reader);
          }
        });
        return new Data(getNorleRaGrowth);
      }
    }
  }

  public static class GetNorleRaGrowth {
    /**
     * marshaller() and Mapper.map refer to these entries by index 0 to 2, so adding or reordering
     * an entry means updating both.
     */
    public static final ResponseField[] fields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("height", "height", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forDouble("weight", "weight", null, false, Collections.<ResponseField.Condition>emptyList())
    };

    @Nonnull
    public final String typename;

    public final double height;

    public final double weight;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public GetNorleRaGrowth(@Nonnull String typename, double height, double weight) {
      // A missing __typename is rejected here with the given message, so a bad reply fails while
      // it is being mapped.
      this.typename = Utils.checkNotNull(typename, "__typename == null");
      this.height = height;
      this.weight = weight;
    }

    @Nonnull
    public String __typename() {
      return this.typename;
    }

    public double height() {
      return this.height;
    }

    public double weight() {
      return this.weight;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString(fields[0], typename);
          writer.writeDouble(fields[1], height);
          writer.writeDouble(fields[2], weight);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "GetNorleRaGrowth{"
          + "__typename=" + typename + ", "
          + "height=" + height + ", "
          + "weight=" + weight
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof GetNorleRaGrowth) {
        GetNorleRaGrowth that = (GetNorleRaGrowth) o;
        // Comparing bit patterns makes NaN equal to NaN and keeps 0.0 distinct from -0.0, which
        // matches the Double hash codes used in hashCode().
        return this.typename.equals(that.typename)
         && Double.doubleToLongBits(this.height) == Double.doubleToLongBits(that.height)
         && Double.doubleToLongBits(this.weight) == Double.doubleToLongBits(that.weight);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // typename, height and weight are folded in order as h = (h * 1000003) ^ fieldHash.
        // Overflow wraps silently, and any change in order changes the result.
        int h = 1;
        h *= 1000003;
        h ^= typename.hashCode();
        h *= 1000003;
        h ^= Double.valueOf(height).hashCode();
        h *= 1000003;
        h ^= Double.valueOf(weight).hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<GetNorleRaGrowth> {
      @Override
      public GetNorleRaGrowth map(ResponseReader reader) {
        // Reads in the same order as the fields array. Only __typename is checked for null, by the
        // constructor.
        final String __typename = reader.readString(fields[0]);
        final double height = reader.readDouble(fields[1]);
        final double weight = reader.readDouble(fields[2]);
        return new GetNorleRaGrowth(__typename, height, weight);
      }
    }
  }
}
