/*
 * Sends a mutation that calls createNorleRaNappy with one input object and turns the response into
 * typed objects. The input comes in through the constructor or Builder and is kept in Variables,
 * whose value map holds it under "input" and whose marshaller writes it through the input type's
 * own marshaller. The response goes through Data.Mapper, which reads the optional root object with
 * CreateNorleRaNappy.Mapper. That mapper reads __typename and passes it to Fragments.Mapper, which
 * reads the NappyData fragment only for a type it accepts. The marshallers walk the same tree back
 * out, and every value type caches its toString and hashCode after the first call.
 */
package norlera.nappy;

import norlera.nappy.fragment.NappyData;
import norlera.nappy.type.CreateNorleRaNappyInput;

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
 * Mutation that creates a nappy record and reads the result back through the NappyData fragment.
 */
public final class AddNappyMutation implements Mutation<AddNappyMutation.Data, AddNappyMutation.Data, AddNappyMutation.Variables> {
  /**
   * The variable $input and the field argument must stay in step with the "input" keys in
   * Variables and in the argument map of Data.$responseFields, since both describe the same
   * argument.
   */
  public static final String OPERATION_DEFINITION = "mutation AddNappy($input: CreateNorleRaNappyInput!) {\n"
      + "  createNorleRaNappy(input: $input) {\n"
      + "    __typename\n"
      + "    ...NappyData\n"
      + "  }\n"
      + "}";

  /**
   * The fragment definition is appended after the operation, so the document sent carries both.
   */
  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION + "\n"
      + "fragment NappyData on NorleRaNappy {\n"
      + "  __typename\n"
      + "  epochValue\n"
      + "  profileId\n"
      + "  type\n"
      + "  colour\n"
      + "  texture\n"
      + "  notes\n"
      + "}";

  /**
   * Returned by name(); kept equal to the operation name declared in OPERATION_DEFINITION.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "AddNappy";
    }
  };

  /**
   * Created once in the constructor and returned unchanged by variables(), so one mutation
   * instance always sends the same input.
   */
  private final AddNappyMutation.Variables variables;

  /**
   * The null check runs before Variables exists, so the required CreateNorleRaNappyInput! variable
   * can never be stored as null; a null input fails with "input == null".
   */
  public AddNappyMutation(@Nonnull CreateNorleRaNappyInput input) {
    Utils.checkNotNull(input, "input == null");
    variables = new AddNappyMutation.Variables(input);
  }

  @Override
  public String operationId() {
    // SHA-256 of QUERY_DOCUMENT; it has to be recomputed whenever the document changes.
    return "c5c52eb1dd917b1d5730e6c45c935110a7291ea5caad1a7a38f37a006ee45162";
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  /**
   * Identity, because this operation's raw and wrapped data types are both Data.
   */
  @Override
  public AddNappyMutation.Data wrapData(AddNappyMutation.Data data) {
    return data;
  }

  @Override
  public AddNappyMutation.Variables variables() {
    return variables;
  }

  /**
   * Each call builds a new mapper chain: Data.Mapper, then CreateNorleRaNappy.Mapper,
   * Fragments.Mapper and NappyData.Mapper.
   */
  @Override
  public ResponseFieldMapper<AddNappyMutation.Data> responseFieldMapper() {
    return new AddNappyMutation.Data.Mapper();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private @Nonnull CreateNorleRaNappyInput input;

    Builder() {
    }

    public Builder input(@Nonnull CreateNorleRaNappyInput input) {
      this.input = input;
      return this;
    }

    /**
     * Repeats the constructor's check so a missing setter call fails at build() with the same
     * message.
     */
    public AddNappyMutation build() {
      Utils.checkNotNull(input, "input == null");
      return new AddNappyMutation(input);
    }
  }

  /**
   * Holds the one required variable as a typed field and as the single entry of valueMap.
   */
  public static final class Variables extends Operation.Variables {
    private final @Nonnull CreateNorleRaNappyInput input;

    /**
     * Insertion-ordered, so valueMap lists the variables in declaration order; only defined
     * optional variables are in it.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(@Nonnull CreateNorleRaNappyInput input) {
      this.input = input;
      // Stored at construction under "input", the same name the argument map of
      // Data.$responseFields refers to as its variableName.
      this.valueMap.put("input", input);
    }

    public @Nonnull CreateNorleRaNappyInput input() {
      return input;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Read-only view, so callers can't change which variables are sent; the backing map is only
      // written in the constructor.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // The input object is not flattened here: it is written as a nested object under
          // "input", and its fields come from the input type's own marshaller.
          writer.writeObject("input", input.marshaller());
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * One entry for the root field. The argument map routes the field's input argument from the
     * variable named input, and the true flag marks the field optional, so createNorleRaNappy may
     * be null.
     */
    public static final ResponseField[] $responseFields = {
      ResponseField.forObject("createNorleRaNappy", "createNorleRaNappy", new UnmodifiableMapBuilder<String, Object>(1)
        .put("input", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "input")
        .build())
      .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * Null when the response carries null for the mutation field.
     */
    public final @Nullable CreateNorleRaNappy createNorleRaNappy;

    /**
     * Built on the first toString call and reused afterwards.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    /**
     * A separate flag is kept because a real hash of 0 would otherwise look like one that was
     * never computed.
     */
    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable CreateNorleRaNappy createNorleRaNappy) {
      this.createNorleRaNappy = createNorleRaNappy;
    }

    public @Nullable CreateNorleRaNappy createNorleRaNappy() {
      return this.createNorleRaNappy;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // A null root object is written as null; otherwise the nested object's marshaller writes
          // it.
          writer.writeObject($responseFields[0], createNorleRaNappy != null ? createNorleRaNappy.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "createNorleRaNappy=" + createNorleRaNappy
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
        // Equal when both root objects are null or when they are equal by value.
        return ((this.createNorleRaNappy == null) ? (that.createNorleRaNappy == null) : this.createNorleRaNappy.equals(that.createNorleRaNappy));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Starts from 1, multiplies by 1000003 and XORs in the field hash; a null field yields
      // 1000003 ^ 0 = 1000003. The hash is stored before the flag, so any thread that sees the
      // flag set also sees the value.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (createNorleRaNappy == null) ? 0 : createNorleRaNappy.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      public final CreateNorleRaNappy.Mapper createNorleRaNappyFieldMapper = new CreateNorleRaNappy.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // Reads the root field described by $responseFields[0] and hands the nested reader to
        // CreateNorleRaNappy.Mapper.
        final CreateNorleRaNappy createNorleRaNappy = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<CreateNorleRaNappy>() {
          @Override
          public CreateNorleRaNappy read(ResponseReader reader) {
            return createNorleRaNappyFieldMapper.map(reader);
          }
        });
        return new Data(createNorleRaNappy);
      }
    }
  }

