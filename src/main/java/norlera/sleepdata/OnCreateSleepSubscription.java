/*
 * Subscribes to the onCreateNorleRaSleepData field for one profileId and turns each response the
 * client receives into immutable Java objects. The outer class gives the Apollo client the query
 * text, operation name and variables. Variables writes the profileId argument. Data.Mapper reads
 * the root field and hands it to OnCreateNorleRaSleepData.Mapper, which reads __typename and
 * passes that type name to Fragments.Mapper to fill the SleepData fragment. Marshallers walk the
 * same chain back to a ResponseWriter, and each value class caches its toString and hash code in
 * volatile fields.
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

public final class OnCreateSleepSubscription implements Subscription<OnCreateSleepSubscription.Data, OnCreateSleepSubscription.Data, OnCreateSleepSubscription.Variables> {
  /**
   * Holds only the subscription body. QUERY_DOCUMENT below also carries the SleepData fragment
   * definition that the spread refers to, and it is the text that queryDocument() sends.
   */
  public static final String OPERATION_DEFINITION = "subscription OnCreateSleep($profileId: String!) {\n"
      + "  onCreateNorleRaSleepData(profileId: $profileId) {\n"
      + "    __typename\n"
      + "    ...SleepData\n"
      + "  }\n"
      + "}";
  public static final String QUERY_DOCUMENT = "subscription OnCreateSleep($profileId: String!) {\n"
      + "  onCreateNorleRaSleepData(profileId: $profileId) {\n"
      + "    __typename\n"
      + "    ...SleepData\n"
      + "  }\n"
      + "}\n"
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
   * A single shared instance, because the name never varies with the variables.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    public String name() {
      return "OnCreateSleep";
    }
  };
  private final OnCreateSleepSubscription.Variables variables;
  /**
   * Null is rejected here because the Variables constructor stores profileId without checking it.
   */
  public OnCreateSleepSubscription(@Nonnull String profileId) {
    Utils.checkNotNull(profileId, "profileId == null");
    this.variables = new OnCreateSleepSubscription.Variables(profileId);
  }
  public static Builder builder() {
    return new Builder();
  }
  @Override
  public String operationId() {
    // Returns the same fixed identifier string for every instance, whatever profileId was passed.
    return "84d0d8437efe75f8fe0e469250c05c9070462a390c1ee18c0fd7465286d4b0e1";
  }
  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }
  @Override
  public OnCreateSleepSubscription.Data wrapData(OnCreateSleepSubscription.Data data) {
    return data;
  }
  @Override
  public OnCreateSleepSubscription.Variables variables() {
    return variables;
  }
  @Override
  public ResponseFieldMapper<OnCreateSleepSubscription.Data> responseFieldMapper() {
    // Each call builds a new mapper tree, because every mapper creates its child mappers as
    // fields.
    return new Data.Mapper();
  }
  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }
  public static final class Variables extends Operation.Variables {
    @Nonnull
    private final String profileId;
    /**
     * Insertion-ordered and transient. valueMap() hands out only a read-only view of it, so
     * callers cannot change the variables after construction.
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
      return Collections.unmodifiableMap(valueMap);
    }
    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        public void marshal(InputFieldWriter writer) throws IOException {
          // Writes the same key and value that the constructor put into valueMap. Any argument
          // added later must be added to both.
          writer.writeString("profileId", profileId);
        }
      };
    }
  }
  public static class Data implements Operation.Data {
    /**
     * The single root field takes its profileId argument from the operation variable of the same
     * name. The true flag marks the field as optional, which matches the nullable field below.
     */
    public static final ResponseField[] $fields = {
      ResponseField.forObject("onCreateNorleRaSleepData", "onCreateNorleRaSleepData", new UnmodifiableMapBuilder<String, Object>(1)
        .put("profileId", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "profileId")
        .build())
       .build(), true, Collections.<ResponseField.Condition>emptyList())
    };
    @Nullable
    public final OnCreateNorleRaSleepData onCreateNorleRaSleepData;
    /**
     * The three cache fields are volatile so other threads see the cached values. If two threads
     * compute at the same time, both get the same result, because every input is final.
     */
    private volatile String $toString;
    private volatile int $hashCode;
    private volatile boolean $hashCodeMemoized;
    /**
     * Null is allowed here, unlike in the nested classes, because the root field is optional.
     */
    public Data(@Nullable OnCreateNorleRaSleepData onCreateNorleRaSleepData) {
      this.onCreateNorleRaSleepData = onCreateNorleRaSleepData;
    }
    @Nullable
    public OnCreateNorleRaSleepData onCreateNorleRaSleepData() {
      return this.onCreateNorleRaSleepData;
    }
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // A missing nested object is written as null, and no child marshaller is created for it.
          writer.writeObject($fields[0], onCreateNorleRaSleepData != null ? onCreateNorleRaSleepData.marshaller() : null);
        }
      };
    }
    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "onCreateNorleRaSleepData=" + onCreateNorleRaSleepData
          + "}";
      }
      return $toString;
    }
    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof OnCreateSleepSubscription.Data) {
        OnCreateSleepSubscription.Data that = (OnCreateSleepSubscription.Data) o;
        return ((this.onCreateNorleRaSleepData == null) ? (that.onCreateNorleRaSleepData == null) : this.onCreateNorleRaSleepData.equals(that.onCreateNorleRaSleepData));
      }
      return false;
    }
    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // With a null field the hash is 1 * 1000003 ^ 0 = 1000003. The hash is stored before the
        // memo flag is set, so a thread that sees the flag also sees the hash.
        int h = 1;
        h *= 1000003;
        h ^= (onCreateNorleRaSleepData == null) ? 0 : onCreateNorleRaSleepData.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }
    public static final class Mapper implements ResponseFieldMapper<OnCreateSleepSubscription.Data> {
      public final OnCreateNorleRaSleepData.Mapper onCreateNorleRaSleepDataFieldMapper = new OnCreateNorleRaSleepData.Mapper();
      @Override
      public OnCreateSleepSubscription.Data map(ResponseReader reader) {
        // The callback runs the nested mapper on the reader that readObject passes in for the
        // object's own fields.
        final OnCreateNorleRaSleepData onCreateNorleRaSleepData = reader.readObject($fields[0], new ResponseReader.ObjectReader<OnCreateNorleRaSleepData>() {
          @Override
          public OnCreateNorleRaSleepData read(ResponseReader reader) {
            return onCreateNorleRaSleepDataFieldMapper.map(reader);
          }
        });
        return new OnCreateSleepSubscription.Data(onCreateNorleRaSleepData);
      }
    }
  }
  public static class OnCreateNorleRaSleepData {
    /**
     * Both entries are named __typename. The first reads the type name as a required string. The
     * second marks the fragment spread and lists NorleRaSleepData as the type it applies to.
     */
    public static final ResponseField[] $fields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forFragment("__typename", "__typename", Arrays.asList("NorleRaSleepData"))
    };
    @Nonnull
    public final String typename;
    @Nonnull
    private final OnCreateNorleRaSleepData.Fragments fragments;
    private volatile String $toString;
    private volatile int $hashCode;
    private volatile boolean $hashCodeMemoized;
    public OnCreateNorleRaSleepData(@Nonnull String typename, @Nonnull OnCreateNorleRaSleepData.Fragments fragments) {
      // A response that lacks __typename, or has no matching fragment, fails here rather than
      // producing a partly empty object.
      this.typename = Utils.checkNotNull(typename, "__typename == null");
      this.fragments = Utils.checkNotNull(fragments, "fragments == null");
    }
    @Nonnull
    public String __typename() {
      return this.typename;
    }
    @Nonnull
    public OnCreateNorleRaSleepData.Fragments fragments() {
      return this.fragments;
    }
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($fields[0], typename);
          // The fragment writes its fields to the same writer, so they land flat beside __typename
          // rather than under a nested key.
          final OnCreateNorleRaSleepData.Fragments $fragments = fragments;
          $fragments.marshaller().marshal(writer);
        }
      };
    }
    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "OnCreateNorleRaSleepData{"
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
      if (o instanceof OnCreateNorleRaSleepData) {
        OnCreateNorleRaSleepData that = (OnCreateNorleRaSleepData) o;
        // No null checks are needed because the constructor guarantees both fields are non-null.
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
        // Each field is folded in with multiply-then-XOR. For example, with typename hash t and
        // fragments hash f, the result is ((1000003 ^ t) * 1000003) ^ f.
        h ^= typename.hashCode();
        h *= 1000003;
        h ^= fragments.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }
    public static final class Mapper implements ResponseFieldMapper<OnCreateNorleRaSleepData> {
      public final OnCreateNorleRaSleepData.Fragments.Mapper fragmentsFieldMapper = new OnCreateNorleRaSleepData.Fragments.Mapper();
      @Override
      public OnCreateNorleRaSleepData map(ResponseReader reader) {
        final String typename = reader.readString($fields[0]);
        // readConditional passes the type name that was read from the response, so the fragment
        // mapper can decide whether SleepData applies.
        final OnCreateNorleRaSleepData.Fragments fragments = reader.readConditional($fields[1], new ResponseReader.ConditionalTypeReader<OnCreateNorleRaSleepData.Fragments>() {
          @Override
          public OnCreateNorleRaSleepData.Fragments read(String conditionalType, ResponseReader reader) {
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        return new OnCreateNorleRaSleepData(typename, fragments);
      }
    }
    /**
     * Holds the fragment spreads selected on this object. SleepData is the only one, and it is
     * required.
     */
    public static class Fragments {
      @Nonnull
      public final SleepData sleepData;
      private volatile String $toString;
      private volatile int $hashCode;
      private volatile boolean $hashCodeMemoized;
      public Fragments(@Nonnull SleepData sleepData) {
        this.sleepData = Utils.checkNotNull(sleepData, "sleepData == null");
      }
      @Nonnull
      public SleepData sleepData() {
        return this.sleepData;
      }
      public ResponseFieldMarshaller marshaller() {
        return new ResponseFieldMarshaller() {
          @Override
          public void marshal(ResponseWriter writer) {
            final SleepData $sleepData = sleepData;
            if ($sleepData != null) {
              $sleepData.marshaller().marshal(writer);
            }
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
          // Equality depends only on the fragment, because Fragments has no other state.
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
        @Nonnull
        public Fragments map(ResponseReader reader, @Nonnull String conditionalType) {
          SleepData sleepData = null;
          // The fragment is mapped only when the response type is one of the types SleepData
          // declares. Otherwise sleepData stays null and the check on the next line throws, so an
          // unexpected type fails the whole mapping.
          if (SleepData.POSSIBLE_TYPES.contains(conditionalType)) {
            sleepData = sleepDataFieldMapper.map(reader);
          }
          return new Fragments(Utils.checkNotNull(sleepData, "sleepData == null"));
        }
      }
    }
  }
  /**
   * profileId stays null until it is set. The builder can be reused, and each build() produces a
   * new subscription with the current value.
   */
  public static final class Builder {
    @Nonnull
    private String profileId;
    public Builder() {
    }
    /**
     * Null is accepted here and is only rejected when build() is called.
     */
    public Builder profileId(@Nonnull String profileId) {
      this.profileId = profileId;
      return this;
    }
    public OnCreateSleepSubscription build() {
      // Checks here as well, so the builder's error message matches the constructor's.
      Utils.checkNotNull(profileId, "profileId == null");
      return new OnCreateSleepSubscription(profileId);
    }
  }
}
