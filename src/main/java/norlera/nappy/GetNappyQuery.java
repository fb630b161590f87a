/*
 * Builds a GraphQL read of one nappy record by profile id and epoch value, and turns the server's
 * reply into immutable Java objects. A caller makes the query directly or through Builder; both
 * paths store the two arguments in Variables, whose marshaller writes the values sent with
 * queryDocument(). The reply goes to Data.Mapper, which reads the top-level object and hands it to
 * GetNorleRaNappy.Mapper. That mapper reads __typename and then the NappyData fields through
 * Fragments.Mapper. Each response class can write itself back out through its marshaller, and
 * caches its toString and hashCode after first use.
 */
package norlera.nappy;

import norlera.nappy.fragment.NappyData;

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

/**
 * Reads the one nappy record kept for an owner at an epoch value; null when there is none.
 */
public final class GetNappyQuery implements Query<GetNappyQuery.Data, GetNappyQuery.Data, GetNappyQuery.Variables> {
  /**
   * Both arguments are declared required (String! and Int!). Their names must match the keys
   * Variables puts in valueMap and the argument map in Data.$responseFields, so the three have to
   * be renamed together.
   */
  public static final String OPERATION_DEFINITION = "query GetNappy($profileId: String!, $epochValue: Int!) {\n"
      + "  getNorleRaNappy(profileId: $profileId, epochValue: $epochValue) {\n"
      + "    __typename\n"
      + "    ...NappyData\n"
      + "  }\n"
      + "}";

  /**
   * The fragment definition is appended after the operation, so the document sent carries both.
   */
  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION + "\n"
      + "fragment NappyData on NorleRaNappy {\n"
      + "  __typename\n"
      + "  epochValue\n"
      + "  profileId\n"
      + "  type\n"
      + "  colour\n"
      + "  texture\n"
      + "  notes\n"
      + "}";

  /**
   * One instance is shared by every query object, and the name it returns is the same as the
   * operation name in OPERATION_DEFINITION.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "GetNappy";
    }
  };

  private final GetNappyQuery.Variables variables;

  /**
   * A null profileId is rejected here, before Variables is built, so Variables never holds one;
   * epochValue is a primitive and cannot be null.
   */
  public GetNappyQuery(@Nonnull String profileId, int epochValue) {
    Utils.checkNotNull(profileId, "profileId == null");
    variables = new GetNappyQuery.Variables(profileId, epochValue);
  }

