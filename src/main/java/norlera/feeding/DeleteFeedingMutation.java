/*
 * Describes the delete-feeding GraphQL mutation for the Apollo runtime: the query document, the
 * operation name and id, the variables and the response mapper. The constructor or Builder checks
 * the input and wraps it in Variables, which exposes it under the name "input" both as a map and
 * through a marshaller. A response is parsed top-down by Data.Mapper, then
 * DeleteNorleRaFeeding.Mapper, then Fragments.Mapper, then the FeedingData mapper. Each value
 * class has a marshaller that writes the same shape back. The value classes cache toString and
 * hashCode in volatile fields, which is possible because their fields are final.
 */
package norlera.feeding;

import norlera.feeding.fragment.FeedingData;
import norlera.feeding.type.DeleteNorleRaFeedingInput;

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
 * Mutation that deletes a feeding record and reads the result back through the FeedingData fragment.
 */
public final class DeleteFeedingMutation implements Mutation<DeleteFeedingMutation.Data, DeleteFeedingMutation.Data, DeleteFeedingMutation.Variables> {
  /**
   * The variable name $input must match the key used in Variables and in the argument map of
   * Data.$responseFields. The type DeleteNorleRaFeedingInput! is non-null, which is why null input
   * is rejected when the mutation is built.
   */
  public static final String OPERATION_DEFINITION = "mutation DeleteFeeding($input: DeleteNorleRaFeedingInput!) {\n"
      + "  deleteNorleRaFeeding(input: $input) {\n"
      + "    __typename\n"
      + "    ...FeedingData\n"
      + "  }\n"
      + "}";

  /**
   * The fragment definition is appended after the operation, so the document sent carries both.
   */
  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION + "\n"
      + "fragment FeedingData on NorleRaFeeding {\n"
      + "  __typename\n"
      + "  epochValue\n"
      + "  profileId\n"
      + "  notes\n"
      + "  quantity\n"
      + "  response\n"
      + "  type\n"
      + "  subType\n"
      + "  totalTime\n"
      + "  totalTimeLeft\n"
      + "  totalTimeRight\n"
      + "}";

  /**
   * Held in a single static instance, since the name never varies.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "DeleteFeeding";
    }
  };

  /**
   * Created once in the constructor; variables() returns this same object.
   */
  private final DeleteFeedingMutation.Variables variables;

  /**
   * Rejects null input here as well, so a direct constructor call is held to the same rule as the
   * Builder.
   */
  public DeleteFeedingMutation(@Nonnull DeleteNorleRaFeedingInput input) {
    Utils.checkNotNull(input, "input == null");
    variables = new DeleteFeedingMutation.Variables(input);
  }

  @Override
  public String operationId() {
    // SHA-256 of QUERY_DOCUMENT; it has to be recomputed whenever the document changes.
    return "22d7a3e5a5bc8b3db2d04e4d6a24ee35a3cea99d5d46d4037fb4577ac29497ae";
  }

  /**
   * Returns the operation together with the FeedingData fragment, since the operation's selection
   * spreads that fragment.
   */
  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  /**
   * Data is also the wrapped type of this mutation, so the parsed data is returned unchanged.
   */
  @Override
  public DeleteFeedingMutation.Data wrapData(DeleteFeedingMutation.Data data) {
    return data;
  }

  @Override
  public DeleteFeedingMutation.Variables variables() {
    return variables;
  }

  /**
   * Returns a new mapper on each call, and each mapper builds its own nested mappers.
   */
  @Override
  public ResponseFieldMapper<DeleteFeedingMutation.Data> responseFieldMapper() {
    return new DeleteFeedingMutation.Data.Mapper();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  /**
   * The builder's input starts null, so input(...) has to be called before build().
   */
  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    /**
     * Stays null until input(...) is called, despite the annotation.
     */
    private @Nonnull DeleteNorleRaFeedingInput input;

    Builder() {
    }

    public Builder input(@Nonnull DeleteNorleRaFeedingInput input) {
      this.input = input;
      return this;
    }

    public DeleteFeedingMutation build() {
      // Throws NullPointerException with the message "input == null" if input was never set or was
      // set to null.
      Utils.checkNotNull(input, "input == null");
      return new DeleteFeedingMutation(input);
    }
  }

