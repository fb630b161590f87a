/*
 * Builds a GraphQL mutation that creates a pumping record from one CreateNorleRaPumpingInput and
 * maps the created record from the response. The input comes in through the constructor or the
 * Builder. Variables holds it and writes it as a nested object through the input's own marshaller.
 * The response passes from Data.Mapper to CreateNorleRaPumping.Mapper, which reads __typename and
 * then has Fragments.Mapper read the PumpingData fields when the type matches. The marshallers
 * write the same structure back out, and Data, CreateNorleRaPumping and Fragments cache their
 * toString and hashCode after the first call.
 */
package norlera.pumping;

import norlera.pumping.fragment.PumpingData;
import norlera.pumping.type.CreateNorleRaPumpingInput;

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
 * Mutation that creates a pumping record and reads the result back through the PumpingData fragment.
 */
public final class AddPumpingMutation implements Mutation<AddPumpingMutation.Data, AddPumpingMutation.Data, AddPumpingMutation.Variables> {
  /**
   * Takes one required $input of type CreateNorleRaPumpingInput and selects __typename plus the
   * PumpingData spread on the created record. The spread only resolves because QUERY_DOCUMENT
   * appends the fragment body below it.
   */
  public static final String OPERATION_DEFINITION = "mutation AddPumping($input: CreateNorleRaPumpingInput!) {\n"
      + "  createNorleRaPumping(input: $input) {\n"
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
   * One shared instance, since the name is the same whatever the input. It matches the name after
   * the mutation keyword in OPERATION_DEFINITION.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "AddPumping";
    }
  };

  /**
   * Set once in the constructor; it carries the only data that varies between instances.
   */
  private final AddPumpingMutation.Variables variables;

  /**
   * Rejects a null input before Variables is built, so the marshaller never dereferences null.
   */
  public AddPumpingMutation(@Nonnull CreateNorleRaPumpingInput input) {
    Utils.checkNotNull(input, "input == null");
    variables = new AddPumpingMutation.Variables(input);
  }

  @Override
  public String operationId() {
    // SHA-256 of QUERY_DOCUMENT; it has to be recomputed whenever the document changes.
    return "bc5ef57c4ae0060628adbbf50648940749d4494d1f030e8ae046acdef160f6f1";
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public AddPumpingMutation.Data wrapData(AddPumpingMutation.Data data) {
    return data;
  }

  @Override
  public AddPumpingMutation.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<AddPumpingMutation.Data> responseFieldMapper() {
    return new AddPumpingMutation.Data.Mapper();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  /**
   * Entry point for the fluent form. The returned Builder has no input yet.
   */
  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    /**
     * Stays null until input(...) is called. The annotation does not enforce this; build() does.
     */
    private @Nonnull CreateNorleRaPumpingInput input;

    Builder() {
    }

    /**
     * Keeps the given reference without checking it, and returns this so calls chain.
     */
    public Builder input(@Nonnull CreateNorleRaPumpingInput input) {
      this.input = input;
      return this;
    }

    /**
     * Fails in checkNotNull when input is missing or null, so no mutation is built without its
     * required variable.
     */
    public AddPumpingMutation build() {
      Utils.checkNotNull(input, "input == null");
      return new AddPumpingMutation(input);
    }
  }

  /**
   * Exposes the single variable by name through valueMap, and in serialized form through
   * marshaller.
   */
  public static final class Variables extends Operation.Variables {
    private final @Nonnull CreateNorleRaPumpingInput input;

    /**
     * Insertion-ordered, so valueMap lists the variables in declaration order; only defined
     * optional variables are in it.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    /**
     * Reached only through the mutation constructor, which has already checked input for null.
     */
    Variables(@Nonnull CreateNorleRaPumpingInput input) {
      this.input = input;
      this.valueMap.put("input", input);
    }

    public @Nonnull CreateNorleRaPumpingInput input() {
      return input;
    }

    /**
     * Read-only view of a map that only this constructor fills, so it always holds exactly the
     * entry input.
     */
    @Override
    public Map<String, Object> valueMap() {
      return Collections.unmodifiableMap(valueMap);
    }

    /**
     * Each call returns a fresh marshaller. It writes input as a nested object built by the
     * input's own marshaller, not as a scalar value.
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

  /**
   * Root of the response. It holds the created record, or null when the server returns none.
   */
  public static class Data implements Operation.Data {
    /**
     * Describes the root field createNorleRaPumping: its argument map binds input to the $input
     * variable, and true marks the field optional, which is why the field below may be null.
     */
    public static final ResponseField[] $responseFields = {
      ResponseField.forObject("createNorleRaPumping", "createNorleRaPumping", new UnmodifiableMapBuilder<String, Object>(1)
        .put("input", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "input")
        .build())
      .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    public final @Nullable CreateNorleRaPumping createNorleRaPumping;

    /**
     * Computed on the first toString call and reused. Reuse is valid because all fields it reads
     * are final.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    /**
     * Written after $hashCode, so a thread that sees true also sees the stored hash. A race merely
     * recomputes the same value.
     */
    private volatile boolean $hashCodeMemoized;

    /**
     * Accepts null, which stands for a response with no created record.
     */
    public Data(@Nullable CreateNorleRaPumping createNorleRaPumping) {
      this.createNorleRaPumping = createNorleRaPumping;
    }

    public @Nullable CreateNorleRaPumping createNorleRaPumping() {
      return this.createNorleRaPumping;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // The null check avoids calling marshaller() on a missing record; the writer is given
          // null for the field instead.
          writer.writeObject($responseFields[0], createNorleRaPumping != null ? createNorleRaPumping.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "createNorleRaPumping=" + createNorleRaPumping
          + "}";
      }
      return $toString;
    }

    /**
     * Equal when both records are null or the records are equal. The cache fields are ignored.
     */
    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Data) {
        Data that = (Data) o;
        return ((this.createNorleRaPumping == null) ? (that.createNorleRaPumping == null) : this.createNorleRaPumping.equals(that.createNorleRaPumping));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        // 1 * 1000003 gives 1000003, then the record's hash is XORed in, with 0 for null. A Data
        // with no record hashes to 1000003, consistent with equals.
        h *= 1000003;
        h ^= (createNorleRaPumping == null) ? 0 : createNorleRaPumping.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      /**
       * Built once per Data.Mapper and reused for every response it maps.
       */
      public final CreateNorleRaPumping.Mapper createNorleRaPumpingFieldMapper = new CreateNorleRaPumping.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // readObject hands the callback a reader for the root field, and the callback delegates to
        // the record mapper. A null field yields null, which Data accepts.
        final CreateNorleRaPumping createNorleRaPumping = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<CreateNorleRaPumping>() {
          @Override
          public CreateNorleRaPumping read(ResponseReader reader) {
            return createNorleRaPumpingFieldMapper.map(reader);
          }
        });
        return new Data(createNorleRaPumping);
      }
    }
  }

  /**
   * One created record: __typename, plus the PumpingData fields held in Fragments.
   */
  public static class CreateNorleRaPumping {
    /**
     * The first entry reads __typename as a required string. The second is the fragment spread,
     * keyed on __typename and restricted to NorleRaPumping, and Mapper passes it to
     * readConditional.
     */
    public static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forFragment("__typename", "__typename", Arrays.asList("NorleRaPumping"))
    };

    public final @Nonnull String __typename;

    /**
     * Private, read through fragments(), and never null because the constructor checks it.
     */
    private final @Nonnull Fragments fragments;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * Checks both arguments, so a record cannot exist without __typename or without its fragment
     * data.
     */
    public CreateNorleRaPumping(@Nonnull String __typename, @Nonnull Fragments fragments) {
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
          // The fragment writes its fields into the same writer straight after __typename, keeping
          // one flat level that mirrors Mapper's reading order.
          fragments.marshaller().marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "CreateNorleRaPumping{"
          + "__typename=" + __typename + ", "
          + "fragments=" + fragments
          + "}";
      }
      return $toString;
    }

    /**
     * Compares __typename and fragments with no null handling, because the constructor already
     * forbids nulls.
     */
    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof CreateNorleRaPumping) {
        CreateNorleRaPumping that = (CreateNorleRaPumping) o;
        return this.__typename.equals(that.__typename)
         && this.fragments.equals(that.fragments);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        // With t the hash of __typename and f the hash of fragments, the result is ((1000003 ^ t)
        // * 1000003) ^ f, with int overflow wrapping. Reordering the two fields would change every
        // hash.
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= fragments.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Holds the fragment spreads selected on the record; here there is one, PumpingData.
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

      /**
       * Adds nothing of its own and passes the writer to the fragment's marshaller.
       */
      public ResponseFieldMarshaller marshaller() {
        return new ResponseFieldMarshaller() {
          @Override
          public void marshal(ResponseWriter writer) {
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
        if (!$hashCodeMemoized) {
          int h = 1;
          h *= 1000003;
          h ^= pumpingData.hashCode();
          $hashCode = h;
          $hashCodeMemoized = true;
        }
        return $hashCode;
      }

      /**
       * Builds Fragments from the conditional part of a record, given the concrete type name read
       * from the response.
       */
      public static final class Mapper implements FragmentResponseFieldMapper<Fragments> {
        public final PumpingData.Mapper pumpingDataFieldMapper = new PumpingData.Mapper();

        @Override
        public @Nonnull Fragments map(ResponseReader reader, @Nonnull String conditionalType) {
          PumpingData pumpingData = null;
          // The fragment is read only when the returned type is one PumpingData accepts.
          if (PumpingData.POSSIBLE_TYPES.contains(conditionalType)) {
            pumpingData = pumpingDataFieldMapper.map(reader);
          }
          // For a type PumpingData does not accept, pumpingData is still null and checkNotNull
          // fails, so the mapping errors out instead of returning Fragments with no data.
          return new Fragments(Utils.checkNotNull(pumpingData, "pumpingData == null"));
        }
      }
    }

    public static final class Mapper implements ResponseFieldMapper<CreateNorleRaPumping> {
      /**
       * Reused for every record; it wraps the PumpingData mapper.
       */
      public final Fragments.Mapper fragmentsFieldMapper = new Fragments.Mapper();

      @Override
      public CreateNorleRaPumping map(ResponseReader reader) {
        // __typename is read first: the fragment's type condition is checked against it.
        final String __typename = reader.readString($responseFields[0]);
        // readConditional passes the concrete type name to the callback, letting Fragments.Mapper
        // decide whether the PumpingData fields apply.
        final Fragments fragments = reader.readConditional($responseFields[1], new ResponseReader.ConditionalTypeReader<Fragments>() {
          @Override
          public Fragments read(String conditionalType, ResponseReader reader) {
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        // The constructor checks both values, so a response lacking __typename fails here rather
        // than in later use.
        return new CreateNorleRaPumping(__typename, fragments);
      }
    }
  }
}
