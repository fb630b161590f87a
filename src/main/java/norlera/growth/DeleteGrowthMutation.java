/*
 * Builds a GraphQL request that deletes one growth record and turns the JSON reply into typed
 * objects. The caller passes a DeleteNorleRaGrowthInput, either directly or through Builder.
 * Variables holds that input and writes it under the name input, and the client sends
 * QUERY_DOCUMENT with those variables before calling responseFieldMapper. Data.Mapper reads the
 * nullable deleteNorleRaGrowth object. That object's Mapper reads __typename first and then the
 * GrowthData fragment, whose type condition is checked against that typename. Each response class
 * can write itself back out through its marshaller, and it caches its toString and hashCode after
 * the first call.
 */
package norlera.growth;

import norlera.growth.fragment.GrowthData;
import norlera.growth.type.DeleteNorleRaGrowthInput;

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
 * Mutation that deletes a growth record and reads the result back through the GrowthData fragment.
 */
public final class DeleteGrowthMutation implements Mutation<DeleteGrowthMutation.Data, DeleteGrowthMutation.Data, DeleteGrowthMutation.Variables> {
  /**
   * The text declares one non-null variable, $input, which is the only entry Variables puts in
   * valueMap and writes in its marshaller. Renaming it on one side but not the other leaves the
   * request with an unbound variable.
   */
  public static final String OPERATION_DEFINITION = "mutation DeleteGrowth($input: DeleteNorleRaGrowthInput!) {\n"
      + "  deleteNorleRaGrowth(input: $input) {\n"
      + "    __typename\n"
      + "    ...GrowthData\n"
      + "  }\n"
      + "}";

  /**
   * The fragment definition is appended after the operation, so the document sent carries both.
   */
  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION + "\n"
      + "fragment GrowthData on NorleRaGrowth {\n"
      + "  __typename\n"
      + "  epochValue\n"
      + "  profileId\n"
      + "  height\n"
      + "  weight\n"
      + "  headSize\n"
      + "  notes\n"
      + "}";

  /**
   * Shared by every instance and returned by name(). It holds the same name that
   * OPERATION_DEFINITION declares.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "DeleteGrowth";
    }
  };

  private final DeleteGrowthMutation.Variables variables;

  /**
   * Rejects a null input here, so the variables of a constructed mutation never hold a null input.
   */
  public DeleteGrowthMutation(@Nonnull DeleteNorleRaGrowthInput input) {
    Utils.checkNotNull(input, "input == null");
    variables = new DeleteGrowthMutation.Variables(input);
  }

