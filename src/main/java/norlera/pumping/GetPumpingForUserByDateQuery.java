/*
 * Sends a GraphQL query for pumping records that match a date-filtered input and maps one page of
 * results into Java objects. The input is required, while limit and nextToken travel as Input
 * wrappers that stay absent unless the Builder sets them; Variables keeps only the defined ones in
 * its map and writes only those. Data.Mapper parses the reply into ListNorleRaPumpingsWithDate,
 * whose Mapper reads __typename, each entry of items and then nextToken. Each Item reads its own
 * __typename and then the PumpingData fragment. Reading a further page means building a new query
 * that carries the nextToken from the previous reply.
 */
package norlera.pumping;

import norlera.pumping.fragment.PumpingData;
import norlera.pumping.type.ListNorleRaPumpingsInputWithDate;

import com.apollographql.apollo.api.FragmentResponseFieldMapper;
import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
import com.apollographql.apollo.api.Query;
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
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Reads one page of an owner's pumping records inside the date range of its input.
 */
public final class GetPumpingForUserByDateQuery implements Query<GetPumpingForUserByDateQuery.Data, GetPumpingForUserByDateQuery.Data, GetPumpingForUserByDateQuery.Variables> {
  /**
   * Only input is declared non-null (!); limit and nextToken are optional, which is why the Java
   * side holds them as Input values. Variable names and selected fields must stay in step with
   * Variables, with the argument map in Data.$responseFields, and with the $responseFields of
   * ListNorleRaPumpingsWithDate and Item.
   */
  public static final String OPERATION_DEFINITION = "query GetPumpingForUserByDate($input: ListNorleRaPumpingsInputWithDate!, $limit: Int, $nextToken: String) {\n"
      + "  listNorleRaPumpingsWithDate(input: $input, limit: $limit, nextToken: $nextToken) {\n"
      + "    __typename\n"
      + "    items {\n"
      + "      __typename\n"
      + "      ...PumpingData\n"
      + "    }\n"
      + "    nextToken\n"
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
   * A single shared instance returned by name(); the string matches the operation name in
   * OPERATION_DEFINITION.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "GetPumpingForUserByDate";
    }
  };

  private final GetPumpingForUserByDateQuery.Variables variables;

  /**
   * All three arguments must be non-null objects: an unused optional variable is passed as an
   * absent Input, not as Java null.
   */
  public GetPumpingForUserByDateQuery(@Nonnull ListNorleRaPumpingsInputWithDate input, @Nonnull Input<Integer> limit, @Nonnull Input<String> nextToken) {
    Utils.checkNotNull(input, "input == null");
    Utils.checkNotNull(limit, "limit == null");
    Utils.checkNotNull(nextToken, "nextToken == null");
    variables = new GetPumpingForUserByDateQuery.Variables(input, limit, nextToken);
  }

  @Override
  public String operationId() {
    // SHA-256 of QUERY_DOCUMENT; it has to be recomputed whenever the document changes.
    return "83edcd6eb2378d664dc2a6623f6787e796da91d32d25d686dd9b8b62efca51d7";
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public GetPumpingForUserByDateQuery.Data wrapData(GetPumpingForUserByDateQuery.Data data) {
    return data;
  }

  @Override
  public GetPumpingForUserByDateQuery.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<GetPumpingForUserByDateQuery.Data> responseFieldMapper() {
    // Returns a new mapper on each call; it holds its nested mappers as fields and reuses them
    // across all the objects it reads.
    return new GetPumpingForUserByDateQuery.Data.Mapper();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * input begins null and is checked only in build(), so build() without input(...) fails there;
   * limit and nextToken default to absent.
   */
  public static final class Builder {
    private @Nonnull ListNorleRaPumpingsInputWithDate input;

    private Input<Integer> limit = Input.absent();

    private Input<String> nextToken = Input.absent();

    Builder() {
    }

    public Builder input(@Nonnull ListNorleRaPumpingsInputWithDate input) {
      this.input = input;
      return this;
    }

    /**
     * If this setter is never called, limit stays absent and Variables leaves it out of both
     * valueMap and the marshalled output.
     */
    public Builder limit(@Nullable Integer limit) {
      this.limit = Input.fromNullable(limit);
      return this;
    }

    public Builder nextToken(@Nullable String nextToken) {
      this.nextToken = Input.fromNullable(nextToken);
      return this;
    }

    public GetPumpingForUserByDateQuery build() {
      Utils.checkNotNull(input, "input == null");
      return new GetPumpingForUserByDateQuery(input, limit, nextToken);
    }
  }

  /**
   * Holds the three variables; input is always present, while limit and nextToken keep their
   * absent or defined state from the Input wrappers.
   */
  public static final class Variables extends Operation.Variables {
    private final @Nonnull ListNorleRaPumpingsInputWithDate input;

    private final Input<Integer> limit;

    private final Input<String> nextToken;

    /**
     * Insertion-ordered, so valueMap lists the variables in declaration order; only defined
     * optional variables are in it.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    /**
     * input always goes into valueMap, and each optional variable goes in only when it is defined.
     * For example, a builder given input and limit(20) yields {input, limit=20}, with no nextToken
     * key.
     */
    Variables(@Nonnull ListNorleRaPumpingsInputWithDate input, Input<Integer> limit, Input<String> nextToken) {
      this.input = input;
      this.limit = limit;
      this.nextToken = nextToken;
      this.valueMap.put("input", input);
      if (limit.defined) {
        this.valueMap.put("limit", limit.value);
      }
      if (nextToken.defined) {
        this.valueMap.put("nextToken", nextToken.value);
      }
    }

    public @Nonnull ListNorleRaPumpingsInputWithDate input() {
      return input;
    }

    /**
     * Returns the Input wrapper itself, so callers can tell an absent limit from a defined one.
     */
    public Input<Integer> limit() {
      return limit;
    }

    public Input<String> nextToken() {
      return nextToken;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Returns a read-only view, so callers cannot change which variables the query carries.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          writer.writeObject("input", input.marshaller());
          // Uses the same defined checks as the constructor, so the written variables list exactly
          // the keys present in valueMap.
          if (limit.defined) {
            writer.writeInt("limit", limit.value);
          }
          if (nextToken.defined) {
            writer.writeString("nextToken", nextToken.value);
          }
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * Index 0 is used by marshaller() and Mapper. The argument map binds each of input, limit and
     * nextToken to the operation variable of the same name; the true flag makes the field
     * nullable, so listNorleRaPumpingsWithDate may be null.
     */
    public static final ResponseField[] $responseFields = {
      ResponseField.forObject("listNorleRaPumpingsWithDate", "listNorleRaPumpingsWithDate", new UnmodifiableMapBuilder<String, Object>(3)
        .put("input", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "input")
        .build())
        .put("limit", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "limit")
        .build())
        .put("nextToken", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "nextToken")
        .build())
      .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    public final @Nullable ListNorleRaPumpingsWithDate listNorleRaPumpingsWithDate;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable ListNorleRaPumpingsWithDate listNorleRaPumpingsWithDate) {
      this.listNorleRaPumpingsWithDate = listNorleRaPumpingsWithDate;
    }

    public @Nullable ListNorleRaPumpingsWithDate listNorleRaPumpingsWithDate() {
      return this.listNorleRaPumpingsWithDate;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // When the reply held no list object, null is passed in place of a marshaller.
          writer.writeObject($responseFields[0], listNorleRaPumpingsWithDate != null ? listNorleRaPumpingsWithDate.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "listNorleRaPumpingsWithDate=" + listNorleRaPumpingsWithDate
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
        return ((this.listNorleRaPumpingsWithDate == null) ? (that.listNorleRaPumpingsWithDate == null) : this.listNorleRaPumpingsWithDate.equals(that.listNorleRaPumpingsWithDate));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        // With a null field, the fold gives 1 * 1000003 ^ 0 = 1000003.
        h ^= (listNorleRaPumpingsWithDate == null) ? 0 : listNorleRaPumpingsWithDate.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      public final ListNorleRaPumpingsWithDate.Mapper listNorleRaPumpingsWithDateFieldMapper = new ListNorleRaPumpingsWithDate.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        final ListNorleRaPumpingsWithDate listNorleRaPumpingsWithDate = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<ListNorleRaPumpingsWithDate>() {
          @Override
          public ListNorleRaPumpingsWithDate read(ResponseReader reader) {
            return listNorleRaPumpingsWithDateFieldMapper.map(reader);
          }
        });
        return new Data(listNorleRaPumpingsWithDate);
      }
    }
  }

  public static class ListNorleRaPumpingsWithDate {
    /**
     * Order matters here, because marshaller() and Mapper address these fields by index 0, 1 and
     * 2. __typename is required (false), while items and nextToken are nullable (true).
     */
    public static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forList("items", "items", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("nextToken", "nextToken", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    public final @Nonnull String __typename;

    /**
     * Null when the reply had no items list; the list is stored exactly as passed in.
     */
    public final @Nullable List<Item> items;

    public final @Nullable String nextToken;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public ListNorleRaPumpingsWithDate(@Nonnull String __typename, @Nullable List<Item> items, @Nullable String nextToken) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.items = items;
      this.nextToken = nextToken;
    }

    public @Nonnull String __typename() {
      return this.__typename;
    }

    public @Nullable List<Item> items() {
      return this.items;
    }

    /**
     * Null on the last page; otherwise passed back as nextToken to read the following page.
     */
    public @Nullable String nextToken() {
      return this.nextToken;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          // Each element is cast back to Item and written as an object through that item's own
          // marshaller.
          writer.writeList($responseFields[1], items, new ResponseWriter.ListWriter() {
            @Override
            public void write(Object value, ResponseWriter.ListItemWriter listItemWriter) {
              listItemWriter.writeObject(((Item) value).marshaller());
            }
          });
          writer.writeString($responseFields[2], nextToken);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "ListNorleRaPumpingsWithDate{"
          + "__typename=" + __typename + ", "
          + "items=" + items + ", "
          + "nextToken=" + nextToken
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof ListNorleRaPumpingsWithDate) {
        ListNorleRaPumpingsWithDate that = (ListNorleRaPumpingsWithDate) o;
        // Null-safe for the two optional fields; items is compared element by element through
        // Item.equals.
        return this.__typename.equals(that.__typename)
         && ((this.items == null) ? (that.items == null) : this.items.equals(that.items))
         && ((this.nextToken == null) ? (that.nextToken == null) : this.nextToken.equals(that.nextToken));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= (items == null) ? 0 : items.hashCode();
        h *= 1000003;
        // Three-field fold: with a __typename hash t and both optional fields null, h = ((1000003
        // ^ t) * 1000003 ^ 0) * 1000003 ^ 0, with int overflow wrapping.
        h ^= (nextToken == null) ? 0 : nextToken.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Reads the three fields in $responseFields order; itemFieldMapper is created once and reused
     * for every element of items.
     */
    public static final class Mapper implements ResponseFieldMapper<ListNorleRaPumpingsWithDate> {
      public final Item.Mapper itemFieldMapper = new Item.Mapper();

      @Override
      public ListNorleRaPumpingsWithDate map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        final List<Item> items = reader.readList($responseFields[1], new ResponseReader.ListReader<Item>() {
          @Override
          public Item read(ResponseReader.ListItemReader listItemReader) {
            // Each list element is itself an object, so it is read through readObject and handed
            // to the shared Item mapper.
            return listItemReader.readObject(new ResponseReader.ObjectReader<Item>() {
              @Override
              public Item read(ResponseReader reader) {
                return itemFieldMapper.map(reader);
              }
            });
          }
        });
        // nextToken is read after items; a null here means the reply gave no further token.
        final String nextToken = reader.readString($responseFields[2]);
        return new ListNorleRaPumpingsWithDate(__typename, items, nextToken);
      }
    }
  }

  public static class Item {
    /**
     * Both entries use the __typename key. The first reads the name as a required string; the
     * second is the fragment marker listing NorleRaPumping, which readConditional in Mapper uses.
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

    public Item(@Nonnull String __typename, @Nonnull Fragments fragments) {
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
          // The fragment's fields land in the same object as __typename, matching the flattened
          // ...PumpingData spread inside items.
          fragments.marshaller().marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Item{"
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
      if (o instanceof Item) {
        Item that = (Item) o;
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
        h ^= __typename.hashCode();
        h *= 1000003;
        // Same two-field fold as ListNorleRaPumpingsWithDate.hashCode, but with no null checks
        // because both fields are required.
        h ^= fragments.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Holds the PumpingData fragment read for one item; the fragment is required, so an Item
     * cannot be built without it.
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

      public static final class Mapper implements FragmentResponseFieldMapper<Fragments> {
        public final PumpingData.Mapper pumpingDataFieldMapper = new PumpingData.Mapper();

        @Override
        public @Nonnull Fragments map(ResponseReader reader, @Nonnull String conditionalType) {
          PumpingData pumpingData = null;
          // The fragment is read only when the returned type is one PumpingData accepts.
          if (PumpingData.POSSIBLE_TYPES.contains(conditionalType)) {
            pumpingData = pumpingDataFieldMapper.map(reader);
          }
          // For an item whose type name is outside POSSIBLE_TYPES, pumpingData stays null, and
          // this check makes the mapping of that item fail here.
          return new Fragments(Utils.checkNotNull(pumpingData, "pumpingData == null"));
        }
      }
    }

    public static final class Mapper implements ResponseFieldMapper<Item> {
      public final Fragments.Mapper fragmentsFieldMapper = new Fragments.Mapper();

      @Override
      public Item map(ResponseReader reader) {
        // __typename is read first: the fragment's type condition is checked against it.
        final String __typename = reader.readString($responseFields[0]);
        // readConditional supplies the type name as conditionalType to the fragment mapper.
        final Fragments fragments = reader.readConditional($responseFields[1], new ResponseReader.ConditionalTypeReader<Fragments>() {
          @Override
          public Fragments read(String conditionalType, ResponseReader reader) {
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        // Both values are required, so the constructor rejects a null type name or null fragments.
        return new Item(__typename, fragments);
      }
    }
  }
}
