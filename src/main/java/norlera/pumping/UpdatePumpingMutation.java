/*
 * Defines an Apollo GraphQL mutation that sends one UpdateNorleRaPumpingInput as the variable
 * $input and reads back the updated pumping record. Callers create it through the constructor or
 * Builder, which wrap the input in Variables. The Apollo runtime then asks for queryDocument(),
 * variables() and responseFieldMapper(). Parsing runs top-down: Data.Mapper reads the
 * updateNorleRaPumping object, UpdateNorleRaPumping.Mapper reads its __typename and passes it to
 * Fragments.Mapper, which fills a PumpingData. The marshallers walk the same tree to write a
 * response back out.
 */
package norlera.pumping;

import norlera.pumping.fragment.PumpingData;
import norlera.pumping.type.UpdateNorleRaPumpingInput;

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

public final class UpdatePumpingMutation
    implements Mutation<UpdatePumpingMutation.Data, UpdatePumpingMutation.Data, UpdatePumpingMutation.Variables> {
  /**
   * The operation text uses the PumpingData fragment but does not define it; QUERY_DOCUMENT
   * appends the fragment body so the document sent to the server is complete.
   */
  public static final String OPERATION_DEFINITION = "mutation UpdatePumping($input: UpdateNorleRaPumpingInput!) {\n"
      + "  updateNorleRaPumping(input: $input) {\n"
      + "    __typename\n"
      + "    ...PumpingData\n"
      + "  }\n"
      + "}";

  /**
   * The fragment's field list decides what the server returns under updateNorleRaPumping, so
   * adding or removing a field here changes the response shape.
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
   * A single shared OperationName instance, returned by name() for every mutation object.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "UpdatePumping";
    }
  };

  private final UpdatePumpingMutation.Variables variables;

  /**
   * Rejects a null input up front, so the Variables built here never hold null.
   */
  public UpdatePumpingMutation(@Nonnull UpdateNorleRaPumpingInput input) {
    Utils.checkNotNull(input, "input == null");
    variables = new UpdatePumpingMutation.Variables(input);
  }

  @Override
  public String operationId() {
    return "516c1b95333754392c0e8961abe05b343bed3450f522ba36b2e3a6746cae57bf";
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  /**
   * Data and the wrapped data are the same type for this operation, so no conversion is needed.
   */
  @Override
  public UpdatePumpingMutation.Data wrapData(UpdatePumpingMutation.Data data) {
    return data;
  }

  @Override
  public UpdatePumpingMutation.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<UpdatePumpingMutation.Data> responseFieldMapper() {
    return new UpdatePumpingMutation.Data.Mapper();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Mutable staging object: input() may be called any number of times and the last value wins,
   * while build() throws if input was never set.
   */
  public static final class Builder {
    private @Nonnull UpdateNorleRaPumpingInput input;

    public Builder input(@Nonnull UpdateNorleRaPumpingInput input) {
      this.input = input;
      return this;
    }

    public UpdatePumpingMutation build() {
      Utils.checkNotNull(input, "input == null");
      return new UpdatePumpingMutation(input);
    }
  }

  /**
   * Keeps the variable in two forms: the typed field used for marshalling, and valueMap keyed by
   * the GraphQL variable name "input".
   */
  public static final class Variables extends Operation.Variables {
    /**
     * The LinkedHashMap keeps entries in insertion order, and transient excludes it from Java
     * serialisation.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    private final @Nonnull UpdateNorleRaPumpingInput input;

    public Variables(@Nonnull UpdateNorleRaPumpingInput input) {
      this.input = input;
      this.valueMap.put("input", input);
    }

    public @Nonnull UpdateNorleRaPumpingInput input() {
      return input;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Returns a read-only view, so callers cannot add or remove variables through it.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // Serialisation goes through the input's own marshaller, not valueMap, so the JSON sent
          // is whatever UpdateNorleRaPumpingInput writes.
          writer.writeObject("input", input.marshaller());
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * Describes the single root field. Its arguments map binds the argument input to the variable
     * named input, whose value the runtime takes from valueMap. The true flag marks the field
     * optional, which matches the nullable field below.
     */
    public static final ResponseField[] responseFields = {
      ResponseField.forObject("updateNorleRaPumping", "updateNorleRaPumping", new UnmodifiableMapBuilder<String, Object>(1)
        .put("input", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "input")
        .build())
      .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * Null when the server returns null for this field.
     */
    public final @Nullable UpdateNorleRaPumping updateNorleRaPumping;

    public Data(@Nullable UpdateNorleRaPumping updateNorleRaPumping) {
      this.updateNorleRaPumping = updateNorleRaPumping;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // Writes an explicit null for the field instead of omitting it when the result is
          // absent.
          writer.writeObject(responseFields[0], updateNorleRaPumping != null ? updateNorleRaPumping.marshaller() : null);
        }
      };
    }

    public @Nullable UpdateNorleRaPumping updateNorleRaPumping() {
      return this.updateNorleRaPumping;
    }

    @SuppressWarnings("Duplicates")
    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Data) {
        Data that = (Data) o;
        return ((this.updateNorleRaPumping == null) ? (that.updateNorleRaPumping == null) : this.updateNorleRaPumping.equals(that.updateNorleRaPumping));
      }
      return false;
    }

    /**
     * hashCode computes its result once and caches it; the fields are final, so the cached value
     * stays correct.
     */
    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Starts from 1000003 and XORs in the field's hash. A null field contributes 0, so
        // Data(null) hashes to 1000003.
        int h = 1000003;
        h ^= (updateNorleRaPumping == null) ? 0 : updateNorleRaPumping.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    private volatile String $toString;

    @Override
    public String toString() {
      // Built on first call and then reused; the string embeds the nested objects' own toString
      // output.
      if ($toString == null) {
        $toString = "Data{"
          + "updateNorleRaPumping=" + updateNorleRaPumping
          + "}";
      }
      return $toString;
    }

    /**
     * One nested mapper is created per Mapper and reused for every map call.
     */
    public static final class Mapper implements ResponseFieldMapper<UpdatePumpingMutation.Data> {
      public final UpdateNorleRaPumping.Mapper updateNorleRaPumpingFieldMapper = new UpdateNorleRaPumping.Mapper();

      @Override
      public UpdatePumpingMutation.Data map(ResponseReader reader) {
        // The ObjectReader only maps the nested object; readObject decides how the field itself is
        // located in the response.
        final UpdateNorleRaPumping updateNorleRaPumping = reader.readObject(responseFields[0], new ResponseReader.ObjectReader<UpdateNorleRaPumping>() {
          @Override
          public UpdateNorleRaPumping read(ResponseReader reader) {
            return updateNorleRaPumpingFieldMapper.map(reader);
          }
        });
        return new UpdatePumpingMutation.Data(updateNorleRaPumping);
      }
    }
  }

  public static class UpdateNorleRaPumping {
    /**
     * Both entries read the same __typename key. The first reads it as a required string, and the
     * second uses it as a fragment condition that names NorleRaPumping as the type enabling
     * PumpingData.
     */
    public static final ResponseField[] responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forFragment("__typename", "__typename", Arrays.asList("NorleRaPumping"))
    };

    public final @Nonnull String __typename;

    private final @Nonnull Fragments fragments;

    public UpdateNorleRaPumping(@Nonnull String __typename, @Nonnull Fragments fragments) {
      // Both values are required, so a missing __typename or fragment set throws here at
      // construction rather than later when it is used.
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
          writer.writeString(responseFields[0], __typename);
          // Writes the fragment's fields into the same writer right after __typename, so they form
          // one flat object as they do in the response.
          fragments.marshaller().marshal(writer);
        }
      };
    }

    @SuppressWarnings("Duplicates")
    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof UpdateNorleRaPumping) {
        UpdateNorleRaPumping that = (UpdateNorleRaPumping) o;
        return this.__typename.equals(that.__typename)
         && this.fragments.equals(that.fragments);
      }
      return false;
    }

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Combines the fields as ((1000003 ^ hash(__typename)) * 1000003) ^ hash(fragments). The
        // multiply between the two steps makes the field order matter.
        int h = 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= fragments.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    private volatile String $toString;

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "UpdateNorleRaPumping{"
          + "__typename=" + __typename + ", "
          + "fragments=" + fragments
          + "}";
      }
      return $toString;
    }

    /**
     * Groups the fragments spread into this selection; here there is only PumpingData.
     */
    public static class Fragments {
      public final @Nonnull PumpingData pumpingData;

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
            final PumpingData $pumpingData = pumpingData;
            if ($pumpingData != null) {
              $pumpingData.marshaller().marshal(writer);
            }
          }
        };
      }

      @SuppressWarnings("Duplicates")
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

      private volatile int $hashCode;

      private volatile boolean $hashCodeMemoized;

      @Override
      public int hashCode() {
        if (!$hashCodeMemoized) {
          int h = 1000003;
          h ^= pumpingData.hashCode();
          $hashCode = h;
          $hashCodeMemoized = true;
        }
        return $hashCode;
      }

      private volatile String $toString;

      @Override
      public String toString() {
        if ($toString == null) {
          $toString = "Fragments{"
            + "pumpingData=" + pumpingData
            + "}";
        }
        return $toString;
      }

      /**
       * Builds the fragment set for one conditional type that the runtime supplies.
       */
      public static final class Mapper implements FragmentResponseFieldMapper<Fragments> {
        public final PumpingData.Mapper pumpingDataFieldMapper = new PumpingData.Mapper();

        @Override
        public @Nonnull Fragments map(ResponseReader reader, @Nonnull String conditionalType) {
          PumpingData pumpingData = null;
          // Maps PumpingData only when the conditional type is one of the fragment's possible
          // types. Otherwise pumpingData stays null and the check below throws, so a response
          // whose type does not match fails to parse.
          if (PumpingData.POSSIBLE_TYPES.contains(conditionalType)) {
            pumpingData = pumpingDataFieldMapper.map(reader);
          }
          return new Fragments(Utils.checkNotNull(pumpingData, "pumpingData == null"));
        }
      }
    }

    /**
     * Reads one updateNorleRaPumping object by combining its type name with the fragments chosen
     * for that type.
     */
    public static final class Mapper implements ResponseFieldMapper<UpdateNorleRaPumping> {
      public final Fragments.Mapper fragmentsFieldMapper = new Fragments.Mapper();

      @Override
      public UpdateNorleRaPumping map(ResponseReader reader) {
        // Reads __typename as a required string for the object's own field.
        final String __typename = reader.readString(responseFields[0]);
        // readConditional resolves the type from the key described by responseFields[1] and passes
        // it on as conditionalType.
        final Fragments fragments = reader.readConditional(responseFields[1], new ResponseReader.ConditionalTypeReader<Fragments>() {
          @Override
          public Fragments read(String conditionalType, ResponseReader reader) {
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        return new UpdateNorleRaPumping(__typename, fragments);
      }
    }
  }
}
