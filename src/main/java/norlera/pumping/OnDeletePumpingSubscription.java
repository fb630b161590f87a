/*
 * Defines an Apollo GraphQL subscription on the onDeleteNorleRaPumping field for one userId, and
 * maps each pushed event into immutable value objects. A caller builds the operation through the
 * constructor or Builder, which store the required userId in Variables. The runtime sends
 * QUERY_DOCUMENT with those variables and hands each response to responseFieldMapper. Parsing runs
 * top-down: Data.Mapper reads the nullable object, its Mapper reads __typename, and
 * Fragments.Mapper then reads the PumpingData fields. Marshallers walk the same tree to write a
 * parsed value back out, and Data, OnDeleteNorleRaPumping and Fragments each memoize toString and
 * hashCode.
 */
package norlera.pumping;

import norlera.pumping.fragment.PumpingData;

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
 * Subscription to the pumping records deleted for one owner.
 */
public final class OnDeletePumpingSubscription implements Subscription<OnDeletePumpingSubscription.Data, OnDeletePumpingSubscription.Data, OnDeletePumpingSubscription.Variables> {
  /**
   * The operation name matches OPERATION_NAME, and $userId matches the key that Variables writes.
   * The ...PumpingData spread is resolved by the fragment that QUERY_DOCUMENT appends.
   */
  public static final String OPERATION_DEFINITION = "subscription OnDeletePumping($userId: String!) {\n"
      + "  onDeleteNorleRaPumping(userId: $userId) {\n"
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
   * Created once and shared by every instance, because the name does not depend on the variables.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "OnDeletePumping";
    }
  };

  private final OnDeletePumpingSubscription.Variables variables;

  /**
   * Rejects a null userId before Variables is built, so no operation exists without its one
   * required variable.
   */
  public OnDeletePumpingSubscription(@Nonnull String userId) {
    Utils.checkNotNull(userId, "userId == null");
    variables = new OnDeletePumpingSubscription.Variables(userId);
  }

  @Override
  public String operationId() {
    // SHA-256 of QUERY_DOCUMENT; it has to be recomputed whenever the document changes.
    return "3b0f21bab354b3d6a4fccf3d94884e9bc4d5192e31cff02ed9bf52022cd03c63";
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  /**
   * Data and the wrapped result type are the same class here, so the parsed data is returned
   * unchanged.
   */
  @Override
  public OnDeletePumpingSubscription.Data wrapData(OnDeletePumpingSubscription.Data data) {
    return data;
  }

  @Override
  public OnDeletePumpingSubscription.Variables variables() {
    return variables;
  }

  /**
   * Returns a fresh mapper on each call; the runtime uses it to turn each subscription event into
   * Data.
   */
  @Override
  public ResponseFieldMapper<OnDeletePumpingSubscription.Data> responseFieldMapper() {
    return new OnDeletePumpingSubscription.Data.Mapper();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * userId starts as null, and build throws if it is still null, so userId(...) has to be called
   * before build.
   */
  public static final class Builder {
    private @Nonnull String userId;

    Builder() {
    }

    /**
     * Stores the value without checking it; a null passed here fails only later, in build.
     */
    public Builder userId(@Nonnull String userId) {
      this.userId = userId;
      return this;
    }

    public OnDeletePumpingSubscription build() {
      Utils.checkNotNull(userId, "userId == null");
      return new OnDeletePumpingSubscription(userId);
    }
  }

  /**
   * Keeps the single required userId both as a field, for the marshaller, and in valueMap, for
   * readers that look variables up by name.
   */
  public static final class Variables extends Operation.Variables {
    private final @Nonnull String userId;

    /**
     * Insertion-ordered, so valueMap lists the variables in declaration order; only defined
     * optional variables are in it.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(@Nonnull String userId) {
      this.userId = userId;
      // The key agrees with $userId in OPERATION_DEFINITION and with variableName in
      // Data.$responseFields; these names have to stay in step.
      this.valueMap.put("userId", userId);
    }

    public @Nonnull String userId() {
      return userId;
    }

    /**
     * Hands out a read-only view, so callers cannot add or remove variables; the map is filled
     * once, in the constructor.
     */
    @Override
    public Map<String, Object> valueMap() {
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      // Writes userId as a GraphQL String under the name the operation declares.
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          writer.writeString("userId", userId);
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * Describes the single field, the object onDeleteNorleRaPumping. Its userId argument is a
     * variable reference (kind Variable, variableName userId), taken from Variables rather than
     * given as a literal. The true flag marks the field optional, which is why Data accepts null
     * for it.
     */
    public static final ResponseField[] $responseFields = {
      ResponseField.forObject("onDeleteNorleRaPumping", "onDeleteNorleRaPumping", new UnmodifiableMapBuilder<String, Object>(1)
        .put("userId", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "userId")
        .build())
      .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * Null when the event carries no object for this field.
     */
    public final @Nullable OnDeleteNorleRaPumping onDeleteNorleRaPumping;

    /**
     * Cached toString result; it can be built once because the only field is final.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    /**
     * Set only after $hashCode is written. Both fields are volatile, so a thread that sees true
     * also sees the stored hash. Threads that race may each compute the hash, but they get the
     * same value.
     */
    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable OnDeleteNorleRaPumping onDeleteNorleRaPumping) {
      this.onDeleteNorleRaPumping = onDeleteNorleRaPumping;
    }

    public @Nullable OnDeleteNorleRaPumping onDeleteNorleRaPumping() {
      return this.onDeleteNorleRaPumping;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Passes a null marshaller when the object is absent, instead of calling marshaller() on
          // null.
          writer.writeObject($responseFields[0], onDeleteNorleRaPumping != null ? onDeleteNorleRaPumping.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "onDeleteNorleRaPumping=" + onDeleteNorleRaPumping
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      // Compares only the wrapped object and treats two nulls as equal; the cache fields play no
      // part.
      if (o == this) {
        return true;
      }
      if (o instanceof Data) {
        Data that = (Data) o;
        return ((this.onDeleteNorleRaPumping == null) ? (that.onDeleteNorleRaPumping == null) : this.onDeleteNorleRaPumping.equals(that.onDeleteNorleRaPumping));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // For example, a null object gives h = 1 * 1000003 ^ 0 = 1000003; otherwise the object's
      // hash is XORed into 1000003.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (onDeleteNorleRaPumping == null) ? 0 : onDeleteNorleRaPumping.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      /**
       * Created once per Data.Mapper and reused for every read.
       */
      public final OnDeleteNorleRaPumping.Mapper onDeleteNorleRaPumpingFieldMapper = new OnDeleteNorleRaPumping.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // readObject returns null for a JSON null without calling this reader, which yields the
        // nullable field of Data.
        final OnDeleteNorleRaPumping onDeleteNorleRaPumping = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<OnDeleteNorleRaPumping>() {
          @Override
          public OnDeleteNorleRaPumping read(ResponseReader reader) {
            return onDeleteNorleRaPumpingFieldMapper.map(reader);
          }
        });
        return new Data(onDeleteNorleRaPumping);
      }
    }
  }

  /**
   * Typed view of the pushed object: its __typename plus the PumpingData fields, which are held in
   * Fragments.
   */
  public static class OnDeleteNorleRaPumping {
    /**
     * Index 0 is the non-optional __typename string. Index 1 is the fragment spread, selected by
     * __typename and limited to the type NorleRaPumping.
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

    /**
     * Both arguments are null-checked, so a built instance always has a type name and fragment
     * data.
     */
    public OnDeleteNorleRaPumping(@Nonnull String __typename, @Nonnull Fragments fragments) {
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
          // Writes __typename before the fragment fields, in the same order that Mapper reads
          // them.
          writer.writeString($responseFields[0], __typename);
          fragments.marshaller().marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "OnDeleteNorleRaPumping{"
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
      if (o instanceof OnDeleteNorleRaPumping) {
        OnDeleteNorleRaPumping that = (OnDeleteNorleRaPumping) o;
        return this.__typename.equals(that.__typename)
         && this.fragments.equals(that.fragments);
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Computes h = ((1 * 1000003) ^ typenameHash) * 1000003 ^ fragmentsHash, with int overflow
      // wrapping. This agrees with equals, which compares the same two fields.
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
     * Holds the one fragment that this selection spreads; its constructor requires the PumpingData
     * to be present.
     */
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
            // Delegates to PumpingData, whose fields are written into the same object as
            // __typename.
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
        // Reduces to 1000003 ^ pumpingData.hashCode(), since there is one field.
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
          // If the type did not match, pumpingData is still null and checkNotNull throws. An
          // object of any other type therefore fails to parse instead of yielding an empty
          // Fragments.
          return new Fragments(Utils.checkNotNull(pumpingData, "pumpingData == null"));
        }
      }
    }

    public static final class Mapper implements ResponseFieldMapper<OnDeleteNorleRaPumping> {
      public final Fragments.Mapper fragmentsFieldMapper = new Fragments.Mapper();

      @Override
      public OnDeleteNorleRaPumping map(ResponseReader reader) {
        // __typename is read first: the fragment's type condition is checked against it.
        final String __typename = reader.readString($responseFields[0]);
        // readConditional passes the type name to this reader, and Fragments.Mapper uses it to
        // decide whether PumpingData applies.
        final Fragments fragments = reader.readConditional($responseFields[1], new ResponseReader.ConditionalTypeReader<Fragments>() {
          @Override
          public Fragments read(String conditionalType, ResponseReader reader) {
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        return new OnDeleteNorleRaPumping(__typename, fragments);
      }
    }
  }
}