  /**
   * Holds the single required variable. Its key in valueMap and in the marshaller must be "input",
   * matching $input in the document.
   */
  public static final class Variables extends Operation.Variables {
    private final @Nonnull DeleteNorleRaFeedingInput input;

    /**
     * Insertion-ordered, so valueMap lists the variables in declaration order; only defined
     * optional variables are in it.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(@Nonnull DeleteNorleRaFeedingInput input) {
      this.input = input;
      // The only entry, and it is always present because input is required.
      this.valueMap.put("input", input);
    }

    public @Nonnull DeleteNorleRaFeedingInput input() {
      return input;
    }

    @Override
    public Map<String, Object> valueMap() {
      // A read-only view of the map; callers cannot add or remove variables through it.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // Writes the input object under "input" using the input type's own marshaller, which
          // decides its fields.
          writer.writeObject("input", input.marshaller());
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    public static final ResponseField[] $responseFields = {
      ResponseField.forObject("deleteNorleRaFeeding", "deleteNorleRaFeeding", new UnmodifiableMapBuilder<String, Object>(1)
        .put("input", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "input")
        .build())
      .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * This is null when the response carries no deleted object.
     */
    public final @Nullable DeleteNorleRaFeeding deleteNorleRaFeeding;

    /**
     * These three fields cache toString and hashCode after first use. A race only recomputes an
     * equal value. $hashCode is written before $hashCodeMemoized, so a thread that sees the flag
     * true also sees the hash.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable DeleteNorleRaFeeding deleteNorleRaFeeding) {
      this.deleteNorleRaFeeding = deleteNorleRaFeeding;
    }

    public @Nullable DeleteNorleRaFeeding deleteNorleRaFeeding() {
      return this.deleteNorleRaFeeding;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeObject($responseFields[0], deleteNorleRaFeeding != null ? deleteNorleRaFeeding.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      // Built once; the fields are final, so the cached text cannot go stale.
      if ($toString == null) {
        $toString = "Data{"
          + "deleteNorleRaFeeding=" + deleteNorleRaFeeding
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      // Two Data objects are equal when both fields are null or the fields are equal.
      if (o instanceof Data) {
        Data that = (Data) o;
        return ((this.deleteNorleRaFeeding == null) ? (that.deleteNorleRaFeeding == null) : this.deleteNorleRaFeeding.equals(that.deleteNorleRaFeeding));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // With a null field, h is 1 × 1000003 XOR 0 = 1000003; otherwise the field's hash is XORed
      // into 1000003.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (deleteNorleRaFeeding == null) ? 0 : deleteNorleRaFeeding.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      public final DeleteNorleRaFeeding.Mapper deleteNorleRaFeedingFieldMapper = new DeleteNorleRaFeeding.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // The nested mapper is invoked through the reader, so it sees only the
        // deleteNorleRaFeeding object.
        final DeleteNorleRaFeeding deleteNorleRaFeeding = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<DeleteNorleRaFeeding>() {
          @Override
          public DeleteNorleRaFeeding read(ResponseReader reader) {
            return deleteNorleRaFeedingFieldMapper.map(reader);
          }
        });
        return new Data(deleteNorleRaFeeding);
      }
    }
  }

  /**
   * This is the object returned by the mutation field: its type name plus the FeedingData
   * fragment, which carries the feeding fields.
   */
  public static class DeleteNorleRaFeeding {
    /**
     * Both entries are keyed "__typename". The first reads the type name as a non-null string. The
     * second is the fragment entry, applied only for the type "NorleRaFeeding".
     */
    public static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forFragment("__typename", "__typename", Arrays.asList("NorleRaFeeding"))
    };

    public final @Nonnull String __typename;

