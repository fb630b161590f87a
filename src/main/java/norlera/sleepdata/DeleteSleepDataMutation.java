/*
 * Builds the DeleteSleepData GraphQL mutation, which sends one required
 * DeleteNorleRaSleepDataInput and reads the returned object back through the same SleepData
 * fragment as the create mutation. The outer class supplies the client with document, name, hash
 * id, variables and response mapper; Variables writes the input as a nested JSON object through
 * the input type's marshaller. Mapping runs Data.Mapper for the nullable deleteNorleRaSleepData
 * object, then DeleteNorleRaSleepData.Mapper, which reads __typename before handing it to
 * Fragments.Mapper to fill SleepData. Value types cache toString and hashCode, and marshallers
 * write fields in the order they are read.
 */
package norlera.sleepdata;

import norlera.sleepdata.fragment.SleepData;
import norlera.sleepdata.type.DeleteNorleRaSleepDataInput;

import com.apollographql.apollo.api.FragmentResponseFieldMapper;
import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.Mutation;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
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
 * Mutation that deletes a sleep record and reads the result back through the SleepData fragment.
 */
public final class DeleteSleepDataMutation implements Mutation<DeleteSleepDataMutation.Data, DeleteSleepDataMutation.Data, DeleteSleepDataMutation.Variables> {
  /**
   * The required input variable is passed to deleteNorleRaSleepData; the result selects __typename
   * plus the SleepData fields that QUERY_DOCUMENT appends.
   */
  public static final String OPERATION_DEFINITION = "mutation DeleteSleepData($input: DeleteNorleRaSleepDataInput!) {\n"
      + "  deleteNorleRaSleepData(input: $input) {\n"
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
   * Single shared instance; its name must equal the one written after the mutation keyword in
   * OPERATION_DEFINITION.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "DeleteSleepData";
    }
  };

  /**
   * Final and set only by the constructor, so every variables() call returns this same object.
   */
  private final DeleteSleepDataMutation.Variables variables;

  /**
   * A null input fails here, before Variables is created.
   */
  public DeleteSleepDataMutation(@Nonnull DeleteNorleRaSleepDataInput input) {
    Utils.checkNotNull(input, "input == null");
    variables = new DeleteSleepDataMutation.Variables(input);
  }

  @Override
  public String operationId() {
    // SHA-256 of QUERY_DOCUMENT; it has to be recomputed whenever the document changes.
    return "40a5c3f1d5aedab4f5e34186b3c92083c21453185fc0d476b6bfa0dccca2ec92";
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  /**
   * One Data type serves as both response and result, so it passes through unchanged.
   */
  @Override
  public DeleteSleepDataMutation.Data wrapData(DeleteSleepDataMutation.Data data) {
    return data;
  }

  @Override
  public DeleteSleepDataMutation.Variables variables() {
    return variables;
  }

  /**
   * A new Mapper per call, each with its own nested mappers down to SleepData.Mapper.
   */
  @Override
  public ResponseFieldMapper<DeleteSleepDataMutation.Data> responseFieldMapper() {
    return new DeleteSleepDataMutation.Data.Mapper();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Collects the input before build(); a later input() call overwrites an earlier one.
   */
  public static final class Builder {
    private @Nonnull DeleteNorleRaSleepDataInput input;

    Builder() {
    }

    /**
     * No check at this point; a stored null is rejected by build().
     */
    public Builder input(@Nonnull DeleteNorleRaSleepDataInput input) {
      this.input = input;
      return this;
    }

    public DeleteSleepDataMutation build() {
      Utils.checkNotNull(input, "input == null");
      return new DeleteSleepDataMutation(input);
    }
  }

  public static final class Variables extends Operation.Variables {
    private final @Nonnull DeleteNorleRaSleepDataInput input;

    /**
     * Insertion-ordered, so valueMap lists the variables in declaration order; only defined
     * optional variables are in it.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    /**
     * The key "input" ties this value to $input in OPERATION_DEFINITION and to the variableName
     * entry in Data.$responseFields.
     */
    Variables(@Nonnull DeleteNorleRaSleepDataInput input) {
      this.input = input;
      this.valueMap.put("input", input);
    }

    public @Nonnull DeleteNorleRaSleepDataInput input() {
      return input;
    }

    /**
     * A read-only view, so the variables cannot be changed through it.
     */
    @Override
    public Map<String, Object> valueMap() {
      return Collections.unmodifiableMap(valueMap);
    }

    /**
     * The input is written as a nested JSON object under "input", and its fields come from the
     * input type's own marshaller.
     */
    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          writer.writeObject("input", input.marshaller());
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    public static final ResponseField[] $responseFields = {
      ResponseField.forObject("deleteNorleRaSleepData", "deleteNorleRaSleepData", new UnmodifiableMapBuilder<String, Object>(1)
        .put("input", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "input")
        .build())
      .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    public final @Nullable DeleteNorleRaSleepData deleteNorleRaSleepData;

    /**
     * Lazily built toString cache; since it reads only a final field, concurrent first calls
     * produce the same string.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    /**
     * Set after $hashCode is stored, so seeing true guarantees the hash is already visible.
     */
    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable DeleteNorleRaSleepData deleteNorleRaSleepData) {
      this.deleteNorleRaSleepData = deleteNorleRaSleepData;
    }

    public @Nullable DeleteNorleRaSleepData deleteNorleRaSleepData() {
      return this.deleteNorleRaSleepData;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Writes null when there is no returned object; otherwise the nested marshaller writes
          // its fields.
          writer.writeObject($responseFields[0], deleteNorleRaSleepData != null ? deleteNorleRaSleepData.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "deleteNorleRaSleepData=" + deleteNorleRaSleepData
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
        return ((this.deleteNorleRaSleepData == null) ? (that.deleteNorleRaSleepData == null) : this.deleteNorleRaSleepData.equals(that.deleteNorleRaSleepData));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Example: a null returned object gives h = 1 * 1000003 ^ 0 = 1000003, which is stored and
      // reused.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (deleteNorleRaSleepData == null) ? 0 : deleteNorleRaSleepData.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      public final DeleteNorleRaSleepData.Mapper deleteNorleRaSleepDataFieldMapper = new DeleteNorleRaSleepData.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // The callback receives the nested JSON object and maps it with the mapper created once
        // for this Mapper instance.
        final DeleteNorleRaSleepData deleteNorleRaSleepData = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<DeleteNorleRaSleepData>() {
          @Override
          public DeleteNorleRaSleepData read(ResponseReader reader) {
            return deleteNorleRaSleepDataFieldMapper.map(reader);
          }
        });
        return new Data(deleteNorleRaSleepData);
      }
    }
  }

  public static class DeleteNorleRaSleepData {
    /**
     * Entry 0 is __typename as a required string (optional flag false); entry 1 reuses the
     * __typename key with "NorleRaSleepData" as the type condition for readConditional in Mapper.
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

    /**
     * Null values fail here, so the other methods never have to check these fields.
     */
    public DeleteNorleRaSleepData(@Nonnull String __typename, @Nonnull Fragments fragments) {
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
          writer.writeString($responseFields[0], __typename);
          // The fragment writes into the same writer right after __typename, so its fields are
          // flat in one object.
          fragments.marshaller().marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "DeleteNorleRaSleepData{"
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
      if (o instanceof DeleteNorleRaSleepData) {
        DeleteNorleRaSleepData that = (DeleteNorleRaSleepData) o;
        return this.__typename.equals(that.__typename)
         && this.fragments.equals(that.fragments);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // h = ((1 * 1000003) ^ __typename hash) * 1000003 ^ fragments hash, with int overflow
        // wrapping silently.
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
     * Holds the one fragment spread on this object, SleepData.
     */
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

      /**
       * Called with the __typename value just read as conditionalType.
       */
      public static final class Mapper implements FragmentResponseFieldMapper<Fragments> {
        public final SleepData.Mapper sleepDataFieldMapper = new SleepData.Mapper();

        @Override
        public @Nonnull Fragments map(ResponseReader reader, @Nonnull String conditionalType) {
          SleepData sleepData = null;
          // The fragment is read only when the returned type is one SleepData accepts.
          if (SleepData.POSSIBLE_TYPES.contains(conditionalType)) {
            sleepData = sleepDataFieldMapper.map(reader);
          }
          // If the type did not match, sleepData remains null and this check fails, so mapping of
          // the object stops with an error.
          return new Fragments(Utils.checkNotNull(sleepData, "sleepData == null"));
        }
      }
    }

    public static final class Mapper implements ResponseFieldMapper<DeleteNorleRaSleepData> {
      public final Fragments.Mapper fragmentsFieldMapper = new Fragments.Mapper();

      @Override
      public DeleteNorleRaSleepData map(ResponseReader reader) {
        // __typename is read first: the fragment's type condition is checked against it.
        final String __typename = reader.readString($responseFields[0]);
        // The reader passes the __typename value to this callback as conditionalType for the check
        // in Fragments.Mapper.
        final Fragments fragments = reader.readConditional($responseFields[1], new ResponseReader.ConditionalTypeReader<Fragments>() {
          @Override
          public Fragments read(String conditionalType, ResponseReader reader) {
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        // The constructor's checks reject a null __typename taken from the response.
        return new DeleteNorleRaSleepData(__typename, fragments);
      }
    }
  }
}
