/*
 * Defines a GraphQL mutation that creates a growth record from a CreateNorleRaGrowthInput and
 * reads the server's reply. The constructor wraps the input in Variables, which exposes it both as
 * a one-entry value map and as a marshaller that writes it under the "input" key. A response
 * passes from Data.Mapper to CreateNorleRaGrowth.Mapper, which reads __typename and hands it to
 * Fragments.Mapper. Fragments.Mapper builds the GrowthData fragment only when that type name is
 * one GrowthData accepts. Each response class caches its string form and hash code, and its
 * marshaller writes the parsed values back out.
 */
package norlera.growth;

import norlera.growth.fragment.GrowthData;
import norlera.growth.type.CreateNorleRaGrowthInput;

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

@SuppressWarnings("unused")
public final class AddGrowthMutation implements Mutation<AddGrowthMutation.Data, AddGrowthMutation.Data, AddGrowthMutation.Variables> {
  /**
   * Full text of the request, including the GrowthData fragment definition that the operation
   * spreads; OPERATION_DEFINITION below holds the operation alone without that fragment.
   */
  public static final String QUERY_DOCUMENT = "mutation AddGrowth($input: CreateNorleRaGrowthInput!) {\n"
      + "  createNorleRaGrowth(input: $input) {\n"
      + "    __typename\n"
      + "    ...GrowthData\n"
      + "  }\n"
      + "}\n"
      + "fragment GrowthData on NorleRaGrowth {\n"
      + "  __typename\n"
      + "  epochValue\n"
      + "  profileId\n"
      + "  height\n"
      + "  weight\n"
      + "  headSize\n"
      + "  notes\n"
      + "}";

  public static final String OPERATION_DEFINITION = "mutation AddGrowth($input: CreateNorleRaGrowthInput!) {\n"
      + "  createNorleRaGrowth(input: $input) {\n"
      + "    __typename\n"
      + "    ...GrowthData\n"
      + "  }\n"
      + "}";

  /**
   * A single static instance is shared by every mutation object, since the name never changes.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "AddGrowth";
    }
  };

  private final AddGrowthMutation.Variables variables;

  /**
   * A null input is rejected here, so variables always wraps a non-null value.
   */
  public AddGrowthMutation(@Nonnull CreateNorleRaGrowthInput input) {
    Utils.checkNotNull(input, "input == null");
    variables = new AddGrowthMutation.Variables(input);
  }

