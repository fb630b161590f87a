/*
 * Builds and reads a GraphQL query that fetches a pumping record by userId and epochValue. Both
 * variables are required: the constructor and Builder take them, and Variables always sends both.
 * Data.Mapper decodes the reply into an optional GetNorleRaPumping, whose Mapper reads the type
 * name and then, through Fragments.Mapper, the PumpingData fields. The response classes can write
 * themselves back through marshaller, and they cache toString and hashCode after first use.
 */
package norlera.pumping;

import norlera.pumping.fragment.PumpingData;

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
 * Reads the one pumping record kept for an owner at an epoch value; null when there is none.
 */
public final class GetPumpingQuery implements Query<GetPumpingQuery.Data, GetPumpingQuery.Data, GetPumpingQuery.Variables> {
  /**
   * The fragment is spread directly on the returned object, with no items list or cursor around
   * it.
   */
  public static final String OPERATION_DEFINITION = "query GetPumping($userId: String!, $epochValue: Int!) {\n"
      + "  getNorleRaPumping(userId: $userId, epochValue: $epochValue) {\n"
      + "    __typename\n"
      + "    ...PumpingData\n"
      + "  }\n"
      + "}";

  /**
   * The fragment definition is appended after the operation, so the document sent carries both.
   */
  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION + "\n"
      + "fragment PumpingData on NorleRaPumping {\n"
      + "  __typename\n"
      + "  epochValue\n"
      + "  userId\n"
      + "  notes\n"
      + "  leftQuantity\n"
      + "  rightQuantity\n"
      + "  totalTime\n"
      + "}";

  /**
   * Returned by name(); the string matches the operation name inside OPERATION_DEFINITION.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "GetPumping";
    }
  };

  private final GetPumpingQuery.Variables variables;

  /**
   * Only userId can be null, so only it is checked. epochValue is a primitive int and is always
   * present.
   */
  public GetPumpingQuery(@Nonnull String userId, int epochValue) {
    Utils.checkNotNull(userId, "userId == null");
    variables = new GetPumpingQuery.Variables(userId, epochValue);
  }