  @Override
  public String operationId() {
    // SHA-256 of QUERY_DOCUMENT; it has to be recomputed whenever the document changes.
    return "99666c241a05d48cd148f75c633d2530e5a1119ca98740e56df85ecf91deff4e";
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public GetNappyQuery.Data wrapData(GetNappyQuery.Data data) {
    return data;
  }

  @Override
  public GetNappyQuery.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<GetNappyQuery.Data> responseFieldMapper() {
    // Each call returns a new mapper, and that mapper creates its own nested mappers for the
    // object level and the fragment level.
    return new GetNappyQuery.Data.Mapper();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Collects the arguments one setter at a time. epochValue stays 0 if its setter is never called,
   * while a missing profileId is caught only in build().
   */
  public static final class Builder {
    private @Nonnull String profileId;

    private int epochValue;

    Builder() {
    }

    public Builder profileId(@Nonnull String profileId) {
      this.profileId = profileId;
      return this;
    }

    public Builder epochValue(int epochValue) {
      this.epochValue = epochValue;
      return this;
    }

    public GetNappyQuery build() {
      Utils.checkNotNull(profileId, "profileId == null");
      return new GetNappyQuery(profileId, epochValue);
    }
  }

  public static final class Variables extends Operation.Variables {
    private final @Nonnull String profileId;

    private final int epochValue;

    /**
     * Insertion-ordered, so valueMap lists the variables in declaration order; only defined
     * optional variables are in it.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(@Nonnull String profileId, int epochValue) {
      this.profileId = profileId;
      this.epochValue = epochValue;
      // The put order sets the order valueMap reports, profileId and then epochValue, which is
      // also the order marshal writes them.
      this.valueMap.put("profileId", profileId);
      this.valueMap.put("epochValue", epochValue);
    }

    public @Nonnull String profileId() {
      return profileId;
    }

    public int epochValue() {
      return epochValue;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Callers get a read-only view, so the map is only ever filled by this constructor.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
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
     * Holds one entry: the top-level field, whose two arguments are bound to the operation
     * variables of the same names. The true flag marks the field as optional, so a missing record
     * arrives as a null getNorleRaNappy.
     */
    public static final ResponseField[] $responseFields = {
      ResponseField.forObject("getNorleRaNappy", "getNorleRaNappy", new UnmodifiableMapBuilder<String, Object>(2)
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

    public final @Nullable GetNorleRaNappy getNorleRaNappy;

    /**
     * $toString, $hashCode and $hashCodeMemoized cache derived values. Volatile makes a value
     * stored by one thread visible to the others. Because the fields these values come from are
     * final, a race at worst computes the same value twice.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable GetNorleRaNappy getNorleRaNappy) {
      this.getNorleRaNappy = getNorleRaNappy;
    }

    public @Nullable GetNorleRaNappy getNorleRaNappy() {
      return this.getNorleRaNappy;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // An absent record is passed to the writer as null, so the field is still written, with
          // a null value.
          writer.writeObject($responseFields[0], getNorleRaNappy != null ? getNorleRaNappy.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "getNorleRaNappy=" + getNorleRaNappy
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
        // Two Data objects are equal when neither holds a record, or when their records are equal.
        return ((this.getNorleRaNappy == null) ? (that.getNorleRaNappy == null) : this.getNorleRaNappy.equals(that.getNorleRaNappy));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // The flag, not a test of $hashCode == 0, marks the cache as filled, because 0 is a valid
      // hash. The flag is set after $hashCode, so a thread that sees it true also sees the stored
      // hash. With a null record: h = 1 * 1000003 ^ 0 = 1000003.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (getNorleRaNappy == null) ? 0 : getNorleRaNappy.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      public final GetNorleRaNappy.Mapper getNorleRaNappyFieldMapper = new GetNorleRaNappy.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // The anonymous reader is called only for an object value. A null field becomes a null
        // record and never enters GetNorleRaNappy.Mapper.
        final GetNorleRaNappy getNorleRaNappy = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<GetNorleRaNappy>() {
          @Override
          public GetNorleRaNappy read(ResponseReader reader) {
            return getNorleRaNappyFieldMapper.map(reader);
          }
        });
        return new Data(getNorleRaNappy);
      }
    }
  }

  public static class GetNorleRaNappy {
    /**
     * Index 0 is the plain __typename string. Index 1 reuses the __typename key as a fragment
     * marker limited to the NorleRaNappy type, which lets the reader pass the returned type name
     * on to the fragment mapper.
     */
    public static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forFragment("__typename", "__typename", Arrays.asList("NorleRaNappy"))
    };

    public final @Nonnull String __typename;

    private final @Nonnull Fragments fragments;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public GetNorleRaNappy(@Nonnull String __typename, @Nonnull Fragments fragments) {
      // Both parts are required, so a reply missing either one cannot form an object.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.fragments = Utils.checkNotNull(fragments, "fragments == null");
    }

    public @Nonnull String __typename() {
      return this.__typename;
    }

    public @Nonnull Fragments fragments() {
      return this.fragments;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Writes __typename first and then lets the fragment write its own fields into the same
          // writer, so the output is flat, the same shape the server sent.
          writer.writeString($responseFields[0], __typename);
          fragments.marshaller().marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "GetNorleRaNappy{"
          + "__typename=" + __typename + ", "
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
      if (o instanceof GetNorleRaNappy) {
        GetNorleRaNappy that = (GetNorleRaNappy) o;
        return this.__typename.equals(that.__typename)
         && this.fragments.equals(that.fragments);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Mixes the two parts in field order, multiplying by 1000003 and then XOR-ing at each
        // step; int overflow wraps without error. Starting from 1, h = (1000003 ^ typenameHash) *
        // 1000003 ^ fragmentsHash.
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= fragments.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Holds the fields that the NappyData spread adds to the record. It is the only fragment, so
     * it is required.
     */
    public static class Fragments {
      public final @Nonnull NappyData nappyData;

      private volatile String $toString;

      private volatile int $hashCode;

      private volatile boolean $hashCodeMemoized;

      public Fragments(@Nonnull NappyData nappyData) {
        this.nappyData = Utils.checkNotNull(nappyData, "nappyData == null");
      }

      public @Nonnull NappyData nappyData() {
        return this.nappyData;
      }

      public ResponseFieldMarshaller marshaller() {
        return new ResponseFieldMarshaller() {
          @Override
          public void marshal(ResponseWriter writer) {
            nappyData.marshaller().marshal(writer);
          }
        };
      }

      @Override
      public String toString() {
        if ($toString == null) {
          $toString = "Fragments{"
            + "nappyData=" + nappyData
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
          return this.nappyData.equals(that.nappyData);
        }
        return false;
      }

      @Override
      public int hashCode() {
        if (!$hashCodeMemoized) {
          int h = 1;
          h *= 1000003;
          h ^= nappyData.hashCode();
          $hashCode = h;
          $hashCodeMemoized = true;
        }
        return $hashCode;
      }

      public static final class Mapper implements FragmentResponseFieldMapper<Fragments> {
        public final NappyData.Mapper nappyDataFieldMapper = new NappyData.Mapper();

        @Override
        public @Nonnull Fragments map(ResponseReader reader, @Nonnull String conditionalType) {
          NappyData nappyData = null;
          // The fragment is read only when the returned type is one NappyData accepts.
          if (NappyData.POSSIBLE_TYPES.contains(conditionalType)) {
            nappyData = nappyDataFieldMapper.map(reader);
          }
          // When the type did not match, nappyData is still null at this point and checkNotNull
          // rejects it. A reply of any other type therefore fails mapping instead of producing an
          // empty Fragments.
          return new Fragments(Utils.checkNotNull(nappyData, "nappyData == null"));
        }
      }
    }

    public static final class Mapper implements ResponseFieldMapper<GetNorleRaNappy> {
      public final Fragments.Mapper fragmentsFieldMapper = new Fragments.Mapper();

      @Override
      public GetNorleRaNappy map(ResponseReader reader) {
        // __typename is read first: the fragment's type condition is checked against it.
        final String __typename = reader.readString($responseFields[0]);
        final Fragments fragments = reader.readConditional($responseFields[1], new ResponseReader.ConditionalTypeReader<Fragments>() {
          @Override
          public Fragments read(String conditionalType, ResponseReader reader) {
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        return new GetNorleRaNappy(__typename, fragments);
      }
    }
  }
}
