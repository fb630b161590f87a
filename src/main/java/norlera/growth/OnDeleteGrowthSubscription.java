/*
 * Subscribes, for one profile id, to the onDeleteNorleRaGrowth field and turns each payload into
 * typed objects. The id comes in through the constructor or Builder and is kept in Variables,
 * whose value map and marshaller send it as $profileId. Each payload goes through Data.Mapper,
 * which reads the optional root object with OnDeleteNorleRaGrowth.Mapper. That mapper reads
 * __typename and passes it to Fragments.Mapper, which reads the GrowthData fragment only when the
 * type is one it accepts. The marshallers walk the same tree back out, and every value type caches
 * its toString and hashCode after the first call.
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

/**
 * Subscription to the growth records deleted for one owner.
 */
public final class OnDeleteGrowthSubscription implements Subscription<OnDeleteGrowthSubscription.Data, OnDeleteGrowthSubscription.Data, OnDeleteGrowthSubscription.Variables> {
  /**
   * The variable name $profileId and the field argument here must stay in step with the
   * "profileId" keys used in Variables and in the argument map of Data.$responseFields, since
   * those describe the same argument to the runtime.
   */
  public static final String OPERATION_DEFINITION = "subscription OnDeleteGrowth($profileId: String!) {\n"
      + "  onDeleteNorleRaGrowth(profileId: $profileId) {\n"
      + "    __typename\n"
      + "    ...GrowthData\n"
      + "  }\n"
      + "}";

