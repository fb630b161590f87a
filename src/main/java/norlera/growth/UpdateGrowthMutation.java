/*
 * Builds a GraphQL mutation named UpdateGrowth that sends one required UpdateNorleRaGrowthInput
 * and reads back the updated growth record through the GrowthData fragment. The constructor or
 * Builder wraps the input in Variables, which the Apollo runtime serializes through its
 * marshaller, together with queryDocument() and operationId(). The response is then parsed by the
 * mapper chain Data.Mapper, UpdateNorleRaGrowth.Mapper and Fragments.Mapper, ending in GrowthData.
 * Each result class can write itself back out through its marshaller, and each caches its toString
 * and hashCode after the first call.
 */
package norlera.growth;

import norlera.growth.fragment.GrowthData;
import norlera.growth.type.UpdateNorleRaGrowthInput;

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

@SuppressWarnings("all")
public final class UpdateGrowthMutation implements Mutation<UpdateGrowthMutation.Data, UpdateGrowthMutation.Data, UpdateGrowthMutation.Variables> {
  /**
   * Holds only the operation; the GrowthData fragment it spreads is defined in QUERY_DOCUMENT, and
   * the trailing ! makes the server reject a missing input.
   */
  public static final String OPERATION_DEFINITION =
      "mutation UpdateGrowth($input: UpdateNorleRaGrowthInput!) {\n"
          + "  updateNorleRaGrowth(input: $input) {\n"
          + "    __typename\n"
          + "    ...GrowthData\n"
          + "  }\n"
          + "}";

  /**
   * Appending the fragment definition makes a single document the server can resolve; the fragment
   * applies only on type NorleRaGrowth, the same type name listed in UpdateNorleRaGrowth.fields
   * for the fragment condition.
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
   * Returns the same name as the operation in OPERATION_DEFINITION; a single shared instance
   * serves every mutation object.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "UpdateGrowth";
    }
  };

  private final UpdateGrowthMutation.Variables variables;

  /**
   * Rejects a null input up front, so Variables and marshalling never see null.
   */
  public UpdateGrowthMutation(@Nonnull UpdateNorleRaGrowthInput input) {
    Utils.checkNotNull(input, "input == null");
    variables = new UpdateGrowthMutation.Variables(input);
  }