    private final @Nonnull Fragments fragments;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public DeleteNorleRaFeeding(@Nonnull String __typename, @Nonnull Fragments fragments) {
      // Either argument being null throws NullPointerException with the given message, so a parsed
      // object always has both.
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.fragments = Utils.checkNotNull(fragments, "fragments == null");
    }

    public @Nonnull String __typename() {
      return this.__typename;
    }

    public @Nonnull Fragments fragments() {
      return this.fragments;
    }

    /**
     * The type name is written first, then the fragment's fields go into the same writer. The
     * fragment is thereby flattened into this object, as the "...FeedingData" spread is in the
     * document.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          fragments.marshaller().marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "DeleteNorleRaFeeding{"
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
      if (o instanceof DeleteNorleRaFeeding) {
        DeleteNorleRaFeeding that = (DeleteNorleRaFeeding) o;
        // Equality needs both the type name and the fragment data to match.
        return this.__typename.equals(that.__typename)
         && this.fragments.equals(that.fragments);
      }
      return false;
    }

    @Override
    public int hashCode() {
      // The combination is ((1 × 1000003) XOR hash(__typename)) × 1000003 XOR hash(fragments),
      // with int overflow wrapping.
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
     * Holds the fragment data spread into the parent object; here that is only FeedingData.
     */
    public static class Fragments {
      public final @Nonnull FeedingData feedingData;

      private volatile String $toString;

      private volatile int $hashCode;

      private volatile boolean $hashCodeMemoized;

      public Fragments(@Nonnull FeedingData feedingData) {
        this.feedingData = Utils.checkNotNull(feedingData, "feedingData == null");
      }

      public @Nonnull FeedingData feedingData() {
        return this.feedingData;
      }

      public ResponseFieldMarshaller marshaller() {
        return new ResponseFieldMarshaller() {
          @Override
          public void marshal(ResponseWriter writer) {
            feedingData.marshaller().marshal(writer);
          }
        };
      }

      @Override
      public String toString() {
        if ($toString == null) {
          $toString = "Fragments{"
            + "feedingData=" + feedingData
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
          return this.feedingData.equals(that.feedingData);
        }
        return false;
      }

      @Override
      public int hashCode() {
        if (!$hashCodeMemoized) {
          int h = 1;
          h *= 1000003;
          h ^= feedingData.hashCode();
          $hashCode = h;
          $hashCodeMemoized = true;
        }
        return $hashCode;
      }

      public static final class Mapper implements FragmentResponseFieldMapper<Fragments> {
        public final FeedingData.Mapper feedingDataFieldMapper = new FeedingData.Mapper();

        @Override
        public @Nonnull Fragments map(ResponseReader reader, @Nonnull String conditionalType) {
          FeedingData feedingData = null;
          // The fragment is read only when the returned type is one FeedingData accepts.
          if (FeedingData.POSSIBLE_TYPES.contains(conditionalType)) {
            feedingData = feedingDataFieldMapper.map(reader);
          }
          // If the type was not one FeedingData accepts, feedingData is still null here, so
          // mapping fails with NullPointerException instead of returning empty fragments.
          return new Fragments(Utils.checkNotNull(feedingData, "feedingData == null"));
        }
      }
    }

    /**
     * Reads the type name and then the fragment data from the same reader position, and builds the
     * object from them.
     */
    public static final class Mapper implements ResponseFieldMapper<DeleteNorleRaFeeding> {
      public final Fragments.Mapper fragmentsFieldMapper = new Fragments.Mapper();

      @Override
      public DeleteNorleRaFeeding map(ResponseReader reader) {
        // __typename is read first: the fragment's type condition is checked against it.
        final String __typename = reader.readString($responseFields[0]);
        // The reader passes the type name to this callback as conditionalType, and
        // Fragments.Mapper checks that type against FeedingData.
        final Fragments fragments = reader.readConditional($responseFields[1], new ResponseReader.ConditionalTypeReader<Fragments>() {
          @Override
          public Fragments read(String conditionalType, ResponseReader reader) {
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        return new DeleteNorleRaFeeding(__typename, fragments);
      }
    }
  }
}
