/*
 * Builds the GraphQL subscription that reports sleep records changed for one profileId, and turns
 * each pushed payload into typed objects. The constructor or Builder places profileId in
 * Variables, whose valueMap and marshaller supply it under the name the operation text declares. A
 * payload is decoded by Data.Mapper, which reads the nullable root object, and then by
 * OnUpdateNorleRaSleepData.Mapper. That mapper reads __typename and passes the type condition to
 * Fragments.Mapper for the SleepData fragment. The marshallers write the same tree back out, and
 * each value class caches its toString and hashCode once computed.
 */
package norlera.sleepdata;

import norlera.sleepdata.fragment.SleepData;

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
 * Subscription to the sleep records updated for one owner.
 */
public final class OnUpdateSleepSubscription implements Subscription<OnUpdateSleepSubscription.Data, OnUpdateSleepSubscription.Data, OnUpdateSleepSubscription.Variables> {
  /**
   * Declares $profileId as a required String and selects __typename plus the SleepData spread; the
   * variable name has to match the key written by Variables and the argument map in
   * Data.$responseFields, or the field argument is left unbound.
   */
  public static final String OPERATION_DEFINITION = "subscription OnUpdateSleep($profileId: String!) {\n"
      + "  onUpdateNorleRaSleepData(profileId: $profileId) {\n"
      + "    __typename\n"
      + "    ...SleepData\n"
      + "  }\n"
      + "}";

  /**
   * The fragment definition is appended after the operation, so the document sent carries both.
   */
  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION + "\n"
      + "fragment SleepData on NorleRaSleepData {\n"
      + "  __typename\n"
      + "  profileId\n"
      + "  sleepDate\n"
      + "  sleepMetaData\n"
      + "  avgBreathRate\n"
      + "  avgHeartRate\n"
      + "  sleepData\n"
      + "}";

  /**
   * A single shared instance returned by name(); its text equals the operation name in
   * OPERATION_DEFINITION.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "OnUpdateSleep";
    }
  };

  private final OnUpdateSleepSubscription.Variables variables;

  /**
   * The check sits here because the Variables constructor stores its argument unchecked.
   */
  public OnUpdateSleepSubscription(@Nonnull String profileId) {
    Utils.checkNotNull(profileId, "profileId == null");
    variables = new OnUpdateSleepSubscription.Variables(profileId);
  }