  public static class CreateNorleRaNappy {
    /**
     * Entry 0 is the required __typename string; entry 1 is the fragment spread on the same
     * __typename, limited to the NorleRaNappy type condition.
     */
    public static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forFragment("__typename", "__typename", Arrays.asList("NorleRaNappy"))
    };

    public final @Nonnull String __typename;

    /**
     * The spread fragment, private and exposed through fragments().
     */
    private final @Nonnull Fragments fragments;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * Both arguments are required, so every instance has a type name and a fragment; a null for
     * either fails with its own message.
     */
    public CreateNorleRaNappy(@Nonnull String __typename, @Nonnull Fragments fragments) {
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
          // Writes __typename, then lets the fragment write its fields with the same writer,
          // keeping them at the same level as __typename, as in the response.
          writer.writeString($responseFields[0], __typename);
          fragments.marshaller().marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "CreateNorleRaNappy{"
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
      if (o instanceof CreateNorleRaNappy) {
        CreateNorleRaNappy that = (CreateNorleRaNappy) o;
        return this.__typename.equals(that.__typename)
         && this.fragments.equals(that.fragments);
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Mixes the fields in order: ((1000003 ^ hash(__typename)) * 1000003) ^ hash(fragments),
      // with int overflow wrapping; reversing the order gives a different result.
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
     * Wraps the single NappyData spread; equality and hashing depend on nappyData alone.
     */
    public static class Fragments {
      public final @Nonnull NappyData nappyData;

      private volatile String $toString;

      private volatile int $hashCode;

      private volatile boolean $hashCodeMemoized;

      public Fragments(@Nonnull NappyData nappyData) {
        this.nappyData = Utils.checkNotNull(nappyData, "nappyData == null");
      }

      public @Nonnull NappyData nappyData() {
        return this.nappyData;
      }

      public ResponseFieldMarshaller marshaller() {
        return new ResponseFieldMarshaller() {
          @Override
          public void marshal(ResponseWriter writer) {
            nappyData.marshaller().marshal(writer);
          }
        };
      }

      @Override
      public String toString() {
        if ($toString == null) {
          $toString = "Fragments{"
            + "nappyData=" + nappyData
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
          return this.nappyData.equals(that.nappyData);
        }
        return false;
      }

      @Override
      public int hashCode() {
        if (!$hashCodeMemoized) {
          int h = 1;
          h *= 1000003;
          h ^= nappyData.hashCode();
          $hashCode = h;
          $hashCodeMemoized = true;
        }
        return $hashCode;
      }

      public static final class Mapper implements FragmentResponseFieldMapper<Fragments> {
        public final NappyData.Mapper nappyDataFieldMapper = new NappyData.Mapper();

        @Override
        public @Nonnull Fragments map(ResponseReader reader, @Nonnull String conditionalType) {
          NappyData nappyData = null;
          // The fragment is read only when the returned type is one NappyData accepts.
          if (NappyData.POSSIBLE_TYPES.contains(conditionalType)) {
            nappyData = nappyDataFieldMapper.map(reader);
          }
          // If the type is not accepted, nappyData stays null and checkNotNull throws, so mapping
          // fails instead of yielding a Fragments without its fragment.
          return new Fragments(Utils.checkNotNull(nappyData, "nappyData == null"));
        }
      }
    }

    public static final class Mapper implements ResponseFieldMapper<CreateNorleRaNappy> {
      public final Fragments.Mapper fragmentsFieldMapper = new Fragments.Mapper();

      @Override
      public CreateNorleRaNappy map(ResponseReader reader) {
        // __typename is read first: the fragment's type condition is checked against it.
        final String __typename = reader.readString($responseFields[0]);
        // Because the fragment entry is keyed on __typename, the type string read there is what
        // Fragments.Mapper receives as conditionalType.
        final Fragments fragments = reader.readConditional($responseFields[1], new ResponseReader.ConditionalTypeReader<Fragments>() {
          @Override
          public Fragments read(String conditionalType, ResponseReader reader) {
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        // A null __typename or fragments is rejected by the constructor, so an incomplete response
        // object fails here.
        return new CreateNorleRaNappy(__typename, fragments);
      }
    }
  }
}
