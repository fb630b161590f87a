/*
 * Defines a GraphQL subscription, built on Apollo's API types, that follows deletions of feeding
 * records for one profile and turns each pushed payload into typed objects. The outer class holds
 * Variables built from a required profileId. It gives the Apollo runtime the query text, the
 * operation name and a Data.Mapper. Parsing runs top-down: Data.Mapper reads the single nullable
 * root field through OnDeleteNorleRaFeeding.Mapper, which reads __typename and then hands the
 * fragment fields to Fragments.Mapper and FeedingData.Mapper. The marshallers walk the same chain
 * to write a value back out, and each value class caches its toString and hashCode after first
 * use.
 */
package norlera.feeding;

import norlera.feeding.fragment.FeedingData;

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

public final class OnDeleteFeedingSubscription implements Subscription<OnDeleteFeedingSubscription.Data, OnDeleteFeedingSubscription.Data, OnDeleteFeedingSubscription.Variables> {
  /**
   * Holds only the operation text; QUERY_DOCUMENT below adds the FeedingData fragment body, and
   * queryDocument returns that longer text because the ...FeedingData spread is only valid with
   * its fragment definition alongside.
   */
  public static final String OPERATION_DEFINITION = "subscription OnDeleteFeeding($profileId: String!) {\n"
      + "  onDeleteNorleRaFeeding(profileId: $profileId) {\n"
      + "    __typename\n"
      + "    ...FeedingData\n"
      + "  }\n"
      + "}";