  @Override
  public String operationId() {
    // SHA-256 of QUERY_DOCUMENT; it has to be recomputed whenever the document changes.
    return "7a3bf1cdaf83e70a0c3a747c9416c5ec6c5e6066c214a15782d48ea30e9d45ec";
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  /**
   * Identity mapping, since Data is both the raw response type and the wrapped type.
   */
  @Override
  public OnUpdateSleepSubscription.Data wrapData(OnUpdateSleepSubscription.Data data) {
    return data;
  }

  @Override
  public OnUpdateSleepSubscription.Variables variables() {
    return variables;
  }

  /**
   * Each call builds a new mapper; mappers hold only their nested mapper fields and no
   * per-response state.
   */
  @Override
  public ResponseFieldMapper<OnUpdateSleepSubscription.Data> responseFieldMapper() {
    return new OnUpdateSleepSubscription.Data.Mapper();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Gathers profileId before construction; the field starts null despite its annotation, and the
   * setter does not reject null.
   */
  public static final class Builder {
    private @Nonnull String profileId;

    Builder() {
    }

    public Builder profileId(@Nonnull String profileId) {
      this.profileId = profileId;
      return this;
    }

    /**
     * Throws from checkNotNull when profileId() was never called or received null, so no
     * subscription is built without its variable.
     */
    public OnUpdateSleepSubscription build() {
      Utils.checkNotNull(profileId, "profileId == null");
      return new OnUpdateSleepSubscription(profileId);
    }
  }

  public static final class Variables extends Operation.Variables {
    private final @Nonnull String profileId;

    /**
     * Insertion-ordered, so valueMap lists the variables in declaration order; only defined
     * optional variables are in it.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(@Nonnull String profileId) {
      this.profileId = profileId;
      // The key must equal the variable name in OPERATION_DEFINITION so the value binds to
      // $profileId.
      this.valueMap.put("profileId", profileId);
    }

    public @Nonnull String profileId() {
      return profileId;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Read-only view, so callers cannot change the backing map.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      // Emits the same value valueMap holds, as a string input field under the same name.
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          writer.writeString("profileId", profileId);
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * One entry for the root field: the argument map ties field argument profileId to the variable
     * of that name, and the true flag makes the field optional so the payload may be null;
     * marshaller and Mapper both use index 0.
     */
    public static final ResponseField[] $responseFields = {
      ResponseField.forObject("onUpdateNorleRaSleepData", "onUpdateNorleRaSleepData", new UnmodifiableMapBuilder<String, Object>(1)
        .put("profileId", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "profileId")
        .build())
      .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    public final @Nullable OnUpdateNorleRaSleepData onUpdateNorleRaSleepData;

    /**
     * Lazy caches marked volatile so one thread's write is visible to others; concurrent first
     * calls merely compute the same value twice.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable OnUpdateNorleRaSleepData onUpdateNorleRaSleepData) {
      this.onUpdateNorleRaSleepData = onUpdateNorleRaSleepData;
    }

    public @Nullable OnUpdateNorleRaSleepData onUpdateNorleRaSleepData() {
      return this.onUpdateNorleRaSleepData;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Writes a null object for a missing payload instead of calling marshaller() on null.
          writer.writeObject($responseFields[0], onUpdateNorleRaSleepData != null ? onUpdateNorleRaSleepData.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      // Computed on first use and kept; valid because the only field is final.
      if ($toString == null) {
        $toString = "Data{"
          + "onUpdateNorleRaSleepData=" + onUpdateNorleRaSleepData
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
        // Null-safe comparison: Data objects with null payloads are equal, and null never equals a
        // present payload.
        return ((this.onUpdateNorleRaSleepData == null) ? (that.onUpdateNorleRaSleepData == null) : this.onUpdateNorleRaSleepData.equals(that.onUpdateNorleRaSleepData));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Worked case with a null payload: h = 1 * 1000003 = 1000003, then 1000003 ^ 0 = 1000003.
        int h = 1;
        h *= 1000003;
        h ^= (onUpdateNorleRaSleepData == null) ? 0 : onUpdateNorleRaSleepData.hashCode();
        // Storing the value before raising the flag means a thread that reads $hashCodeMemoized as
        // true also reads the complete $hashCode.
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      public final OnUpdateNorleRaSleepData.Mapper onUpdateNorleRaSleepDataFieldMapper = new OnUpdateNorleRaSleepData.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // Reads field 0 and hands the nested object to the reused OnUpdateNorleRaSleepData mapper;
        // Data accepts a null result because the field is optional.
        final OnUpdateNorleRaSleepData onUpdateNorleRaSleepData = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<OnUpdateNorleRaSleepData>() {
          @Override
          public OnUpdateNorleRaSleepData read(ResponseReader reader) {
            return onUpdateNorleRaSleepDataFieldMapper.map(reader);
          }
        });
        return new Data(onUpdateNorleRaSleepData);
      }
    }
  }

  /**
   * The updated record as returned: its __typename plus the SleepData fragment read from the same
   * JSON object.
   */
  public static class OnUpdateNorleRaSleepData {
    /**
     * Index 0 reads __typename as a required string; index 1 is the fragment pseudo-field, also
     * keyed on __typename, with NorleRaSleepData as its only type condition.
     */
    public static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forFragment("__typename", "__typename", Arrays.asList("NorleRaSleepData"))
    };

    public final @Nonnull String __typename;

    private final @Nonnull Fragments fragments;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public OnUpdateNorleRaSleepData(@Nonnull String __typename, @Nonnull Fragments fragments) {
      // Null is rejected for both, which lets equals, hashCode and the marshaller use the fields
      // without checks.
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
          // __typename goes out first, then the fragment writes its own fields into this writer,
          // keeping them flat in one object the way Mapper reads them.
          writer.writeString($responseFields[0], __typename);
          fragments.marshaller().marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "OnUpdateNorleRaSleepData{"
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
      if (o instanceof OnUpdateNorleRaSleepData) {
        OnUpdateNorleRaSleepData that = (OnUpdateNorleRaSleepData) o;
        // Both fields are guaranteed non-null by the constructor, so direct equals calls are
        // enough.
        return this.__typename.equals(that.__typename)
         && this.fragments.equals(that.fragments);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Produces ((1 * 1000003) ^ typenameHash) * 1000003 ^ fragmentsHash, with int
        // multiplication wrapping on overflow.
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
      public final @Nonnull SleepData sleepData;

      private volatile String $toString;

      private volatile int $hashCode;

      private volatile boolean $hashCodeMemoized;

      public Fragments(@Nonnull SleepData sleepData) {
        this.sleepData = Utils.checkNotNull(sleepData, "sleepData == null");
      }

      public @Nonnull SleepData sleepData() {
        return this.sleepData;
      }

      public ResponseFieldMarshaller marshaller() {
        return new ResponseFieldMarshaller() {
          @Override
          public void marshal(ResponseWriter writer) {
            // SleepData writes straight into the enclosing object's writer; no nested object is
            // opened.
            sleepData.marshaller().marshal(writer);
          }
        };
      }

      @Override
      public String toString() {
        if ($toString == null) {
          $toString = "Fragments{"
            + "sleepData=" + sleepData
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
          return this.sleepData.equals(that.sleepData);
        }
        return false;
      }

      @Override
      public int hashCode() {
        if (!$hashCodeMemoized) {
          int h = 1;
          h *= 1000003;
          h ^= sleepData.hashCode();
          $hashCode = h;
          $hashCodeMemoized = true;
        }
        return $hashCode;
      }

      public static final class Mapper implements FragmentResponseFieldMapper<Fragments> {
        public final SleepData.Mapper sleepDataFieldMapper = new SleepData.Mapper();

        @Override
        public @Nonnull Fragments map(ResponseReader reader, @Nonnull String conditionalType) {
          // Left null when the type falls outside the fragment's condition.
          SleepData sleepData = null;
          // The fragment is read only when the returned type is one SleepData accepts.
          if (SleepData.POSSIBLE_TYPES.contains(conditionalType)) {
            sleepData = sleepDataFieldMapper.map(reader);
          }
          // If the type did not match, sleepData is still null and checkNotNull throws, so an
          // object of another type fails mapping rather than producing empty Fragments.
          return new Fragments(Utils.checkNotNull(sleepData, "sleepData == null"));
        }
      }
    }

    public static final class Mapper implements ResponseFieldMapper<OnUpdateNorleRaSleepData> {
      public final Fragments.Mapper fragmentsFieldMapper = new Fragments.Mapper();

      @Override
      public OnUpdateNorleRaSleepData map(ResponseReader reader) {
        // __typename is read first: the fragment's type condition is checked against it.
        final String __typename = reader.readString($responseFields[0]);
        // Hands the type condition and the same reader to Fragments.Mapper, so the fragment's
        // fields come from this object rather than a nested one.
        final Fragments fragments = reader.readConditional($responseFields[1], new ResponseReader.ConditionalTypeReader<Fragments>() {
          @Override
          public Fragments read(String conditionalType, ResponseReader reader) {
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        // The constructor rejects a null __typename or Fragments, so a response missing either
        // fails at this point.
        return new OnUpdateNorleRaSleepData(__typename, fragments);
      }
    }
  }
}
