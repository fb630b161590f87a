/*
 * Builds a GraphQL query that sends a profile id and an integer epoch value, and maps the server's
 * JSON reply into Java value objects. A caller creates the operation with the constructor or with
 * Builder. Both paths reject a null profileId and store the two values in Variables, which hands
 * them to the Apollo runtime through valueMap and its marshaller. On reply, Data.Mapper reads one
 * nullable top-level object, GetNorleRaFeeding.Mapper reads its __typename, and Fragments.Mapper
 * parses the FeedingData fragment. The marshaller methods walk the same tree back out, and each
 * value class caches its toString and hashCode after the first call.
 */
package norlera.feeding;

import norlera.feeding.fragment.FeedingData;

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
 * Reads the one feeding record kept for an owner at an epoch value; null when there is none.
 */
public final class GetFeedingQuery implements Query<GetFeedingQuery.Data, GetFeedingQuery.Data, GetFeedingQuery.Variables> {
  /**
   * The variable names $profileId and $epochValue must match the keys written by Variables and the
   * variableName entries in Data.$responseFields. Both are declared non-null with "!", so neither
   * can be left out of a request.
   */
  public static final String OPERATION_DEFINITION = "query GetFeeding($profileId: String!, $epochValue: Int!) {\n"
      + "  getNorleRaFeeding(profileId: $profileId, epochValue: $epochValue) {\n"
      + "    __typename\n"
      + "    ...FeedingData\n"
      + "  }\n"
      + "}";

  /**
   * The fragment definition is appended after the operation, so the document sent carries both.
   */
  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION + "\n"
      + "fragment FeedingData on NorleRaFeeding {\n"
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

  /**
   * One shared instance; the name it returns has to equal the operation name declared in
   * OPERATION_DEFINITION.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "GetFeeding";
    }
  };

  private final GetFeedingQuery.Variables variables;

  /**
   * Only profileId is checked because epochValue is a primitive int and cannot be null. A null
   * profileId fails here, before any Variables object exists.
   */
  public GetFeedingQuery(@Nonnull String profileId, int epochValue) {
    Utils.checkNotNull(profileId, "profileId == null");
    variables = new GetFeedingQuery.Variables(profileId, epochValue);
  }

