/*
 * Builds a GraphQL mutation that sends one UpdateNorleRaNappyInput and maps the updated nappy
 * record that comes back. The input enters through the constructor or the Builder and is kept in
 * Variables. Variables serializes it as a nested object by delegating to the input's own
 * marshaller. The response passes from Data.Mapper to UpdateNorleRaNappy.Mapper, which reads
 * __typename first and then lets Fragments.Mapper read the NappyData fields when the type matches.
 * The marshallers reverse that path, and Data, UpdateNorleRaNappy and Fragments cache their
 * toString and hashCode after the first call.
 */
package norlera.nappy;

import norlera.nappy.fragment.NappyData;
import norlera.nappy.type.UpdateNorleRaNappyInput;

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
 * Mutation that updates a nappy record and reads the result back through the NappyData fragment.
 */
public final class UpdateNappyMutation implements Mutation<UpdateNappyMutation.Data, UpdateNappyMutation.Data, UpdateNappyMutation.Variables> {
  /**
   * Takes one required $input of type UpdateNorleRaNappyInput and selects __typename plus the
   * NappyData spread. The spread only resolves because QUERY_DOCUMENT appends the fragment body
   * below it.
   */
  public static final String OPERATION_DEFINITION = "mutation UpdateNappy($input: UpdateNorleRaNappyInput!) {\n"
      + "  updateNorleRaNappy(input: $input) {\n"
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
   * One shared instance for all mutations of this kind, since the name does not depend on the
   * input. It matches the name after the mutation keyword in OPERATION_DEFINITION.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "UpdateNappy";
    }
  };

  /**
   * Assigned once in the constructor; the input it wraps is the only per-instance data.
   */
  private final UpdateNappyMutation.Variables variables;

  /**
   * Rejects a null input before Variables is built, so later marshalling never dereferences null.
   */
  public UpdateNappyMutation(@Nonnull UpdateNorleRaNappyInput input) {
    Utils.checkNotNull(input, "input == null");
    variables = new UpdateNappyMutation.Variables(input);
  }

  @Override
  public String operationId() {
    // SHA-256 of QUERY_DOCUMENT; it has to be recomputed whenever the document changes.
    return "ceb9a211fd4b58ea7fb33d5f6e835c7cda0af7f04ab05196e7ba117f008d86b1";
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public UpdateNappyMutation.Data wrapData(UpdateNappyMutation.Data data) {
    return data;
  }

  @Override
  public UpdateNappyMutation.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<UpdateNappyMutation.Data> responseFieldMapper() {
    return new UpdateNappyMutation.Data.Mapper();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  /**
   * Entry point for the fluent form. The returned Builder starts with no input.
   */
  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    /**
     * Stays null until input(...) is called. The annotation is not enforced on the field, only in
     * build().
     */
    private @Nonnull UpdateNorleRaNappyInput input;

    Builder() {
    }

    /**
     * Keeps the reference without checking it or copying it. Returns this for chaining.
     */
    public Builder input(@Nonnull UpdateNorleRaNappyInput input) {
      this.input = input;
      return this;
    }

    /**
     * Fails in checkNotNull when input was never set or was set to null, so no mutation without
     * its required variable is created.
     */
    public UpdateNappyMutation build() {
      Utils.checkNotNull(input, "input == null");
      return new UpdateNappyMutation(input);
    }
  }

  /**
   * Exposes the one variable twice: by name through valueMap, and as serialized output through
   * marshaller.
   */
  public static final class Variables extends Operation.Variables {
    private final @Nonnull UpdateNorleRaNappyInput input;

    /**
     * Insertion-ordered, so valueMap lists the variables in declaration order; only defined
     * optional variables are in it.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    /**
     * Reached only through the mutation constructor, which has already checked input for null.
     */
    Variables(@Nonnull UpdateNorleRaNappyInput input) {
      this.input = input;
      this.valueMap.put("input", input);
    }

    public @Nonnull UpdateNorleRaNappyInput input() {
      return input;
    }

    /**
     * Read-only view of a map that only this constructor fills, so it always holds the single
     * entry input.
     */
    @Override
    public Map<String, Object> valueMap() {
      return Collections.unmodifiableMap(valueMap);
    }

    /**
     * Each call returns a fresh marshaller. It writes input as a nested object whose fields come
     * from the input's own marshaller, rather than as a scalar.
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
   * Root of the response. It holds the updated record, or null when the server returns none.
   */
  public static class Data implements Operation.Data {
    /**
     * Describes the root field updateNorleRaNappy: its argument map binds input to the $input
     * variable, and true marks the field optional, which is why the field below is nullable.
     */
    public static final ResponseField[] $responseFields = {
      ResponseField.forObject("updateNorleRaNappy", "updateNorleRaNappy", new UnmodifiableMapBuilder<String, Object>(1)
        .put("input", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "input")
        .build())
      .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    public final @Nullable UpdateNorleRaNappy updateNorleRaNappy;

    /**
     * Filled on the first toString call and reused afterwards. Reuse is valid because every field
     * it reads is final.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    /**
     * Written after $hashCode, so a reader that sees true also sees the stored hash. A race only
     * computes the same value twice.
     */
    private volatile boolean $hashCodeMemoized;

    /**
     * Accepts null to represent a response with no updated record.
     */
    public Data(@Nullable UpdateNorleRaNappy updateNorleRaNappy) {
      this.updateNorleRaNappy = updateNorleRaNappy;
    }

    public @Nullable UpdateNorleRaNappy updateNorleRaNappy() {
      return this.updateNorleRaNappy;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // The null check avoids calling marshaller() on a missing record; the writer is given
          // null for the field instead.
          writer.writeObject($responseFields[0], updateNorleRaNappy != null ? updateNorleRaNappy.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "updateNorleRaNappy=" + updateNorleRaNappy
          + "}";
      }
      return $toString;
    }

    /**
     * Two Data values are equal when both records are null or the records are equal. The cache
     * fields play no part.
     */
    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Data) {
        Data that = (Data) o;
        return ((this.updateNorleRaNappy == null) ? (that.updateNorleRaNappy == null) : this.updateNorleRaNappy.equals(that.updateNorleRaNappy));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        // 1 * 1000003 gives 1000003, then the record's hash is XORed in, with 0 for null. With no
        // record the hash is 1000003; equal records give equal hashes.
        h *= 1000003;
        h ^= (updateNorleRaNappy == null) ? 0 : updateNorleRaNappy.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      /**
       * Built once per Data.Mapper and reused for every map call.
       */
      public final UpdateNorleRaNappy.Mapper updateNorleRaNappyFieldMapper = new UpdateNorleRaNappy.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // readObject hands the callback a reader for the root field, and the callback delegates to
        // the record mapper. A null field yields null here, which Data accepts.
        final UpdateNorleRaNappy updateNorleRaNappy = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<UpdateNorleRaNappy>() {
          @Override
          public UpdateNorleRaNappy read(ResponseReader reader) {
            return updateNorleRaNappyFieldMapper.map(reader);
          }
        });
        return new Data(updateNorleRaNappy);
      }
    }
  }

  /**
   * One updated record: __typename, plus the NappyData fields held in Fragments.
   */
  public static class UpdateNorleRaNappy {
    /**
     * The first entry is the required __typename string. The second is the fragment spread, keyed
     * on __typename and restricted to NorleRaNappy, and is given to readConditional by Mapper.
     */
    public static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forFragment("__typename", "__typename", Arrays.asList("NorleRaNappy"))
    };

    public final @Nonnull String __typename;

    /**
     * Private, exposed through fragments(), and guaranteed non-null by the constructor.
     */
    private final @Nonnull Fragments fragments;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * Both values are checked, so neither a missing __typename nor missing fragment data can
     * produce a record.
     */
    public UpdateNorleRaNappy(@Nonnull String __typename, @Nonnull Fragments fragments) {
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
          // Fragment fields go into the same writer right after __typename, so they stay at one
          // level, matching the order Mapper reads them.
          fragments.marshaller().marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "UpdateNorleRaNappy{"
          + "__typename=" + __typename + ", "
          + "fragments=" + fragments
          + "}";
      }
      return $toString;
    }

    /**
     * Compares __typename and fragments directly; no null handling is needed because the
     * constructor rejects nulls.
     */
    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof UpdateNorleRaNappy) {
        UpdateNorleRaNappy that = (UpdateNorleRaNappy) o;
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
        // * 1000003) ^ f, wrapping on int overflow. Swapping the field order would change the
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
     * Holds the fragment spreads selected on the record; here there is one, NappyData.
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

      /**
       * Writes nothing of its own and passes the writer straight to the fragment's marshaller.
       */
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

      /**
       * Builds Fragments from the conditional part of the response, given the concrete type name
       * read from it.
       */
      public static final class Mapper implements FragmentResponseFieldMapper<Fragments> {
        public final NappyData.Mapper nappyDataFieldMapper = new NappyData.Mapper();

        @Override
        public @Nonnull Fragments map(ResponseReader reader, @Nonnull String conditionalType) {
          NappyData nappyData = null;
          // The fragment is read only when the returned type is one NappyData accepts.
          if (NappyData.POSSIBLE_TYPES.contains(conditionalType)) {
            nappyData = nappyDataFieldMapper.map(reader);
          }
          // When the type is not one NappyData accepts, nappyData is still null and checkNotNull
          // fails, so an unexpected type ends in an error instead of an empty Fragments.
          return new Fragments(Utils.checkNotNull(nappyData, "nappyData == null"));
        }
      }
    }

    public static final class Mapper implements ResponseFieldMapper<UpdateNorleRaNappy> {
      /**
       * Reused for every record mapped; it wraps the NappyData mapper.
       */
      public final Fragments.Mapper fragmentsFieldMapper = new Fragments.Mapper();

      @Override
      public UpdateNorleRaNappy map(ResponseReader reader) {
        // __typename is read first: the fragment's type condition is checked against it.
        final String __typename = reader.readString($responseFields[0]);
        // readConditional supplies the concrete type name to the callback, so Fragments.Mapper can
        // decide whether the NappyData fields apply.
        final Fragments fragments = reader.readConditional($responseFields[1], new ResponseReader.ConditionalTypeReader<Fragments>() {
          @Override
          public Fragments read(String conditionalType, ResponseReader reader) {
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        // Both values are checked in the constructor, so a response missing __typename fails at
        // this point.
        return new UpdateNorleRaNappy(__typename, fragments);
      }
    }
  }
}
