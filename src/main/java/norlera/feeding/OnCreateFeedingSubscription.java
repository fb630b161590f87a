/*
 * Builds a GraphQL subscription for the feeding records created for a given profile id, and maps
 * each event payload into Java value objects. The operation carries one required variable,
 * profileId, set through the constructor or Builder and exposed by Variables as a map and as a
 * marshaller. For every payload, Data.Mapper reads the nullable onCreateNorleRaFeeding object,
 * OnCreateNorleRaFeeding.Mapper reads its __typename first, and Fragments.Mapper uses that type
 * name to parse the FeedingData fragment. The marshaller methods rebuild the same field layout for
 * writing, and the value classes memoize toString and hashCode in volatile fields.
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

/**
 * Subscription to the feeding records created for one owner.
 */
public final class OnCreateFeedingSubscription implements Subscription<OnCreateFeedingSubscription.Data, OnCreateFeedingSubscription.Data, OnCreateFeedingSubscription.Variables> {
  /**
   * $profileId is the only variable and is declared non-null. Its name must match the key in
   * Variables and the variableName in Data.$responseFields.
   */
  public static final String OPERATION_DEFINITION = "subscription OnCreateFeeding($profileId: String!) {\n"
      + "  onCreateNorleRaFeeding(profileId: $profileId) {\n"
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
   * The returned name has to stay equal to the operation name written in OPERATION_DEFINITION.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "OnCreateFeeding";
    }
  };

  private final OnCreateFeedingSubscription.Variables variables;

  /**
   * A null profileId fails before Variables is created, so every instance carries a non-null id.
   */
  public OnCreateFeedingSubscription(@Nonnull String profileId) {
    Utils.checkNotNull(profileId, "profileId == null");
    variables = new OnCreateFeedingSubscription.Variables(profileId);
  }

  @Override
  public String operationId() {
    // SHA-256 of QUERY_DOCUMENT; it has to be recomputed whenever the document changes.
    return "0f461b78dd97b604742b1e86c9da8a4cb6a35fab12894d66ffdae978d792bfb7";
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  /**
   * Data is both the raw and the wrapped type, so no conversion takes place.
   */
  @Override
  public OnCreateFeedingSubscription.Data wrapData(OnCreateFeedingSubscription.Data data) {
    return data;
  }

  @Override
  public OnCreateFeedingSubscription.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<OnCreateFeedingSubscription.Data> responseFieldMapper() {
    // Each call returns a fresh mapper, whose only state is its nested mappers.
    return new OnCreateFeedingSubscription.Data.Mapper();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * profileId starts out null, so calling build() without profileId(...) fails the null check
   * instead of creating a subscription.
   */
  public static final class Builder {
    private @Nonnull String profileId;

    Builder() {
    }

    public Builder profileId(@Nonnull String profileId) {
      this.profileId = profileId;
      return this;
    }

    public OnCreateFeedingSubscription build() {
      Utils.checkNotNull(profileId, "profileId == null");
      return new OnCreateFeedingSubscription(profileId);
    }
  }

  /**
   * Holds the single request value and hands it out under the name "profileId" in both the map and
   * the marshaller.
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
      // The map holds one entry, so valueMap has exactly one key.
      this.valueMap.put("profileId", profileId);
    }

    public @Nonnull String profileId() {
      return profileId;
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
          // writeString matches the String! type of the variable; the key must equal the declared
          // variable name.
          writer.writeString("profileId", profileId);
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * A single object field whose one argument points at the profileId variable. The true flag
     * marks the field optional, so an event carrying null is accepted.
     */
    public static final ResponseField[] $responseFields = {
      ResponseField.forObject("onCreateNorleRaFeeding", "onCreateNorleRaFeeding", new UnmodifiableMapBuilder<String, Object>(1)
        .put("profileId", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "profileId")
        .build())
      .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    public final @Nullable OnCreateNorleRaFeeding onCreateNorleRaFeeding;

    /**
     * Lazily filled caches; a race can compute a value twice, but the result is the same because
     * the inputs are final.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable OnCreateNorleRaFeeding onCreateNorleRaFeeding) {
      this.onCreateNorleRaFeeding = onCreateNorleRaFeeding;
    }

    public @Nullable OnCreateNorleRaFeeding onCreateNorleRaFeeding() {
      return this.onCreateNorleRaFeeding;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // When the event carried no object, a null marshaller makes the writer emit null for
          // this field.
          writer.writeObject($responseFields[0], onCreateNorleRaFeeding != null ? onCreateNorleRaFeeding.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "onCreateNorleRaFeeding=" + onCreateNorleRaFeeding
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
        return ((this.onCreateNorleRaFeeding == null) ? (that.onCreateNorleRaFeeding == null) : this.onCreateNorleRaFeeding.equals(that.onCreateNorleRaFeeding));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Worked example: with a null object, h = 1 * 1000003, and XOR with 0 leaves 1000003.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (onCreateNorleRaFeeding == null) ? 0 : onCreateNorleRaFeeding.hashCode();
        // The hash is stored before the volatile flag, so any thread that reads the flag as true
        // also reads the stored hash.
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      public final OnCreateNorleRaFeeding.Mapper onCreateNorleRaFeedingFieldMapper = new OnCreateNorleRaFeeding.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // The nested mapper runs only when the payload holds the object; otherwise Data is built
        // with null.
        final OnCreateNorleRaFeeding onCreateNorleRaFeeding = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<OnCreateNorleRaFeeding>() {
          @Override
          public OnCreateNorleRaFeeding read(ResponseReader reader) {
            return onCreateNorleRaFeedingFieldMapper.map(reader);
          }
        });
        return new Data(onCreateNorleRaFeeding);
      }
    }
  }

  public static class OnCreateNorleRaFeeding {
    /**
     * Two entries share the name __typename. One reads the string value; the other uses it as the
     * key for the conditional fragment read limited to "NorleRaFeeding".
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

    public OnCreateNorleRaFeeding(@Nonnull String __typename, @Nonnull Fragments fragments) {
      // Because checkNotNull returns its argument, each field is checked and assigned in one
      // expression, and a null aborts construction.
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
          // After __typename, the fragment writes its own fields into the same writer, without a
          // nested key.
          writer.writeString($responseFields[0], __typename);
          fragments.marshaller().marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "OnCreateNorleRaFeeding{"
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
      if (o instanceof OnCreateNorleRaFeeding) {
        OnCreateNorleRaFeeding that = (OnCreateNorleRaFeeding) o;
        // Both fields are non-null by construction, so equals is called on them directly.
        return this.__typename.equals(that.__typename)
         && this.fragments.equals(that.fragments);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Worked form: ((1 * 1000003) ^ typenameHash) * 1000003 ^ fragmentsHash, so swapping the
        // field order would change the result.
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
     * Carries the FeedingData view of the created record; the constructor does not allow it to be
     * absent.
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
          // An unexpected conditionalType leaves feedingData null, so this check throws instead of
          // producing a Fragments without data.
          return new Fragments(Utils.checkNotNull(feedingData, "feedingData == null"));
        }
      }
    }

    public static final class Mapper implements ResponseFieldMapper<OnCreateNorleRaFeeding> {
      public final Fragments.Mapper fragmentsFieldMapper = new Fragments.Mapper();

      @Override
      public OnCreateNorleRaFeeding map(ResponseReader reader) {
        // __typename is read first: the fragment's type condition is checked against it.
        final String __typename = reader.readString($responseFields[0]);
        // The typename read just before is passed in as conditionalType, and Fragments.Mapper
        // matches it against FeedingData's accepted types.
        final Fragments fragments = reader.readConditional($responseFields[1], new ResponseReader.ConditionalTypeReader<Fragments>() {
          @Override
          public Fragments read(String conditionalType, ResponseReader reader) {
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        return new OnCreateNorleRaFeeding(__typename, fragments);
      }
    }
  }
}