  @Override
  public String operationId() {
    // SHA-256 of QUERY_DOCUMENT; it has to be recomputed whenever the document changes.
    return "15de9398e24d44854ad0db8b3c98d6bd77dafea509ba272894370438281282f2";
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  /**
   * The raw data type and the wrapped type are the same class, so the parsed data is passed
   * through unchanged.
   */
  @Override
  public GetFeedingQuery.Data wrapData(GetFeedingQuery.Data data) {
    return data;
  }

  @Override
  public GetFeedingQuery.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<GetFeedingQuery.Data> responseFieldMapper() {
    // A new mapper is built on each call; it holds only its nested mapper instances and no
    // per-response state.
    return new GetFeedingQuery.Data.Mapper();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Fields start as null and 0. build() fails if profileId was never set, but an epochValue that
   * was never set is sent as 0.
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

    public GetFeedingQuery build() {
      Utils.checkNotNull(profileId, "profileId == null");
      return new GetFeedingQuery(profileId, epochValue);
    }
  }

  /**
   * Holds the two request values and exposes them both as a map and as a marshaller, always in the
   * same order and under the same names.
   */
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
      // profileId goes in before epochValue, so the insertion-ordered map iterates as profileId,
      // epochValue.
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
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      // Each write call must match the GraphQL type of its variable: writeString for String! and
      // writeInt for Int!.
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
     * One object field whose argument map ties each argument name to a Variable reference,
     * resolved from Variables when the request is built. The true flag marks the field optional,
     * so a reply of null is accepted.
     */
    public static final ResponseField[] $responseFields = {
      ResponseField.forObject("getNorleRaFeeding", "getNorleRaFeeding", new UnmodifiableMapBuilder<String, Object>(2)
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

    public final @Nullable GetNorleRaFeeding getNorleRaFeeding;

    /**
     * These caches are filled lazily. Two threads may both compute a value once, but they get the
     * same result because every input field is final.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable GetNorleRaFeeding getNorleRaFeeding) {
      this.getNorleRaFeeding = getNorleRaFeeding;
    }

    public @Nullable GetNorleRaFeeding getNorleRaFeeding() {
      return this.getNorleRaFeeding;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // With no record, a null marshaller is passed so that writeObject emits a null for the
          // field.
          writer.writeObject($responseFields[0], getNorleRaFeeding != null ? getNorleRaFeeding.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "getNorleRaFeeding=" + getNorleRaFeeding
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
        return ((this.getNorleRaFeeding == null) ? (that.getNorleRaFeeding == null) : this.getNorleRaFeeding.equals(that.getNorleRaFeeding));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Worked example: with no record, h = 1 * 1000003 = 1000003, then 1000003 ^ 0 = 1000003.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (getNorleRaFeeding == null) ? 0 : getNorleRaFeeding.hashCode();
        // The value is stored before the volatile flag is set, so a thread that sees the flag as
        // true also sees the finished hash.
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      public final GetNorleRaFeeding.Mapper getNorleRaFeedingFieldMapper = new GetNorleRaFeeding.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // When the response holds the object, the inner reader hands it to the nested mapper.
        // Otherwise the result stays null and Data is built with no record.
        final GetNorleRaFeeding getNorleRaFeeding = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<GetNorleRaFeeding>() {
          @Override
          public GetNorleRaFeeding read(ResponseReader reader) {
            return getNorleRaFeedingFieldMapper.map(reader);
          }
        });
        return new Data(getNorleRaFeeding);
      }
    }
  }

  public static class GetNorleRaFeeding {
    /**
     * Both entries use the name __typename. The first reads it as a string; the second reads it as
     * the conditional key for the fragment, whose accepted type list is "NorleRaFeeding".
     */
    public static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forFragment("__typename", "__typename", Arrays.asList("NorleRaFeeding"))
    };

    public final @Nonnull String __typename;

    private final @Nonnull Fragments fragments;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public GetNorleRaFeeding(@Nonnull String __typename, @Nonnull Fragments fragments) {
      // checkNotNull returns its argument, so the null check and the assignment happen in one
      // step. A missing __typename or missing fragments stops construction.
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
          // The fragment has no key of its own: its fields are written into the same writer, right
          // after __typename and at the same level.
          writer.writeString($responseFields[0], __typename);
          fragments.marshaller().marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "GetNorleRaFeeding{"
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
      if (o instanceof GetNorleRaFeeding) {
        GetNorleRaFeeding that = (GetNorleRaFeeding) o;
        // No null guards are needed because the constructor rejects null for both fields.
        return this.__typename.equals(that.__typename)
         && this.fragments.equals(that.fragments);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Combines the two fields as ((1 * 1000003) ^ typenameHash) * 1000003 ^ fragmentsHash, so
        // the order of the fields changes the result.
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
     * Wraps the one fragment view of the object, which the constructor requires to be present.
     */
    public static class Fragments {
      public final @Nonnull FeedingData feedingData;

      private volatile String $toString;

      private volatile int $hashCode;

      private volatile boolean $hashCodeMemoized;

      public Fragments(@Nonnull FeedingData feedingData) {
        this.feedingData = Utils.checkNotNull(feedingData, "feedingData == null");
      }

      public @Nonnull FeedingData feedingData() {
        return this.feedingData;
      }

      public ResponseFieldMarshaller marshaller() {
        return new ResponseFieldMarshaller() {
          @Override
          public void marshal(ResponseWriter writer) {
            feedingData.marshaller().marshal(writer);
          }
        };
      }

      @Override
      public String toString() {
        if ($toString == null) {
          $toString = "Fragments{"
            + "feedingData=" + feedingData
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
          return this.feedingData.equals(that.feedingData);
        }
        return false;
      }

      @Override
      public int hashCode() {
        if (!$hashCodeMemoized) {
          int h = 1;
          h *= 1000003;
          h ^= feedingData.hashCode();
          $hashCode = h;
          $hashCodeMemoized = true;
        }
        return $hashCode;
      }

      public static final class Mapper implements FragmentResponseFieldMapper<Fragments> {
        public final FeedingData.Mapper feedingDataFieldMapper = new FeedingData.Mapper();

        @Override
        public @Nonnull Fragments map(ResponseReader reader, @Nonnull String conditionalType) {
          FeedingData feedingData = null;
          // The fragment is read only when the returned type is one FeedingData accepts.
          if (FeedingData.POSSIBLE_TYPES.contains(conditionalType)) {
            feedingData = feedingDataFieldMapper.map(reader);
          }
          // If conditionalType is not among FeedingData's possible types, feedingData is still
          // null here and checkNotNull throws, instead of returning an empty Fragments.
          return new Fragments(Utils.checkNotNull(feedingData, "feedingData == null"));
        }
      }
    }

    public static final class Mapper implements ResponseFieldMapper<GetNorleRaFeeding> {
      public final Fragments.Mapper fragmentsFieldMapper = new Fragments.Mapper();

      @Override
      public GetNorleRaFeeding map(ResponseReader reader) {
        // __typename is read first: the fragment's type condition is checked against it.
        final String __typename = reader.readString($responseFields[0]);
        // readConditional hands the typename read from the response to the callback as
        // conditionalType, and Fragments.Mapper uses it to decide whether to parse FeedingData.
        final Fragments fragments = reader.readConditional($responseFields[1], new ResponseReader.ConditionalTypeReader<Fragments>() {
          @Override
          public Fragments read(String conditionalType, ResponseReader reader) {
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        return new GetNorleRaFeeding(__typename, fragments);
      }
    }
  }
}