  @Override
  public String operationId() {
    // SHA-256 of QUERY_DOCUMENT; it has to be recomputed whenever the document changes.
    return "cc35def41d4436e3b2e8537c6aa278098cff1716a0484883e60f934e1247fd25";
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  /**
   * The raw and wrapped data are the same type, so the parsed data is returned unchanged.
   */
  @Override
  public GetPumpingQuery.Data wrapData(GetPumpingQuery.Data data) {
    return data;
  }

  @Override
  public GetPumpingQuery.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<GetPumpingQuery.Data> responseFieldMapper() {
    return new GetPumpingQuery.Data.Mapper();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * epochValue has no setter check. If its setter is never called it stays 0, and build() sends 0
   * as the epoch value.
   */
  public static final class Builder {
    private @Nonnull String userId;

    private int epochValue;

    Builder() {
    }

    public Builder userId(@Nonnull String userId) {
      this.userId = userId;
      return this;
    }

    public Builder epochValue(int epochValue) {
      this.epochValue = epochValue;
      return this;
    }

    /**
     * Checks only userId, because the primitive epochValue cannot be null.
     */
    public GetPumpingQuery build() {
      Utils.checkNotNull(userId, "userId == null");
      return new GetPumpingQuery(userId, epochValue);
    }
  }

  public static final class Variables extends Operation.Variables {
    private final @Nonnull String userId;

    private final int epochValue;

    /**
     * Insertion-ordered, so valueMap lists the variables in declaration order; only defined
     * optional variables are in it.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    /**
     * Both variables are required, so valueMap always holds exactly two entries, userId then
     * epochValue, and marshal writes the same two.
     */
    Variables(@Nonnull String userId, int epochValue) {
      this.userId = userId;
      this.epochValue = epochValue;
      this.valueMap.put("userId", userId);
      // The int is boxed to an Integer when it is stored in the map.
      this.valueMap.put("epochValue", epochValue);
    }

    public @Nonnull String userId() {
      return userId;
    }

    public int epochValue() {
      return epochValue;
    }

    @Override
    public Map<String, Object> valueMap() {
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          writer.writeString("userId", userId);
          writer.writeInt("epochValue", epochValue);
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * Both arguments are variable references resolved by name. The true flag marks the result
     * nullable, so a reply with no record still decodes.
     */
    public static final ResponseField[] $responseFields = {
      ResponseField.forObject("getNorleRaPumping", "getNorleRaPumping", new UnmodifiableMapBuilder<String, Object>(2)
        .put("userId", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "userId")
        .build())
        .put("epochValue", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "epochValue")
        .build())
      .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * Null when no record is returned. hashCode then mixes in 0, and equals matches another Data
     * whose record is also null.
     */
    public final @Nullable GetNorleRaPumping getNorleRaPumping;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable GetNorleRaPumping getNorleRaPumping) {
      this.getNorleRaPumping = getNorleRaPumping;
    }

    public @Nullable GetNorleRaPumping getNorleRaPumping() {
      return this.getNorleRaPumping;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeObject($responseFields[0], getNorleRaPumping != null ? getNorleRaPumping.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "getNorleRaPumping=" + getNorleRaPumping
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
        return ((this.getNorleRaPumping == null) ? (that.getNorleRaPumping == null) : this.getNorleRaPumping.equals(that.getNorleRaPumping));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // With a null record: h = 1 * 1000003 ^ 0 = 1000003.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (getNorleRaPumping == null) ? 0 : getNorleRaPumping.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      public final GetNorleRaPumping.Mapper getNorleRaPumpingFieldMapper = new GetNorleRaPumping.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // The nested object is decoded by the shared getNorleRaPumpingFieldMapper.
        final GetNorleRaPumping getNorleRaPumping = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<GetNorleRaPumping>() {
          @Override
          public GetNorleRaPumping read(ResponseReader reader) {
            return getNorleRaPumpingFieldMapper.map(reader);
          }
        });
        return new Data(getNorleRaPumping);
      }
    }
  }

  public static class GetNorleRaPumping {
    /**
     * marshaller and Mapper use these by index, so the order must stay __typename first, then the
     * fragment slot.
     */
    public static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forFragment("__typename", "__typename", Arrays.asList("NorleRaPumping"))
    };

    public final @Nonnull String __typename;

    private final @Nonnull Fragments fragments;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public GetNorleRaPumping(@Nonnull String __typename, @Nonnull Fragments fragments) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      // Both parts are required, so a record whose fragment did not map cannot be built.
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
          writer.writeString($responseFields[0], __typename);
          // The fragment's fields go into the same writer, beside __typename, with no nesting.
          fragments.marshaller().marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "GetNorleRaPumping{"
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
      if (o instanceof GetNorleRaPumping) {
        GetNorleRaPumping that = (GetNorleRaPumping) o;
        return this.__typename.equals(that.__typename)
         && this.fragments.equals(that.fragments);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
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

    public static class Fragments {
      public final @Nonnull PumpingData pumpingData;

      private volatile String $toString;

      private volatile int $hashCode;

      private volatile boolean $hashCodeMemoized;

      public Fragments(@Nonnull PumpingData pumpingData) {
        this.pumpingData = Utils.checkNotNull(pumpingData, "pumpingData == null");
      }

      public @Nonnull PumpingData pumpingData() {
        return this.pumpingData;
      }

      public ResponseFieldMarshaller marshaller() {
        return new ResponseFieldMarshaller() {
          @Override
          public void marshal(ResponseWriter writer) {
            pumpingData.marshaller().marshal(writer);
          }
        };
      }

      @Override
      public String toString() {
        if ($toString == null) {
          $toString = "Fragments{"
            + "pumpingData=" + pumpingData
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
          return this.pumpingData.equals(that.pumpingData);
        }
        return false;
      }

      @Override
      public int hashCode() {
        if (!$hashCodeMemoized) {
          int h = 1;
          h *= 1000003;
          h ^= pumpingData.hashCode();
          $hashCode = h;
          $hashCodeMemoized = true;
        }
        return $hashCode;
      }

      public static final class Mapper implements FragmentResponseFieldMapper<Fragments> {
        public final PumpingData.Mapper pumpingDataFieldMapper = new PumpingData.Mapper();

        @Override
        public @Nonnull Fragments map(ResponseReader reader, @Nonnull String conditionalType) {
          PumpingData pumpingData = null;
          // The fragment is read only when the returned type is one PumpingData accepts.
          if (PumpingData.POSSIBLE_TYPES.contains(conditionalType)) {
            pumpingData = pumpingDataFieldMapper.map(reader);
          }
          // An unaccepted conditionalType leaves pumpingData null, so this check fails with
          // "pumpingData == null".
          return new Fragments(Utils.checkNotNull(pumpingData, "pumpingData == null"));
        }
      }
    }

    public static final class Mapper implements ResponseFieldMapper<GetNorleRaPumping> {
      public final Fragments.Mapper fragmentsFieldMapper = new Fragments.Mapper();

      @Override
      public GetNorleRaPumping map(ResponseReader reader) {
        // __typename is read first: the fragment's type condition is checked against it.
        final String __typename = reader.readString($responseFields[0]);
        final Fragments fragments = reader.readConditional($responseFields[1], new ResponseReader.ConditionalTypeReader<Fragments>() {
          @Override
          public Fragments read(String conditionalType, ResponseReader reader) {
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        // The constructor checks both values, so a null type name or a null Fragments fails here.
        return new GetNorleRaPumping(__typename, fragments);
      }
    }
  }
}