  public static final String QUERY_DOCUMENT = "subscription OnDeleteFeeding($profileId: String!) {\n"
      + "  onDeleteNorleRaFeeding(profileId: $profileId) {\n"
      + "    __typename\n"
      + "    ...FeedingData\n"
      + "  }\n"
      + "}\n"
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
   * One shared instance that name() returns for every subscription object; the string matches the
   * operation name written in the document text.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "OnDeleteFeeding";
    }
  };

  private final OnDeleteFeedingSubscription.Variables variables;

  /**
   * profileId is checked here, so a null fails at construction rather than later when the
   * variables are written into a request.
   */
  public OnDeleteFeedingSubscription(@Nonnull String profileId) {
    Utils.checkNotNull(profileId, "profileId == null");
    variables = new OnDeleteFeedingSubscription.Variables(profileId);
  }

  @Override
  public String operationId() {
    // Constant identifier for this operation, returned unchanged on every call.
    return "349ea5e905f9d592b1b07e7f89feb0bd1ff63c3b79ac3bc5f225e8d0924834ea";
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public OnDeleteFeedingSubscription.Data wrapData(OnDeleteFeedingSubscription.Data data) {
    return data;
  }

  @Override
  public OnDeleteFeedingSubscription.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<OnDeleteFeedingSubscription.Data> responseFieldMapper() {
    // Returns a new mapper on each call; each mapper builds its own nested mapper instances once
    // and reuses them.
    return new OnDeleteFeedingSubscription.Data.Mapper();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * profileId stays null until profileId(...) is called, so build() without it throws from
   * checkNotNull instead of creating a subscription with no variable.
   */
  public static final class Builder {
    @Nonnull
    private String profileId;

    public Builder profileId(@Nonnull String profileId) {
      this.profileId = profileId;
      return this;
    }

    public OnDeleteFeedingSubscription build() {
      Utils.checkNotNull(profileId, "profileId == null");
      return new OnDeleteFeedingSubscription(profileId);
    }
  }

  /**
   * profileId is held twice, in the field that marshaller() writes and in valueMap that valueMap()
   * exposes; both are set once in the constructor, so they cannot drift apart.
   */
  public static final class Variables extends Operation.Variables {
    @Nonnull
    private final String profileId;

    /**
     * Holds the single key "profileId"; LinkedHashMap keeps insertion order, and transient leaves
     * it out of Java serialization.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<String, Object>();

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
      // Callers get a read-only view, so they cannot change the variables this object sends.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // Written as a GraphQL String under the same name that the document declares as
          // $profileId: String!.
          writer.writeString("profileId", profileId);
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * The root field takes argument profileId, bound to the operation variable profileId (kind
     * "Variable"), and the true flag marks the field optional, which is why the Data field may be
     * null.
     */
    public static final ResponseField[] dataFields = {
        ResponseField.forObject("onDeleteNorleRaFeeding", "onDeleteNorleRaFeeding", new UnmodifiableMapBuilder<String, Object>(1)
            .put("profileId", new UnmodifiableMapBuilder<String, Object>(2)
              .put("kind", "Variable")
              .put("variableName", "profileId")
            .build())
          .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * Null when the server sends null for the root field.
     */
    @Nullable
    public final OnDeleteFeedingSubscription.OnDeleteNorleRaFeeding onDeleteNorleRaFeeding;

    @SuppressWarnings("NullableProblems")
    public Data(@Nullable OnDeleteFeedingSubscription.OnDeleteNorleRaFeeding onDeleteNorleRaFeeding) {
      this.onDeleteNorleRaFeeding = onDeleteNorleRaFeeding;
    }

    @Nullable
    public OnDeleteFeedingSubscription.OnDeleteNorleRaFeeding onDeleteNorleRaFeeding() {
      return this.onDeleteNorleRaFeeding;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // A null root field is written as null with no nested marshaller, matching the nullable
          // read in Mapper.
          writer.writeObject(dataFields[0], onDeleteNorleRaFeeding != null ? onDeleteNorleRaFeeding.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      // Built once and then reused; the fields are final, so a race between threads only rebuilds
      // the same string, and volatile makes the cached value visible to other threads.
      if ($toString == null) {
        $toString = "Data{"
          + "onDeleteNorleRaFeeding=" + onDeleteNorleRaFeeding
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof OnDeleteFeedingSubscription.Data) {
        OnDeleteFeedingSubscription.Data that = (OnDeleteFeedingSubscription.Data) o;
        // Null-safe comparison, so two Data objects whose root field is null are equal.
        return ((this.onDeleteNorleRaFeeding == null) ? (that.onDeleteNorleRaFeeding == null) : this.onDeleteNorleRaFeeding.equals(that.onDeleteNorleRaFeeding));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // A separate flag records that the hash is cached, because any int, 0 included, is a valid
      // hash. Example: with a null field, h = 1 * 1000003 ^ 0 = 1000003.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (onDeleteNorleRaFeeding == null) ? 0 : onDeleteNorleRaFeeding.hashCode();
        // The hash is stored before the flag is set; since both are volatile, a thread that sees
        // the flag as true also sees the stored hash.
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public static final class Mapper implements ResponseFieldMapper<OnDeleteFeedingSubscription.Data> {
      /**
       * Created once per Data.Mapper and reused for every response it maps.
       */
      public final OnDeleteFeedingSubscription.OnDeleteNorleRaFeeding.Mapper onDeleteNorleRaFeedingFieldMapper = new OnDeleteFeedingSubscription.OnDeleteNorleRaFeeding.Mapper();

      @Override
      public OnDeleteFeedingSubscription.Data map(ResponseReader reader) {
        // The anonymous reader passes the nested ResponseReader for this object to the field
        // mapper, so the object's own fields are read from it.
        final OnDeleteFeedingSubscription.OnDeleteNorleRaFeeding onDeleteNorleRaFeeding = reader.readObject(dataFields[0], new ResponseReader.ObjectReader<OnDeleteFeedingSubscription.OnDeleteNorleRaFeeding>() {
          @Override
          public OnDeleteFeedingSubscription.OnDeleteNorleRaFeeding read(ResponseReader reader) {
            return onDeleteNorleRaFeedingFieldMapper.map(reader);
          }
        });
        return new OnDeleteFeedingSubscription.Data(onDeleteNorleRaFeeding);
      }
    }
  }

  public static class OnDeleteNorleRaFeeding {
    /**
     * Entry 0 reads __typename as a required string. Entry 1 uses the same __typename key as a
     * fragment condition limited to NorleRaFeeding, and Mapper passes it to readConditional.
     */
    public static final ResponseField[] feedingFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forFragment("__typename", "__typename", Arrays.asList("NorleRaFeeding"))
    };

    @Nonnull
    public final String typename;

    @Nonnull
    private final OnDeleteFeedingSubscription.OnDeleteNorleRaFeeding.Fragments fragments;

    @SuppressWarnings("NullableProblems")
    public OnDeleteNorleRaFeeding(@Nonnull String typename,
        @Nonnull OnDeleteFeedingSubscription.OnDeleteNorleRaFeeding.Fragments fragments) {
      // Both values are required; a response that lacks __typename or fragment data throws here
      // instead of producing a partial object.
      this.typename = Utils.checkNotNull(typename, "__typename == null");
      this.fragments = Utils.checkNotNull(fragments, "fragments == null");
    }

    @Nonnull
    public String __typename() {
      return this.typename;
    }

    @Nonnull
    public OnDeleteFeedingSubscription.OnDeleteNorleRaFeeding.Fragments fragments() {
      return this.fragments;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString(feedingFields[0], typename);
          // The fragment's fields go into the same writer right after __typename, so they come out
          // as siblings of __typename and not as a nested object.
          fragments.marshaller().marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "OnDeleteNorleRaFeeding{"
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
      if (o instanceof OnDeleteFeedingSubscription.OnDeleteNorleRaFeeding) {
        OnDeleteFeedingSubscription.OnDeleteNorleRaFeeding that = (OnDeleteFeedingSubscription.OnDeleteNorleRaFeeding) o;
        // No null checks are needed because the constructor rejects null typename and fragments.
        return this.typename.equals(that.typename)
         && this.fragments.equals(that.fragments);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        // Each field is mixed by multiplying by 1000003 and then XOR-ing in its hash; int overflow
        // simply wraps. Example: h = 1 becomes 1000003, then 1000003 ^ typename.hashCode(), and
        // that result is multiplied again before fragments.hashCode() is mixed in.
        h ^= typename.hashCode();
        h *= 1000003;
        h ^= fragments.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * Groups the fragment spreads selected on this object; FeedingData is the only one, so
     * equality and hashing depend only on it.
     */
    public static class Fragments {
      @Nonnull
      public final FeedingData feedingData;

      @SuppressWarnings("NullableProblems")
      public Fragments(@Nonnull FeedingData feedingData) {
        this.feedingData = Utils.checkNotNull(feedingData, "feedingData == null");
      }

      @Nonnull
      public FeedingData feedingData() {
        return this.feedingData;
      }

      public ResponseFieldMarshaller marshaller() {
        return new ResponseFieldMarshaller() {
          @Override
          public void marshal(ResponseWriter writer) {
            final FeedingData $feedingData = feedingData;
            if ($feedingData != null) {
              $feedingData.marshaller().marshal(writer);
            }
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
        if (o instanceof OnDeleteFeedingSubscription.OnDeleteNorleRaFeeding.Fragments) {
          OnDeleteFeedingSubscription.OnDeleteNorleRaFeeding.Fragments that = (OnDeleteFeedingSubscription.OnDeleteNorleRaFeeding.Fragments) o;
          // The constructor guarantees feedingData is non-null, so equals can call it directly.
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

      private volatile String $toString;

      private volatile int $hashCode;

      private volatile boolean $hashCodeMemoized;

      public static final class Mapper implements FragmentResponseFieldMapper<OnDeleteFeedingSubscription.OnDeleteNorleRaFeeding.Fragments> {
        /**
         * One FeedingData mapper per Fragments.Mapper, reused for every object that mapper reads.
         */
        public final FeedingData.Mapper feedingDataFieldMapper = new FeedingData.Mapper();

        @Override
        @Nonnull
        public OnDeleteFeedingSubscription.OnDeleteNorleRaFeeding.Fragments map(ResponseReader reader,
            @Nonnull String conditionalType) {
          FeedingData feedingData = null;
          // Only a NorleRaFeeding (or other type in FeedingData.POSSIBLE_TYPES) fills the
          // fragment; any other conditional type leaves feedingData null and the checkNotNull
          // below throws, so an unexpected __typename fails the whole parse instead of yielding an
          // empty Fragments.
          if (FeedingData.POSSIBLE_TYPES.contains(conditionalType)) {
            feedingData = feedingDataFieldMapper.map(reader);
          }
          return new OnDeleteFeedingSubscription.OnDeleteNorleRaFeeding.Fragments(Utils.checkNotNull(feedingData, "feedingData == null"));
        }
      }
    }

    public static final class Mapper implements ResponseFieldMapper<OnDeleteFeedingSubscription.OnDeleteNorleRaFeeding> {
      public final OnDeleteFeedingSubscription.OnDeleteNorleRaFeeding.Fragments.Mapper fragmentsFieldMapper = new OnDeleteFeedingSubscription.OnDeleteNorleRaFeeding.Fragments.Mapper();

      @Override
      public OnDeleteFeedingSubscription.OnDeleteNorleRaFeeding map(ResponseReader reader) {
        // __typename is read first as a plain string. The conditional field is keyed on
        // __typename, so the reader gives the object's type name to the callback as
        // conditionalType.
        final String typename = reader.readString(feedingFields[0]);
        final OnDeleteFeedingSubscription.OnDeleteNorleRaFeeding.Fragments fragments = reader.readConditional(feedingFields[1], new ResponseReader.ConditionalTypeReader<OnDeleteFeedingSubscription.OnDeleteNorleRaFeeding.Fragments>() {
          @Override
          public OnDeleteFeedingSubscription.OnDeleteNorleRaFeeding.Fragments read(String conditionalType,
              ResponseReader reader) {
            // The callback receives the type name and the same object's reader, so the FeedingData
            // fields are read from the current object and not from a child.
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        // With typename and fragments read, the object is built; the constructor's null checks
        // stop a payload with a missing __typename or an unmatched type.
        return new OnDeleteFeedingSubscription.OnDeleteNorleRaFeeding(typename, fragments);
      }
    }
  }
}