  /**
   * The fragment definition is appended after the operation, so the document sent carries both.
   */
  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION + "\n"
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
   * Returned by name(); kept equal to the operation name declared in OPERATION_DEFINITION so that
   * both describe the same operation.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "OnDeleteGrowth";
    }
  };

  /**
   * Built once in the constructor and handed out unchanged by variables(), so one instance always
   * carries the same profile id.
   */
  private final OnDeleteGrowthSubscription.Variables variables;

  /**
   * The null check runs before Variables is created, so neither Variables nor its value map can
   * hold a null for this required String! variable; a null id fails here with the message
   * "profileId == null".
   */
  public OnDeleteGrowthSubscription(@Nonnull String profileId) {
    Utils.checkNotNull(profileId, "profileId == null");
    variables = new OnDeleteGrowthSubscription.Variables(profileId);
  }

  @Override
  public String operationId() {
    // SHA-256 of QUERY_DOCUMENT; it has to be recomputed whenever the document changes.
    return "e9392b079b3acf33c9255144ac8bb91ec024603e6c58dcc27651bcff752bf475";
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  /**
   * Identity, because the raw and wrapped data types of this operation are both Data.
   */
  @Override
  public OnDeleteGrowthSubscription.Data wrapData(OnDeleteGrowthSubscription.Data data) {
    return data;
  }

  @Override
  public OnDeleteGrowthSubscription.Variables variables() {
    return variables;
  }

  /**
   * Each call builds a new mapper chain: Data.Mapper creates OnDeleteNorleRaGrowth.Mapper, which
   * creates Fragments.Mapper, which creates GrowthData.Mapper.
   */
  @Override
  public ResponseFieldMapper<OnDeleteGrowthSubscription.Data> responseFieldMapper() {
    return new OnDeleteGrowthSubscription.Data.Mapper();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private @Nonnull String profileId;

    Builder() {
    }

    public Builder profileId(@Nonnull String profileId) {
      this.profileId = profileId;
      return this;
    }

    /**
     * Checked here as well as in the constructor, so a forgotten setter fails at build() with the
     * same message.
     */
    public OnDeleteGrowthSubscription build() {
      Utils.checkNotNull(profileId, "profileId == null");
      return new OnDeleteGrowthSubscription(profileId);
    }
  }

  /**
   * Carries the single required variable of the operation, both as a typed field and as an entry
   * in valueMap.
   */
  public static final class Variables extends Operation.Variables {
    private final @Nonnull String profileId;

    /**
     * Insertion-ordered, so valueMap lists the variables in declaration order; only defined
     * optional variables are in it.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(@Nonnull String profileId) {
      this.profileId = profileId;
      // Filled at construction so valueMap() only has to wrap the map; the key matches the
      // variableName in the argument map of Data.$responseFields.
      this.valueMap.put("profileId", profileId);
    }

    public @Nonnull String profileId() {
      return profileId;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Read-only view, so callers can't add or drop variables; the backing map is not touched
      // after the constructor.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // Writes profileId as a string under the same key, matching the String! type declared in
          // the operation.
          writer.writeString("profileId", profileId);
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * One entry for the single root field. Its argument map says the profileId argument takes its
     * value from the variable named profileId, and the true flag marks the field optional, which
     * is why onDeleteNorleRaGrowth may be null.
     */
    public static final ResponseField[] $responseFields = {
      ResponseField.forObject("onDeleteNorleRaGrowth", "onDeleteNorleRaGrowth", new UnmodifiableMapBuilder<String, Object>(1)
        .put("profileId", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "profileId")
        .build())
      .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * Null when the payload carries null for the root field.
     */
    public final @Nullable OnDeleteNorleRaGrowth onDeleteNorleRaGrowth;

    /**
     * Built on the first toString call and reused afterwards.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    /**
     * A separate flag is needed because a computed hash of 0 could not be told apart from "not yet
     * computed" if only $hashCode were tested.
     */
    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable OnDeleteNorleRaGrowth onDeleteNorleRaGrowth) {
      this.onDeleteNorleRaGrowth = onDeleteNorleRaGrowth;
    }

    public @Nullable OnDeleteNorleRaGrowth onDeleteNorleRaGrowth() {
      return this.onDeleteNorleRaGrowth;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // A null root object is written as null instead of calling a marshaller on it; otherwise
          // the nested object writes itself.
          writer.writeObject($responseFields[0], onDeleteNorleRaGrowth != null ? onDeleteNorleRaGrowth.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "onDeleteNorleRaGrowth=" + onDeleteNorleRaGrowth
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
        // Two Data values are equal when both root objects are null or when they are equal by
        // value.
        return ((this.onDeleteNorleRaGrowth == null) ? (that.onDeleteNorleRaGrowth == null) : this.onDeleteNorleRaGrowth.equals(that.onDeleteNorleRaGrowth));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Starts from 1, multiplies by 1000003 and XORs in the field's hash. For a null field this
      // gives 1 * 1000003 = 1000003, and XOR with 0 leaves 1000003. The value is stored before the
      // flag is set, so a thread that reads the flag as true also sees the stored hash.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (onDeleteNorleRaGrowth == null) ? 0 : onDeleteNorleRaGrowth.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      public final OnDeleteNorleRaGrowth.Mapper onDeleteNorleRaGrowthFieldMapper = new OnDeleteNorleRaGrowth.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // Reads the root field described by $responseFields[0]; the anonymous reader hands the
        // nested object's reader to the shared OnDeleteNorleRaGrowth.Mapper.
        final OnDeleteNorleRaGrowth onDeleteNorleRaGrowth = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<OnDeleteNorleRaGrowth>() {
          @Override
          public OnDeleteNorleRaGrowth read(ResponseReader reader) {
            return onDeleteNorleRaGrowthFieldMapper.map(reader);
          }
        });
        return new Data(onDeleteNorleRaGrowth);
      }
    }
  }

  public static class OnDeleteNorleRaGrowth {
    /**
     * Entry 0 reads __typename as a required string, where false means not optional. Entry 1 is
     * the fragment spread, keyed on the same __typename, with NorleRaGrowth as its type condition.
     */
    public static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forFragment("__typename", "__typename", Arrays.asList("NorleRaGrowth"))
    };

    public final @Nonnull String __typename;

    /**
     * Holds the spread fragment; it is private and reached through fragments().
     */
    private final @Nonnull Fragments fragments;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * Both values are required, and a null for either fails with its own message, so a mapped
     * object always has a type name and a fragment.
     */
    public OnDeleteNorleRaGrowth(@Nonnull String __typename, @Nonnull Fragments fragments) {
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
          // __typename goes first, then the fragment writes its own fields through the same
          // writer. Those fields therefore sit at the same level as __typename, as the fragment
          // spread does in the payload.
          writer.writeString($responseFields[0], __typename);
          fragments.marshaller().marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "OnDeleteNorleRaGrowth{"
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
      if (o instanceof OnDeleteNorleRaGrowth) {
        OnDeleteNorleRaGrowth that = (OnDeleteNorleRaGrowth) o;
        return this.__typename.equals(that.__typename)
         && this.fragments.equals(that.fragments);
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Two fields mix in order: ((1000003 ^ hash(__typename)) * 1000003) ^ hash(fragments), with
      // int multiplication wrapping on overflow. Swapping the two fields would change the result.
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

    /**
     * Wraps the one fragment spread in the selection; equality and hashing depend only on
     * growthData.
     */
    public static class Fragments {
      public final @Nonnull GrowthData growthData;

      private volatile String $toString;

      private volatile int $hashCode;

      private volatile boolean $hashCodeMemoized;

      public Fragments(@Nonnull GrowthData growthData) {
        this.growthData = Utils.checkNotNull(growthData, "growthData == null");
      }

      public @Nonnull GrowthData growthData() {
        return this.growthData;
      }

      public ResponseFieldMarshaller marshaller() {
        return new ResponseFieldMarshaller() {
          @Override
          public void marshal(ResponseWriter writer) {
            growthData.marshaller().marshal(writer);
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
        public @Nonnull Fragments map(ResponseReader reader, @Nonnull String conditionalType) {
          GrowthData growthData = null;
          // The fragment is read only when the returned type is one GrowthData accepts.
          if (GrowthData.POSSIBLE_TYPES.contains(conditionalType)) {
            growthData = growthDataFieldMapper.map(reader);
          }
          // For any other type, growthData stays null and checkNotNull throws, so mapping stops
          // rather than producing a Fragments without its fragment.
          return new Fragments(Utils.checkNotNull(growthData, "growthData == null"));
        }
      }
    }

    public static final class Mapper implements ResponseFieldMapper<OnDeleteNorleRaGrowth> {
      public final Fragments.Mapper fragmentsFieldMapper = new Fragments.Mapper();

      @Override
      public OnDeleteNorleRaGrowth map(ResponseReader reader) {
        // __typename is read first: the fragment's type condition is checked against it.
        final String __typename = reader.readString($responseFields[0]);
        // The fragment entry is keyed on __typename, so the type string found there arrives as
        // conditionalType and decides, in Fragments.Mapper, whether GrowthData is read.
        final Fragments fragments = reader.readConditional($responseFields[1], new ResponseReader.ConditionalTypeReader<Fragments>() {
          @Override
          public Fragments read(String conditionalType, ResponseReader reader) {
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        // The constructor rejects a null __typename or fragments, so a payload missing either one
        // fails here.
        return new OnDeleteNorleRaGrowth(__typename, fragments);
      }
    }
  }
}
