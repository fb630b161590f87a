/*
 * Describes a GraphQL subscription that streams growth records for one profileId and turns each
 * response into immutable value objects. A request is made from the profileId variable, held in
 * Variables, and QUERY_DOCUMENT. Each response goes through Data.Mapper, then
 * OnUpdateNorleRaGrowth.Mapper, which reads __typename and passes it to Fragments.Mapper, which
 * builds the GrowthData fragment. The marshallers walk the same tree in reverse to write a
 * response back out. Every value class caches its toString and hashCode on first use, which is
 * sound because all their data fields are final.
 */
package norlera.growth;

import norlera.growth.fragment.GrowthData;

import com.apollographql.apollo.api.FragmentResponseFieldMapper;
import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ResponseFieldMapper;
import com.apollographql.apollo.api.ResponseFieldMarshaller;
import com.apollographql.apollo.api.ResponseReader;
import com.apollographql.apollo.api.ResponseWriter;
import com.apollographql.apollo.api.Subscription;
import com.apollographql.apollo.api.internal.UnmodifiableMapBuilder;
import com.apollographql.apollo.api.internal.Utils;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class OnUpdateGrowthSubscription implements Subscription<OnUpdateGrowthSubscription.Data, OnUpdateGrowthSubscription.Data, OnUpdateGrowthSubscription.Variables> {
  /**
   * The definition spreads GrowthData, so QUERY_DOCUMENT appends that fragment's definition. The
   * spread then resolves within the same text that the server receives.
   */
  public static final String OPERATION_DEFINITION = "subscription OnUpdateGrowth($profileId: String!) {\n" +
      "  onUpdateNorleRaGrowth(profileId: $profileId) {\n" +
      "    __typename\n" +
      "    ...GrowthData\n" +
      "  }\n" +
      "}";

  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION + "\n" +
      "fragment GrowthData on NorleRaGrowth {\n" +
      "  __typename\n" +
      "  epochValue\n" +
      "  profileId\n" +
      "  height\n" +
      "  weight\n" +
      "  headSize\n" +
      "  notes\n" +
      "}";

  /**
   * A single shared instance, returned by every call to name().
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "OnUpdateGrowth";
    }
  };

  private final OnUpdateGrowthSubscription.Variables variables;

  /**
   * Checking here makes a null profileId fail at construction with "profileId == null", because
   * the Variables constructor does not check it.
   */
  public OnUpdateGrowthSubscription(@Nonnull String profileId) {
    Utils.checkNotNull(profileId, "profileId == null");
    variables = new OnUpdateGrowthSubscription.Variables(profileId);
  }

  @Override
  public String operationId() {
    return "8b6b57566672c99071e920a3eef5f75e8370f558e5a4b6fd042dc739629e132b";
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public OnUpdateGrowthSubscription.Data wrapData(OnUpdateGrowthSubscription.Data data) {
    return data;
  }

  @Override
  public OnUpdateGrowthSubscription.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<OnUpdateGrowthSubscription.Data> responseFieldMapper() {
    return new OnUpdateGrowthSubscription.Data.Mapper();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Variables extends Operation.Variables {
    /**
     * A LinkedHashMap keeps the entries in insertion order, and transient leaves the map out of
     * Java serialization. It gets its single entry in the constructor, and valueMap() hands out
     * only a read-only view of it.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    @Nonnull
    private final String profileId;

    public Variables(@Nonnull String profileId) {
      this.profileId = profileId;
      this.valueMap.put("profileId", profileId);
    }

    @Nonnull
    public String profileId() {
      return profileId;
    }

    @Override
    public Map<String, Object> valueMap() {
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      // Writes under the key "profileId", which is the $profileId name in OPERATION_DEFINITION, so
      // the server binds it to that variable.
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          writer.writeString("profileId", profileId);
        }
      };
    }
  }

  /**
   * profileId starts null despite its annotation, so calling build() without profileId(...) fails
   * the check in build().
   */
  public static final class Builder {
    @Nonnull
    private String profileId;

    public Builder profileId(@Nonnull String profileId) {
      this.profileId = profileId;
      return this;
    }

    public OnUpdateGrowthSubscription build() {
      Utils.checkNotNull(profileId, "profileId == null");
      return new OnUpdateGrowthSubscription(profileId);
    }
  }

  public static class Data implements Operation.Data {
    /**
     * The argument map is marked kind Variable, so profileId is taken from the operation's
     * variables when the request is built rather than written into the field. The true flag marks
     * the field as optional, which fits the nullable onUpdateNorleRaGrowth.
     */
    public static final ResponseField[] fields = {
      ResponseField.forObject("onUpdateNorleRaGrowth", "onUpdateNorleRaGrowth", new UnmodifiableMapBuilder<String, Object>(1)
        .put("profileId", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "profileId")
        .build())
      .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    @Nullable
    public final OnUpdateNorleRaGrowth onUpdateNorleRaGrowth;

    /**
     * The volatile caches may be computed twice by racing threads, but each computation gives the
     * same string or hash, so any value a reader sees is correct.
     */
    private volatile String memoizedToString;

    private volatile int memoizedHashCode;

    private volatile boolean hashCodeMemoized;

    public Data(@Nullable OnUpdateNorleRaGrowth onUpdateNorleRaGrowth) {
      this.onUpdateNorleRaGrowth = onUpdateNorleRaGrowth;
    }

    @Nullable
    public OnUpdateNorleRaGrowth onUpdateNorleRaGrowth() {
      return this.onUpdateNorleRaGrowth;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // A null onUpdateNorleRaGrowth passes a null marshaller, leaving the writer to record
          // the field as null.
          writer.writeObject(fields[0], onUpdateNorleRaGrowth != null ? onUpdateNorleRaGrowth.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if (memoizedToString == null) {
        memoizedToString = "Data{"
          + "onUpdateNorleRaGrowth=" + onUpdateNorleRaGrowth
          + "}";
      }
      return memoizedToString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Data) {
        Data that = (Data) o;
        // Two Data objects with null fields are equal, and a null on only one side makes them
        // unequal.
        return ((this.onUpdateNorleRaGrowth == null) ? (that.onUpdateNorleRaGrowth == null) : this.onUpdateNorleRaGrowth.equals(that.onUpdateNorleRaGrowth));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!hashCodeMemoized) {
        // Starts at 1, multiplies by 1000003, then XORs the field's hash. For a null field the
        // result is 1000003 ^ 0 = 1000003.
        int h = 1;
        h *= 1000003;
        h ^= (onUpdateNorleRaGrowth == null) ? 0 : onUpdateNorleRaGrowth.hashCode();
        // The hash is stored before the flag is set, so a thread that sees hashCodeMemoized true
        // also sees the finished hash through volatile ordering.
        memoizedHashCode = h;
        hashCodeMemoized = true;
      }
      return memoizedHashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      public final OnUpdateNorleRaGrowth.Mapper onUpdateNorleRaGrowthFieldMapper = new OnUpdateNorleRaGrowth.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // The nested reader hands the object's own fields to the stored OnUpdateNorleRaGrowth
        // mapper.
        final OnUpdateNorleRaGrowth onUpdateNorleRaGrowth = reader.readObject(fields[0], new ResponseReader.ObjectReader<OnUpdateNorleRaGrowth>() {
          @Override
          public OnUpdateNorleRaGrowth read(ResponseReader reader) {
            return onUpdateNorleRaGrowthFieldMapper.map(reader);
          }
        });
        return new Data(onUpdateNorleRaGrowth);
      }
    }
  }

  public static class OnUpdateNorleRaGrowth {
    /**
     * fields[0] reads __typename as a required string. fields[1] is keyed on the same __typename
     * and lists NorleRaGrowth as its type, so readConditional can give the typename to the
     * fragments mapper.
     */
    public static final ResponseField[] fields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forFragment("__typename", "__typename", Arrays.asList("NorleRaGrowth"))
    };

    @Nonnull
    public final String __typename;

    @Nonnull
    private final OnUpdateNorleRaGrowth.Fragments fragments;

    private volatile String memoizedToString;

    private volatile int memoizedHashCode;

    private volatile boolean hashCodeMemoized;

    /**
     * Both arguments are checked, so a response without __typename or fragments fails here rather
     * than producing a half-built object.
     */
    public OnUpdateNorleRaGrowth(@Nonnull String __typename, @Nonnull OnUpdateNorleRaGrowth.Fragments fragments) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.fragments = Utils.checkNotNull(fragments, "fragments == null");
    }

    @Nonnull
    public String __typename() {
      return this.__typename;
    }

    @Nonnull
    public OnUpdateNorleRaGrowth.Fragments fragments() {
      return this.fragments;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString(fields[0], __typename);
          // The fragment's fields are written into the same writer right after __typename, so they
          // stay flat like the spread in the query and are not nested under their own key.
          fragments.marshaller().marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      if (memoizedToString == null) {
        memoizedToString = "OnUpdateNorleRaGrowth{"
          + "__typename=" + __typename + ", "
          + "fragments=" + fragments
          + "}";
      }
      return memoizedToString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof OnUpdateNorleRaGrowth) {
        OnUpdateNorleRaGrowth that = (OnUpdateNorleRaGrowth) o;
        return this.__typename.equals(that.__typename)
         && this.fragments.equals(that.fragments);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        // With two fields the hash is ((1 * 1000003) ^ typenameHash) * 1000003 ^ fragmentsHash, so
        // swapping the field values changes the result.
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= fragments.hashCode();
        memoizedHashCode = h;
        hashCodeMemoized = true;
      }
      return memoizedHashCode;
    }

    /**
     * Holds the typed views for each fragment spread on the object; this query has only the
     * GrowthData spread.
     */
    public static class Fragments {
      @Nonnull
      public final GrowthData growthData;

      private volatile String memoizedToString;

      private volatile int memoizedHashCode;

      private volatile boolean hashCodeMemoized;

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
            // The constructor already rejects a null growthData, so this branch only guards the
            // delegation.
            if (growthData != null) {
              growthData.marshaller().marshal(writer);
            }
          }
        };
      }

      @Override
      public String toString() {
        if (memoizedToString == null) {
          memoizedToString = "Fragments{"
            + "growthData=" + growthData
            + "}";
        }
        return memoizedToString;
      }

      @Override
      public boolean equals(Object o) {
        if (o == this) {
          return true;
        }
        if (o instanceof Fragments) {
          Fragments that = (Fragments) o;
          // Equality is decided entirely by the GrowthData fragment.
          return this.growthData.equals(that.growthData);
        }
        return false;
      }

      @Override
      public int hashCode() {
        if (!hashCodeMemoized) {
          int h = 1;
          h *= 1000003;
          // Same scheme as the outer classes with one field: (1 * 1000003) ^
          // growthData.hashCode().
          h ^= growthData.hashCode();
          memoizedHashCode = h;
          hashCodeMemoized = true;
        }
        return memoizedHashCode;
      }

      public static final class Mapper implements FragmentResponseFieldMapper<Fragments> {
        /**
         * Created once per Fragments.Mapper and reused for each response it maps.
         */
        public final GrowthData.Mapper growthDataFieldMapper = new GrowthData.Mapper();

        @Override
        @Nonnull
        public Fragments map(ResponseReader reader, @Nonnull String conditionalType) {
          // growthData is filled only when conditionalType is one of GrowthData.POSSIBLE_TYPES.
          // For any other typename it stays null, and the check below fails with "growthData ==
          // null".
          GrowthData growthData = null;
          if (GrowthData.POSSIBLE_TYPES.contains(conditionalType)) {
            growthData = growthDataFieldMapper.map(reader);
          }
          return new Fragments(Utils.checkNotNull(growthData, "growthData == null"));
        }
      }
    }

    public static final class Mapper implements ResponseFieldMapper<OnUpdateNorleRaGrowth> {
      public final Fragments.Mapper fragmentsFieldMapper = new Fragments.Mapper();

      @Override
      public OnUpdateNorleRaGrowth map(ResponseReader reader) {
        // __typename is read first as its own field; readConditional then uses fields[1] to take
        // the type and passes it to the fragments mapper as conditionalType.
        final String __typename = reader.readString(fields[0]);
        final OnUpdateNorleRaGrowth.Fragments fragments = reader.readConditional(fields[1], new ResponseReader.ConditionalTypeReader<OnUpdateNorleRaGrowth.Fragments>() {
          @Override
          public OnUpdateNorleRaGrowth.Fragments read(String conditionalType, ResponseReader reader) {
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        // A null __typename or fragments from the reader is rejected by the constructor's checks.
        return new OnUpdateNorleRaGrowth(__typename, fragments);
      }
    }
  }
}