  @Override
  public String operationId() {
    // SHA-256 of QUERY_DOCUMENT; it has to be recomputed whenever the document changes.
    return "e7fb936b747354ccf2dd948475b0c39d9e76ef9b4f59e11643d85a32de8c38b6";
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  /**
   * Data is both the raw and the wrapped result type, so wrapping returns the same object.
   */
  @Override
  public DeleteGrowthMutation.Data wrapData(DeleteGrowthMutation.Data data) {
    return data;
  }

  @Override
  public DeleteGrowthMutation.Variables variables() {
    return variables;
  }

  /**
   * Returns a new Data.Mapper on each call, and each mapper builds its own nested mappers.
   */
  @Override
  public ResponseFieldMapper<DeleteGrowthMutation.Data> responseFieldMapper() {
    return new DeleteGrowthMutation.Data.Mapper();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * input starts as null and stays null until input(...) is called. build() checks it, so building
   * without an input throws instead of producing a mutation.
   */
  public static final class Builder {
    private @Nonnull DeleteNorleRaGrowthInput input;

    Builder() {
    }

    public Builder input(@Nonnull DeleteNorleRaGrowthInput input) {
      this.input = input;
      return this;
    }

    public DeleteGrowthMutation build() {
      Utils.checkNotNull(input, "input == null");
      return new DeleteGrowthMutation(input);
    }
  }

  /**
   * Holds the one required variable and exposes it in two forms: a read-only map and a marshaller
   * that writes it into the request's variables object.
   */
  public static final class Variables extends Operation.Variables {
    private final @Nonnull DeleteNorleRaGrowthInput input;

    /**
     * Insertion-ordered, so valueMap lists the variables in declaration order; only defined
     * optional variables are in it.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(@Nonnull DeleteNorleRaGrowthInput input) {
      this.input = input;
      // Added without a condition because input is required; this operation has no optional
      // variables to filter.
      this.valueMap.put("input", input);
    }

    public @Nonnull DeleteNorleRaGrowthInput input() {
      return input;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Callers get a read-only view, so they cannot add or remove variables from the map that the
      // marshaller mirrors.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // Hands off to the input type's own marshaller, which writes that type's fields as a
          // nested object under the key input.
          writer.writeObject("input", input.marshaller());
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * Holds a single descriptor for deleteNorleRaGrowth, whose input argument is bound to the
     * variable input. The true flag marks the field optional, so a null value in the reply is
     * allowed.
     */
    public static final ResponseField[] $responseFields = {
      ResponseField.forObject("deleteNorleRaGrowth", "deleteNorleRaGrowth", new UnmodifiableMapBuilder<String, Object>(1)
        .put("input", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "input")
        .build())
      .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * Null when the reply's deleteNorleRaGrowth field is null.
     */
    public final @Nullable DeleteNorleRaGrowth deleteNorleRaGrowth;

    /**
     * Built by the first toString call; later calls return the same string.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    /**
     * Set only after $hashCode has been stored. Because both fields are volatile, a thread that
     * reads this flag as true also sees the stored hash.
     */
    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable DeleteNorleRaGrowth deleteNorleRaGrowth) {
      this.deleteNorleRaGrowth = deleteNorleRaGrowth;
    }

    public @Nullable DeleteNorleRaGrowth deleteNorleRaGrowth() {
      return this.deleteNorleRaGrowth;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // A null record is written as a null field value, and no nested marshaller is called.
          writer.writeObject($responseFields[0], deleteNorleRaGrowth != null ? deleteNorleRaGrowth.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "deleteNorleRaGrowth=" + deleteNorleRaGrowth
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
        return ((this.deleteNorleRaGrowth == null) ? (that.deleteNorleRaGrowth == null) : this.deleteNorleRaGrowth.equals(that.deleteNorleRaGrowth));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // For a null record the result is 1000003 ^ 0 = 1000003; otherwise the record's hash is
      // XORed into 1000003. The value is computed once and then reused.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (deleteNorleRaGrowth == null) ? 0 : deleteNorleRaGrowth.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      public final DeleteNorleRaGrowth.Mapper deleteNorleRaGrowthFieldMapper = new DeleteNorleRaGrowth.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // readObject gives this callback a reader scoped to the deleteNorleRaGrowth object, and
        // the nested Mapper builds the record from it.
        final DeleteNorleRaGrowth deleteNorleRaGrowth = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<DeleteNorleRaGrowth>() {
          @Override
          public DeleteNorleRaGrowth read(ResponseReader reader) {
            return deleteNorleRaGrowthFieldMapper.map(reader);
          }
        });
        return new Data(deleteNorleRaGrowth);
      }
    }
  }

  public static class DeleteNorleRaGrowth {
    /**
     * Entry 0 is the required __typename. Entry 1 is not a separate JSON key; it is a type
     * condition on __typename that lists NorleRaGrowth and decides whether the GrowthData fragment
     * applies.
     */
    public static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forFragment("__typename", "__typename", Arrays.asList("NorleRaGrowth"))
    };

    public final @Nonnull String __typename;

    /**
     * The fragment's fields sit at the same JSON level as __typename, not under a key of their
     * own.
     */
    private final @Nonnull Fragments fragments;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public DeleteNorleRaGrowth(@Nonnull String __typename, @Nonnull Fragments fragments) {
      // Both parts are required. A null coming from the mapper surfaces here as a
      // NullPointerException carrying the given message.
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
          // The fragment writes its fields into the same writer straight after __typename. The
          // output object is therefore flat, the same shape the reply was read from.
          fragments.marshaller().marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "DeleteNorleRaGrowth{"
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
      if (o instanceof DeleteNorleRaGrowth) {
        DeleteNorleRaGrowth that = (DeleteNorleRaGrowth) o;
        return this.__typename.equals(that.__typename)
         && this.fragments.equals(that.fragments);
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Two fields fold as ((1000003 ^ typenameHash) * 1000003) ^ fragmentsHash, with int overflow
      // wrapping around, and the result is cached the same way as in Data.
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
     * Groups the fragments spread into the record. Here that is only GrowthData, which is
     * required.
     */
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
            growthData.marshaller().marshal(writer);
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
          // The fragment is read only when the returned type is one GrowthData accepts.
          if (GrowthData.POSSIBLE_TYPES.contains(conditionalType)) {
            growthData = growthDataFieldMapper.map(reader);
          }
          // On a type mismatch growthData is still null, so this check throws. A reply whose
          // __typename GrowthData does not accept therefore cannot be mapped.
          return new Fragments(Utils.checkNotNull(growthData, "growthData == null"));
        }
      }
    }

    public static final class Mapper implements ResponseFieldMapper<DeleteNorleRaGrowth> {
      public final Fragments.Mapper fragmentsFieldMapper = new Fragments.Mapper();

      @Override
      public DeleteNorleRaGrowth map(ResponseReader reader) {
        // __typename is read first: the fragment's type condition is checked against it.
        final String __typename = reader.readString($responseFields[0]);
        // readConditional calls this callback with the __typename value it has just read as
        // conditionalType, along with a reader for the same object.
        final Fragments fragments = reader.readConditional($responseFields[1], new ResponseReader.ConditionalTypeReader<Fragments>() {
          @Override
          public Fragments read(String conditionalType, ResponseReader reader) {
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        return new DeleteNorleRaGrowth(__typename, fragments);
      }
    }
  }
}