  @Override
  public String operationId() {
    // A fixed identifier string that does not depend on the variables, so every instance reports
    // the same value.
    return "0d5246938ef5c147c64368e483252ae2ef4d5a77e2acc03edec8c1cf0d7d0012";
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public UpdateGrowthMutation.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<UpdateGrowthMutation.Data> responseFieldMapper() {
    // A new mapper is created on each call; it only holds nested mappers, so nothing is shared
    // between responses.
    return new UpdateGrowthMutation.Data.Mapper();
  }

  @Override
  public UpdateGrowthMutation.Data wrapData(UpdateGrowthMutation.Data data) {
    // Data is used as both the raw and the wrapped type, so the data is passed through unchanged.
    return data;
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * input starts as null, so build() throws if input(...) was never called; calling input(...)
   * again replaces the earlier value.
   */
  public static final class Builder {
    private @Nonnull UpdateNorleRaGrowthInput input;

    public Builder input(@Nonnull UpdateNorleRaGrowthInput input) {
      this.input = input;
      return this;
    }

    public UpdateGrowthMutation build() {
      Utils.checkNotNull(input, "input == null");
      return new UpdateGrowthMutation(input);
    }
  }

  public static final class Variables extends Operation.Variables {
    /**
     * Transient and insertion-ordered; it only ever holds the single "input" entry, put there by
     * the constructor.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    private final @Nonnull UpdateNorleRaGrowthInput input;

    public Variables(@Nonnull UpdateNorleRaGrowthInput input) {
      this.input = input;
      this.valueMap.put("input", input);
    }

    public @Nonnull UpdateNorleRaGrowthInput input() {
      return input;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Callers get a read-only view, so the map cannot be changed from outside.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @SuppressWarnings("CheckReturnValue")
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // The key "input" must match the $input variable in the document; the input object
          // serializes its own fields as a nested object.
          writer.writeObject("input", input.marshaller());
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * Describes the single root field: its argument input is bound to the variable named input, it
     * is optional (true), and it carries no skip/include conditions.
     */
    public static final ResponseField[] fields = {
      ResponseField.forObject("updateNorleRaGrowth", "updateNorleRaGrowth",
          new UnmodifiableMapBuilder<String, Object>(1)
            .put("input", new UnmodifiableMapBuilder<String, Object>(2)
              .put("kind", "Variable")
              .put("variableName", "input")
            .build())
          .build(),
          true, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * Null when the server returns null for updateNorleRaGrowth; the response field is
     * declared optional, so callers must check before use.
     */
    public final @Nullable UpdateNorleRaGrowth updateNorleRaGrowth;

    /**
     * Cached toString result; it is rebuilt lazily and is safe to recompute, since the class is
     * immutable.
     */
    private volatile String toStringValue;

    private volatile int hashCodeValue;

    /**
     * A separate flag is needed because 0 is a valid hash, so hashCodeValue alone cannot mark "not
     * yet computed"; a racing thread at worst computes the same value twice.
     */
    private volatile boolean hashCodeMemoized;

    public Data(@Nullable UpdateNorleRaGrowth updateNorleRaGrowth) {
      this.updateNorleRaGrowth = updateNorleRaGrowth;
    }

    public @Nullable UpdateNorleRaGrowth updateNorleRaGrowth() {
      return this.updateNorleRaGrowth;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // A null result is written as null rather than skipped, keeping the field present in the
          // output.
          writer.writeObject(fields[0], updateNorleRaGrowth != null ? updateNorleRaGrowth.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if (toStringValue == null) {
        toStringValue = "Data{"
          + "updateNorleRaGrowth=" + updateNorleRaGrowth
          + "}";
      }
      return toStringValue;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Data) {
        Data that = (Data) o;
        // Two Data objects are equal when both results are null or the results are equal.
        return ((this.updateNorleRaGrowth == null) ? (that.updateNorleRaGrowth == null) : this.updateNorleRaGrowth.equals(that.updateNorleRaGrowth));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!hashCodeMemoized) {
        // Example: with a null result, h = 1 * 1000003 = 1000003, then XOR 0 leaves 1000003.
        int h = 1;
        h *= 1000003;
        h ^= (updateNorleRaGrowth == null) ? 0 : updateNorleRaGrowth.hashCode();
        hashCodeValue = h;
        hashCodeMemoized = true;
      }
      return hashCodeValue;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      public final UpdateNorleRaGrowth.Mapper updateNorleRaGrowthFieldMapper = new UpdateNorleRaGrowth.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // Delegates parsing of the nested object to the shared UpdateNorleRaGrowth.Mapper held in
        // the field above.
        final UpdateNorleRaGrowth updateNorleRaGrowth = reader.readObject(fields[0], new ResponseReader.ObjectReader<UpdateNorleRaGrowth>() {
          @Override
          public UpdateNorleRaGrowth read(ResponseReader reader) {
            return updateNorleRaGrowthFieldMapper.map(reader);
          }
        });
        return new Data(updateNorleRaGrowth);
      }
    }
  }

  public static class UpdateNorleRaGrowth {
    /**
     * Both entries use the __typename key: the first reads the required type-name string, and the
     * second is a fragment condition that applies GrowthData only for type NorleRaGrowth.
     */
    public static final ResponseField[] fields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forFragment("__typename", "__typename", Arrays.asList("NorleRaGrowth"))
    };

    public final @Nonnull String typename;

    private final @Nonnull Fragments fragments;

    private volatile String toStringValue;

    private volatile int hashCodeValue;

    private volatile boolean hashCodeMemoized;

    /**
     * Both arguments are required; checkNotNull throws a NullPointerException with the given
     * message if either is null.
     */
    public UpdateNorleRaGrowth(@Nonnull String typename, @Nonnull Fragments fragments) {
      this.typename = Utils.checkNotNull(typename, "__typename == null");
      this.fragments = Utils.checkNotNull(fragments, "fragments == null");
    }

    public @Nonnull String __typename() {
      return this.typename;
    }

    public @Nonnull Fragments fragments() {
      return this.fragments;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // The type name is written first, then the fragment's fields go into the same writer, so
          // they appear flattened in one object instead of nested.
          writer.writeString(fields[0], typename);
          fragments.marshaller().marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      if (toStringValue == null) {
        toStringValue = "UpdateNorleRaGrowth{"
          + "__typename=" + typename + ", "
          + "fragments=" + fragments
          + "}";
      }
      return toStringValue;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof UpdateNorleRaGrowth) {
        UpdateNorleRaGrowth that = (UpdateNorleRaGrowth) o;
        return this.typename.equals(that.typename)
         && this.fragments.equals(that.fragments);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        // Each field folds in by multiply-then-XOR, so field order matters: ((1 * 1000003) ^
        // typenameHash) * 1000003 ^ fragmentsHash.
        h ^= typename.hashCode();
        h *= 1000003;
        h ^= fragments.hashCode();
        hashCodeValue = h;
        hashCodeMemoized = true;
      }
      return hashCodeValue;
    }

    public static final class Mapper implements ResponseFieldMapper<UpdateNorleRaGrowth> {
      public final Fragments.Mapper fragmentsFieldMapper = new Fragments.Mapper();

      @Override
      public UpdateNorleRaGrowth map(ResponseReader reader) {
        // The type name must be read first, because readConditional passes it as conditionalType
        // to decide which fragments apply.
        final String __typename = reader.readString(fields[0]);
        final Fragments fragments = reader.readConditional(fields[1], new ResponseReader.ConditionalTypeReader<Fragments>() {
          @Override
          public Fragments read(String conditionalType, ResponseReader reader) {
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        return new UpdateNorleRaGrowth(__typename, fragments);
      }
    }

    public static class Fragments {
      /**
       * Never null; the constructor enforces this, and the Mapper fails when the response type has
       * no matching fragment.
       */
      public final @Nonnull GrowthData growthData;

      private volatile String toStringValue;

      private volatile int hashCodeValue;

      private volatile boolean hashCodeMemoized;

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
        if (toStringValue == null) {
          toStringValue = "Fragments{"
            + "growthData=" + growthData
            + "}";
        }
        return toStringValue;
      }

      @Override
      public boolean equals(Object o) {
        if (o == this) {
          return true;
        }
        if (o instanceof Fragments) {
          Fragments that = (Fragments) o;
          // growthData is guaranteed non-null by the constructor, so no null check is needed
          // before equals.
          return this.growthData.equals(that.growthData);
        }
        return false;
      }

      @Override
      public int hashCode() {
        if (!hashCodeMemoized) {
          int h = 1;
          h *= 1000003;
          h ^= growthData.hashCode();
          hashCodeValue = h;
          hashCodeMemoized = true;
        }
        return hashCodeValue;
      }

      public static final class Mapper implements FragmentResponseFieldMapper<Fragments> {
        public final GrowthData.Mapper growthDataFieldMapper = new GrowthData.Mapper();

        @Override
        public @Nonnull Fragments map(ResponseReader reader, @Nonnull String conditionalType) {
          GrowthData growthData = null;
          // GrowthData is parsed only when the response type is one of its possible types;
          // otherwise growthData stays null and the checkNotNull below throws, so mapping fails
          // instead of returning an empty Fragments.
          if (GrowthData.POSSIBLE_TYPES.contains(conditionalType)) {
            growthData = growthDataFieldMapper.map(reader);
          }
          return new Fragments(Utils.checkNotNull(growthData, "growthData == null"));
        }
      }
    }
  }
}
