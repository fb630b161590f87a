/*
 * Describes one GraphQL query that fetches a single growth record for a profile and epoch value,
 * and turns the response into immutable Java objects. A caller builds the query through the
 * constructor or the Builder, and the Apollo runtime reads its document, variables, operation id
 * and name through the Query methods. Parsing starts at Data.Mapper, goes to
 * GetNorleRaGrowth.Mapper, which reads __typename and hands it to Fragments.Mapper, which passes
 * the record's fields to the GrowthData fragment mapper. Each object's marshaller writes the same
 * chain back out in the same nesting.
 */
package norlera.growth;

import norlera.growth.fragment.GrowthData;

import com.apollographql.apollo.api.FragmentResponseFieldMapper;
import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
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

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class GetGrowthQuery implements Query<GetGrowthQuery.Data, GetGrowthQuery.Data, GetGrowthQuery.Variables> {
  /**
   * Holds only the operation itself. It spreads ...GrowthData without defining that fragment, so
   * on its own it is not a complete document.
   */
  public static final String OPERATION_DEFINITION = "query GetGrowth($profileId: String!, $epochValue: Int!) {\n"
      + "  getNorleRaGrowth(profileId: $profileId, epochValue: $epochValue) {\n"
      + "    __typename\n"
      + "    ...GrowthData\n"
      + "  }\n"
      + "}";

  /**
   * Returned by queryDocument: the operation followed by the GrowthData fragment definition that
   * its spread needs. The fields the fragment lists are the ones GrowthData.Mapper must read from
   * the response.
   */
  public static final String QUERY_DOCUMENT = "query GetGrowth($profileId: String!, $epochValue: Int!) {\n"
      + "  getNorleRaGrowth(profileId: $profileId, epochValue: $epochValue) {\n"
      + "    __typename\n"
      + "    ...GrowthData\n"
      + "  }\n"
      + "}\n"
      + "fragment GrowthData on NorleRaGrowth {\n"
      + "  __typename\n"
      + "  epochValue\n"
      + "  profileId\n"
      + "  height\n"
      + "  weight\n"
      + "  headSize\n"
      + "  notes\n"
      + "}";

  /**
   * Matches the operation name "GetGrowth" written in the document text and is returned by name().
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "GetGrowth";
    }
  };

  private final GetGrowthQuery.Variables variables;

  /**
   * profileId is checked here, so a null value fails when the query is built, not later.
   * epochValue may be any int.
   */
  public GetGrowthQuery(@Nonnull String profileId, int epochValue) {
    Utils.checkNotNull(profileId, "profileId == null");
    variables = new GetGrowthQuery.Variables(profileId, epochValue);
  }

  @Override
  public String operationId() {
    // A constant that does not depend on the variables, so every instance of this query reports
    // the same id.
    return "2ded3e7df8e8280eb142c525bcc7722922ae1511dcc6592e94b4aa2714aa8b3a";
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public GetGrowthQuery.Data wrapData(GetGrowthQuery.Data data) {
    return data;
  }

  @Override
  public GetGrowthQuery.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<GetGrowthQuery.Data> responseFieldMapper() {
    // A fresh mapper for each call. It holds its nested mappers as fields, so parsing always
    // starts at the top-level Data object.
    return new GetGrowthQuery.Data.Mapper();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * A fluent alternative to the constructor, and its setters may be called in any order. An unset
   * epochValue keeps the int default 0, while an unset profileId makes build() fail through the
   * same null check the constructor uses.
   */
  public static final class Builder {
    private @Nonnull String profileId;

    private int epochValue;

    public Builder profileId(@Nonnull String profileId) {
      this.profileId = profileId;
      return this;
    }

    public Builder epochValue(int epochValue) {
      this.epochValue = epochValue;
      return this;
    }

    public GetGrowthQuery build() {
      Utils.checkNotNull(profileId, "profileId == null");
      return new GetGrowthQuery(profileId, epochValue);
    }
  }

  public static final class Variables extends Operation.Variables {
    @Nonnull
    private final String profileId;

    private final int epochValue;

    /**
     * Insertion-ordered, so valueMap lists profileId before epochValue, the same order marshal
     * writes them. It is filled once in the constructor, and it is transient, so Java
     * serialization of Variables leaves it out.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    public Variables(@Nonnull String profileId, int epochValue) {
      this.profileId = profileId;
      this.epochValue = epochValue;
      this.valueMap.put("profileId", profileId);
      this.valueMap.put("epochValue", epochValue);
    }

    @Nonnull
    public String profileId() {
      return profileId;
    }

    public int epochValue() {
      return epochValue;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Returns a read-only view, so callers cannot add or change variables through it.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      // Writes profileId as a String and epochValue as an Int under names that must match
      // $profileId and $epochValue in the query text.
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          writer.writeString("profileId", profileId);
          writer.writeInt("epochValue", epochValue);
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * Declares the single top-level field. Each argument maps to a "Variable" reference by name,
     * so its value is taken from the query's variables rather than fixed here. The true flag marks
     * the field optional, matching the nullable growth field.
     */
    public static final ResponseField[] $fields = {
      ResponseField.forObject("getNorleRaGrowth", "getNorleRaGrowth", new UnmodifiableMapBuilder<String, Object>(2)
        .put("profileId", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "profileId")
        .build())
        .put("epochValue", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "epochValue")
        .build())
      .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    @Nullable
    public final GetNorleRaGrowth growth;

    /**
     * Caches for toString and hashCode, filled on first use. The fields they are built from are
     * final, so a cached value never goes stale. volatile lets other threads see a cached value,
     * and two threads that race compute the same result.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable GetNorleRaGrowth growth) {
      this.growth = growth;
    }

    @Nullable
    public GetNorleRaGrowth getNorleRaGrowth() {
      return this.growth;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // A null growth is written as an explicit null for the field rather than being skipped.
          writer.writeObject($fields[0], growth != null ? growth.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "getNorleRaGrowth=" + growth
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
        return ((this.growth == null) ? (that.growth == null) : this.growth.equals(that.growth));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        // Worked example: when growth is null, h = 1 * 1000003 ^ 0 = 1000003, so every empty Data
        // has hash 1000003.
        h *= 1000003;
        h ^= (growth == null) ? 0 : growth.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      /**
       * One instance is reused for every map call. Its only field is this final inner mapper.
       */
      public final GetNorleRaGrowth.Mapper getNorleRaGrowthFieldMapper = new GetNorleRaGrowth.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // The nested reader is scoped to the getNorleRaGrowth object, so the inner mapper sees
        // only that object's fields.
        final GetNorleRaGrowth growth = reader.readObject($fields[0], new ResponseReader.ObjectReader<GetNorleRaGrowth>() {
          @Override
          public GetNorleRaGrowth read(ResponseReader reader) {
            return getNorleRaGrowthFieldMapper.map(reader);
          }
        });
        return new Data(growth);
      }
    }
  }

  public static class GetNorleRaGrowth {
    /**
     * Both entries are keyed on __typename. [0] reads the type name as a required string. [1] is
     * the fragment condition, which lists NorleRaGrowth as the only type that carries the
     * GrowthData fields.
     */
    public static final ResponseField[] $fields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forFragment("__typename", "__typename", Arrays.asList("NorleRaGrowth"))
    };

    @Nonnull
    public final String typename;

    @Nonnull
    private final GetNorleRaGrowth.Fragments fragments;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public GetNorleRaGrowth(@Nonnull String typename, @Nonnull GetNorleRaGrowth.Fragments fragments) {
      // Both parts are required. A response missing the type name or the matching fragment fails
      // here instead of giving a half-filled object.
      this.typename = Utils.checkNotNull(typename, "__typename == null");
      this.fragments = Utils.checkNotNull(fragments, "fragments == null");
    }

    @Nonnull
    public String __typename() {
      return this.typename;
    }

    @Nonnull
    public GetNorleRaGrowth.Fragments fragments() {
      return this.fragments;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($fields[0], typename);
          // The fragment writes its fields into the same writer right after the type name, so the
          // output stays one flat object rather than a nested one.
          fragments.marshaller().marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "GetNorleRaGrowth{"
          + "__typename=" + typename + ", "
          + "fragments=" + fragments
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
        return this.typename.equals(that.typename)
         && this.fragments.equals(that.fragments);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        // Worked formula: h = ((1000003 ^ typename.hashCode()) * 1000003) ^ fragments.hashCode(),
        // and int overflow wraps. Objects that equals treats as equal have the same typename and
        // fragments, so they get the same hash.
        h *= 1000003;
        h ^= typename.hashCode();
        h *= 1000003;
        h ^= fragments.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Holds the fragments spread into this object. Here there is only GrowthData, which carries
     * the record's own fields such as height, weight and notes.
     */
    public static class Fragments {
      @Nonnull
      public final GrowthData growthData;

      private volatile String $toString;

      private volatile int $hashCode;

      private volatile boolean $hashCodeMemoized;

      public Fragments(@Nonnull GrowthData growthData) {
        this.growthData = Utils.checkNotNull(growthData, "growthData == null");
      }

      @Nonnull
      public GrowthData growthData() {
        return this.growthData;
      }

      public ResponseFieldMarshaller marshaller() {
        return new ResponseFieldMarshaller() {
          @Override
          public void marshal(ResponseWriter writer) {
            final GrowthData $growthData = growthData;
            if ($growthData != null) {
              final ResponseFieldMarshaller growthDataFieldMarshaller = $growthData.marshaller();
              growthDataFieldMarshaller.marshal(writer);
            }
          }
        };
      }

      @Override
      public String toString() {
        if ($toString == null) {
          $toString = "Fragments{"
            + "growthData=" + growthData
            + "}";
        }
        return $toString;
      }

      @Override
      public boolean equals(Object o) {
        if (o == this) {
          return true;
        }
        if (o instanceof Fragments) {
          Fragments that = (Fragments) o;
          return this.growthData.equals(that.growthData);
        }
        return false;
      }

      @Override
      public int hashCode() {
        if (!$hashCodeMemoized) {
          int h = 1;
          h *= 1000003;
          h ^= growthData.hashCode();
          $hashCode = h;
          $hashCodeMemoized = true;
        }
        return $hashCode;
      }

      public static final class Mapper implements FragmentResponseFieldMapper<Fragments> {
        public final GrowthData.Mapper growthDataFieldMapper = new GrowthData.Mapper();

        @Override
        @Nonnull
        public Fragments map(ResponseReader reader, @Nonnull String conditionalType) {
          // GrowthData is parsed only when the resolved type is one that GrowthData accepts. For
          // any other type it stays null and the check below fails, so an unexpected type stops
          // parsing instead of giving empty fragments.
          GrowthData growthData = null;
          if (GrowthData.POSSIBLE_TYPES.contains(conditionalType)) {
            growthData = growthDataFieldMapper.map(reader);
          }
          return new Fragments(Utils.checkNotNull(growthData, "growthData == null"));
        }
      }
    }

    public static final class Mapper implements ResponseFieldMapper<GetNorleRaGrowth> {
      public final GetNorleRaGrowth.Fragments.Mapper fragmentsFieldMapper = new GetNorleRaGrowth.Fragments.Mapper();

      @Override
      public GetNorleRaGrowth map(ResponseReader reader) {
        final String typename = reader.readString($fields[0]);
        // $fields[1] is a fragment field keyed on __typename. It only applies when the type is
        // "NorleRaGrowth".
        final GetNorleRaGrowth.Fragments fragments = reader.readConditional($fields[1], new ResponseReader.ConditionalTypeReader<GetNorleRaGrowth.Fragments>() {
          @Override
          public GetNorleRaGrowth.Fragments read(String conditionalType, ResponseReader reader) {
            // Passes the resolved type name on, and Fragments.Mapper uses it to decide whether
            // GrowthData applies.
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        return new GetNorleRaGrowth(typename, fragments);
      }
    }
  }
}