  @Override
  public String operationId() {
    // Returns a fixed identifier for the operation that does not depend on the variables.
    return "1fc06354d1d7c75609f686d5291a3c4b72984d8eb577e1a95016f5b675599f44";
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public AddGrowthMutation.Data wrapData(AddGrowthMutation.Data data) {
    // Data is already the result type, so it is passed through unchanged.
    return data;
  }

  @Override
  public AddGrowthMutation.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<AddGrowthMutation.Data> responseFieldMapper() {
    // Each call returns a new mapper, and that mapper creates its own nested mappers.
    return new AddGrowthMutation.Data.Mapper();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private @Nonnull CreateNorleRaGrowthInput input;

    public Builder input(@Nonnull CreateNorleRaGrowthInput input) {
      this.input = input;
      return this;
    }

    public AddGrowthMutation build() {
      // Repeats the constructor's null check, so a builder used without input fails here with the
      // same message.
      Utils.checkNotNull(input, "input == null");
      return new AddGrowthMutation(input);
    }
  }

  public static final class Variables extends Operation.Variables {
    private final @Nonnull CreateNorleRaGrowthInput input;

    /**
     * Marked transient, so it is left out of Java serialization; it is filled once in the
     * constructor and handed out only as a read-only view.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    public Variables(@Nonnull CreateNorleRaGrowthInput input) {
      this.input = input;
      this.valueMap.put("input", input);
    }

    public @Nonnull CreateNorleRaGrowthInput input() {
      return this.input;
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
          // The input object's fields are written by its own marshaller, nested under the "input"
          // key.
          writer.writeObject("input", input.marshaller());
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * The argument map records that createNorleRaGrowth takes its input from the "input"
     * variable rather than a literal value. The true flag marks the field as nullable, matching
     * the nullable Data field.
     */
    public static final ResponseField[] $responseFields = {
      ResponseField.forObject("createNorleRaGrowth", "createNorleRaGrowth", new UnmodifiableMapBuilder<String, Object>(1)
        .put("input", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "input")
        .build())
      .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * Null when the server returned no object for the mutation field.
     */
    public final @Nullable CreateNorleRaGrowth createNorleRaGrowth;

    /**
     * These caches are filled lazily; because the fields they derive from are final, threads that
     * race compute the same value, so volatile is enough and no lock is taken.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable CreateNorleRaGrowth createNorleRaGrowth) {
      this.createNorleRaGrowth = createNorleRaGrowth;
    }

    public @Nullable CreateNorleRaGrowth createNorleRaGrowth() {
      return this.createNorleRaGrowth;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // When there is no object, the field is written as null rather than skipped.
          writer.writeObject($responseFields[0], createNorleRaGrowth != null ? createNorleRaGrowth.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "createNorleRaGrowth=" + createNorleRaGrowth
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
        // Two Data values are equal when both objects are null or the two objects are equal.
        return ((this.createNorleRaGrowth == null) ? (that.createNorleRaGrowth == null) : this.createNorleRaGrowth.equals(that.createNorleRaGrowth));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // For example, with a null object h becomes 1 * 1000003 ^ 0 = 1000003, and that value is
        // then cached.
        int h = 1;
        h *= 1000003;
        h ^= (createNorleRaGrowth == null) ? 0 : createNorleRaGrowth.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      public final CreateNorleRaGrowth.Mapper createNorleRaGrowthFieldMapper = new CreateNorleRaGrowth.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // readObject hands the nested reader to this callback, which reuses the mapper held in the
        // field instead of creating a new one for each read.
        final CreateNorleRaGrowth createNorleRaGrowth = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<CreateNorleRaGrowth>() {
          @Override
          public CreateNorleRaGrowth read(ResponseReader reader) {
            return createNorleRaGrowthFieldMapper.map(reader);
          }
        });
        return new Data(createNorleRaGrowth);
      }
    }
  }

  public static class CreateNorleRaGrowth {
    /**
     * The second entry reuses __typename as its key so that readConditional can pass the type name
     * to the fragment mapper; NorleRaGrowth is the only type it lists.
     */
    public static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forFragment("__typename", "__typename", Arrays.asList("NorleRaGrowth"))
    };

    public final @Nonnull String __typename;

    private final @Nonnull Fragments fragments;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public CreateNorleRaGrowth(@Nonnull String __typename, @Nonnull Fragments fragments) {
      // Both values are required, so a parsed response missing either one fails here.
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
          // The constructor already guarantees fragments is non-null; the local copy is only read
          // once.
          final Fragments $fragments = fragments;
          if ($fragments != null) {
            // Fragment fields are written into the same writer as __typename, at the same level
            // rather than nested.
            $fragments.marshaller().marshal(writer);
          }
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "CreateNorleRaGrowth{"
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
      if (o instanceof CreateNorleRaGrowth) {
        CreateNorleRaGrowth that = (CreateNorleRaGrowth) o;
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
        // Each field is mixed in by multiplying by 1000003 and then xoring its hash, so swapping
        // the two fields' values would generally give a different result.
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= fragments.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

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
            final GrowthData $growthData = growthData;
            if ($growthData != null) {
              $growthData.marshaller().marshal(writer);
            }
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
          // When the type name is not in GrowthData's accepted set, growthData stays null and the
          // check below throws, so an unexpected type fails the parse.
          if (GrowthData.POSSIBLE_TYPES.contains(conditionalType)) {
            growthData = growthDataFieldMapper.map(reader);
          }
          return new Fragments(Utils.checkNotNull(growthData, "growthData == null"));
        }
      }
    }

    public static final class Mapper implements ResponseFieldMapper<CreateNorleRaGrowth> {
      public final Fragments.Mapper fragmentsFieldMapper = new Fragments.Mapper();

      @Override
      public CreateNorleRaGrowth map(ResponseReader reader) {
        // __typename is read first, so its value is ready to serve as the conditional type when
        // the fragments are read.
        final String __typename = reader.readString($responseFields[0]);
        final Fragments fragments = reader.readConditional($responseFields[1], new ResponseReader.ConditionalTypeReader<Fragments>() {
          @Override
          public Fragments read(String conditionalType, ResponseReader reader) {
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        // Any failure from a missing __typename or fragment surfaces in this constructor's null
        // checks.
        return new CreateNorleRaGrowth(__typename, fragments);
      }
    }
  }
}
