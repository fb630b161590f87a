/*
 * Builds the listNorleRaNappiesWithDate GraphQL query and turns its JSON reply into immutable Java
 * objects. The query takes a required input object and an optional limit and nextToken. A caller
 * builds the query with Builder or the constructor, which pack the arguments into Variables.
 * Apollo sends QUERY_DOCUMENT with the values written by Variables.marshaller, then parses the
 * reply with Data.Mapper. Parsing runs downward: Data.Mapper reads the list object through
 * ListNorleRaNappiesWithDate.Mapper, which reads each element through Item.Mapper, which reads
 * __typename and then hands the same reader to Fragments.Mapper and the NappyData mapper. The
 * marshaller methods walk the same tree the other way to write a parsed reply back out.
 */
package norlera.nappy;

import norlera.nappy.fragment.NappyData;
import norlera.nappy.type.ListNorleRaNappiesInputWithDate;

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
 * Reads one page of an owner's nappy records inside the date range of its input.
 */
public final class GetNappiesByProfileAndDateQuery implements Query<GetNappiesByProfileAndDateQuery.Data, GetNappiesByProfileAndDateQuery.Data, GetNappiesByProfileAndDateQuery.Variables> {
  /**
   * Declares input as non-null and limit and nextToken as nullable, which matches the required
   * input and the two Input wrappers in the constructor. The fields selected here must stay in
   * step with the $responseFields arrays below, because the mappers read the reply by those
   * entries.
   */
  public static final String OPERATION_DEFINITION = "query GetNappiesByProfileAndDate($input: ListNorleRaNappiesInputWithDate!, $limit: Int, $nextToken: String) {\n"
      + "  listNorleRaNappiesWithDate(input: $input, limit: $limit, nextToken: $nextToken) {\n"
      + "    __typename\n"
      + "    items {\n"
      + "      __typename\n"
      + "      ...NappyData\n"
      + "    }\n"
      + "    nextToken\n"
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
   * One shared instance is enough because the name never changes; name() hands it out for every
   * query object.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "GetNappiesByProfileAndDate";
    }
  };

  private final GetNappiesByProfileAndDateQuery.Variables variables;

  /**
   * Every argument must be non-null, though an Input may itself be absent. An absent limit or
   * nextToken leaves that variable out of valueMap and out of what marshal writes.
   * Utils.checkNotNull throws NullPointerException on the first null argument.
   */
  public GetNappiesByProfileAndDateQuery(@Nonnull ListNorleRaNappiesInputWithDate input, @Nonnull Input<Integer> limit, @Nonnull Input<String> nextToken) {
    Utils.checkNotNull(input, "input == null");
    Utils.checkNotNull(limit, "limit == null");
    Utils.checkNotNull(nextToken, "nextToken == null");
    variables = new GetNappiesByProfileAndDateQuery.Variables(input, limit, nextToken);
  }

  @Override
  public String operationId() {
    // SHA-256 of QUERY_DOCUMENT; it has to be recomputed whenever the document changes.
    return "fb8bfbf50c3b87c493fdc61254f04fdd56bbe0900e5e6f742d88cac59e133d06";
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  /**
   * Data is returned unchanged because this query uses the same class for raw and wrapped data.
   */
  @Override
  public GetNappiesByProfileAndDateQuery.Data wrapData(GetNappiesByProfileAndDateQuery.Data data) {
    return data;
  }

  @Override
  public GetNappiesByProfileAndDateQuery.Variables variables() {
    return variables;
  }

  /**
   * Each call creates a new mapper, and with it a new set of nested mappers.
   */
  @Override
  public ResponseFieldMapper<GetNappiesByProfileAndDateQuery.Data> responseFieldMapper() {
    return new GetNappiesByProfileAndDateQuery.Data.Mapper();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Both optional variables start absent, so a builder given only input produces a request with no
   * limit or nextToken.
   */
  public static final class Builder {
    /**
     * Stays null until input() is called; build() rejects that state.
     */
    private @Nonnull ListNorleRaNappiesInputWithDate input;

    private Input<Integer> limit = Input.absent();

    private Input<String> nextToken = Input.absent();

    Builder() {
    }

    public Builder input(@Nonnull ListNorleRaNappiesInputWithDate input) {
      this.input = input;
      return this;
    }

    /**
     * Input.fromNullable marks the value as defined even when it is null, so limit(null) sends an
     * explicit null instead of leaving limit out. The same holds for nextToken(null).
     */
    public Builder limit(@Nullable Integer limit) {
      this.limit = Input.fromNullable(limit);
      return this;
    }

    public Builder nextToken(@Nullable String nextToken) {
      this.nextToken = Input.fromNullable(nextToken);
      return this;
    }

    /**
     * Only input is checked here, because limit and nextToken are always non-null Input objects,
     * either from their field defaults or from the setters.
     */
    public GetNappiesByProfileAndDateQuery build() {
      Utils.checkNotNull(input, "input == null");
      return new GetNappiesByProfileAndDateQuery(input, limit, nextToken);
    }
  }

  /**
   * Keeps each argument twice: in typed fields for the accessors and the marshaller, and in
   * valueMap for lookups by variable name.
   */
  public static final class Variables extends Operation.Variables {
    private final @Nonnull ListNorleRaNappiesInputWithDate input;

    private final Input<Integer> limit;

    private final Input<String> nextToken;

    /**
     * Insertion-ordered, so valueMap lists the variables in declaration order; only defined
     * optional variables are in it.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    /**
     * Worked case: with limit set to 20 and nextToken absent, valueMap becomes {input, limit=20},
     * and marshal writes input and limit only.
     */
    Variables(@Nonnull ListNorleRaNappiesInputWithDate input, Input<Integer> limit, Input<String> nextToken) {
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

    public @Nonnull ListNorleRaNappiesInputWithDate input() {
      return input;
    }

    public Input<Integer> limit() {
      return limit;
    }

    public Input<String> nextToken() {
      return nextToken;
    }

    /**
     * The returned view is read-only but still shows the map the constructor filled, so callers
     * cannot add or remove variables through it.
     */
    @Override
    public Map<String, Object> valueMap() {
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // input writes itself as a nested object through its own marshaller. The defined checks
          // below mirror the ones in the constructor, so the variables written here and the keys
          // in valueMap always name the same variables.
          writer.writeObject("input", input.marshaller());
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
     * Has one entry: the list object. It is nullable (the true flag), and each of its three
     * arguments names a query variable, so those names must match the keys put into
     * Variables.valueMap.
     */
    public static final ResponseField[] $responseFields = {
      ResponseField.forObject("listNorleRaNappiesWithDate", "listNorleRaNappiesWithDate", new UnmodifiableMapBuilder<String, Object>(3)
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

    /**
     * Null when the reply carries a null for this field, which its response field allows.
     */
    public final @Nullable ListNorleRaNappiesWithDate listNorleRaNappiesWithDate;

    /**
     * Caches toString on its first call. Every field it reads is final, so later calls return the
     * same text.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    /**
     * Set only after $hashCode is stored, and both fields are volatile, so a thread that sees the
     * flag as true also sees the hash. Two threads may both compute the hash, but they store the
     * same value.
     */
    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable ListNorleRaNappiesWithDate listNorleRaNappiesWithDate) {
      this.listNorleRaNappiesWithDate = listNorleRaNappiesWithDate;
    }

    public @Nullable ListNorleRaNappiesWithDate listNorleRaNappiesWithDate() {
      return this.listNorleRaNappiesWithDate;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // A null list object is written as null, with no marshaller.
          writer.writeObject($responseFields[0], listNorleRaNappiesWithDate != null ? listNorleRaNappiesWithDate.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "listNorleRaNappiesWithDate=" + listNorleRaNappiesWithDate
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
        // Two Data values are equal when both lists are null or the two lists are equal.
        return ((this.listNorleRaNappiesWithDate == null) ? (that.listNorleRaNappiesWithDate == null) : this.listNorleRaNappiesWithDate.equals(that.listNorleRaNappiesWithDate));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Worked case: with a null list, h is 1 * 1000003 ^ 0 = 1000003. Otherwise the list's hash
        // is XORed into 1000003.
        int h = 1;
        h *= 1000003;
        h ^= (listNorleRaNappiesWithDate == null) ? 0 : listNorleRaNappiesWithDate.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      public final ListNorleRaNappiesWithDate.Mapper listNorleRaNappiesWithDateFieldMapper = new ListNorleRaNappiesWithDate.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        final ListNorleRaNappiesWithDate listNorleRaNappiesWithDate = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<ListNorleRaNappiesWithDate>() {
          @Override
          public ListNorleRaNappiesWithDate read(ResponseReader reader) {
            return listNorleRaNappiesWithDateFieldMapper.map(reader);
          }
        });
        return new Data(listNorleRaNappiesWithDate);
      }
    }
  }

  public static class ListNorleRaNappiesWithDate {
    /**
     * Order matters, because the mapper and the marshaller index this array by position: 0 for
     * __typename, 1 for items, 2 for nextToken. __typename is required (false flag); items and
     * nextToken may be null.
     */
    public static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forList("items", "items", null, true, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forString("nextToken", "nextToken", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    public final @Nonnull String __typename;

    public final @Nullable List<Item> items;

    public final @Nullable String nextToken;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public ListNorleRaNappiesWithDate(@Nonnull String __typename, @Nullable List<Item> items, @Nullable String nextToken) {
      // A null __typename throws NullPointerException. items and nextToken are kept exactly as
      // given, including null.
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
          writer.writeList($responseFields[1], items, new ResponseWriter.ListWriter() {
            @Override
            public void write(Object value, ResponseWriter.ListItemWriter listItemWriter) {
              // Casts every element to Item, so items must hold nothing but Item values.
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
        $toString = "ListNorleRaNappiesWithDate{"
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
      if (o instanceof ListNorleRaNappiesWithDate) {
        ListNorleRaNappiesWithDate that = (ListNorleRaNappiesWithDate) o;
        // Compares __typename directly because the constructor guarantees it is non-null; the
        // other two fields use a null-aware comparison.
        return this.__typename.equals(that.__typename)
         && ((this.items == null) ? (that.items == null) : this.items.equals(that.items))
         && ((this.nextToken == null) ? (that.nextToken == null) : this.nextToken.equals(that.nextToken));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Mixes the three fields in declaration order. Each step multiplies by 1000003 and then
        // XORs in one field's hash, with null counting as 0, so a swap of two field values usually
        // changes the hash.
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= (items == null) ? 0 : items.hashCode();
        h *= 1000003;
        h ^= (nextToken == null) ? 0 : nextToken.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<ListNorleRaNappiesWithDate> {
      public final Item.Mapper itemFieldMapper = new Item.Mapper();

      @Override
      public ListNorleRaNappiesWithDate map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        // Reads each list element as an object through Item.Mapper, reusing one mapper instance
        // for every element.
        final List<Item> items = reader.readList($responseFields[1], new ResponseReader.ListReader<Item>() {
          @Override
          public Item read(ResponseReader.ListItemReader listItemReader) {
            return listItemReader.readObject(new ResponseReader.ObjectReader<Item>() {
              @Override
              public Item read(ResponseReader reader) {
                return itemFieldMapper.map(reader);
              }
            });
          }
        });
        final String nextToken = reader.readString($responseFields[2]);
        // A null __typename in the reply makes this constructor throw, which aborts the parse.
        return new ListNorleRaNappiesWithDate(__typename, items, nextToken);
      }
    }
  }

  public static class Item {
    /**
     * Both entries use the response name __typename. The first reads the type name as a string;
     * the second marks the fragment spread and carries its list of type conditions.
     */
    public static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forFragment("__typename", "__typename", Arrays.asList("NorleRaNappy"))
    };

    public final @Nonnull String __typename;

    /**
     * Private, unlike __typename, so it is reached only through fragments().
     */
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
          // Writes the fragment's fields into the same writer as __typename, which keeps the item
          // one flat object rather than a nested one.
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
        h ^= fragments.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Wraps the spread NappyData fragment. Its constructor requires a non-null value, so every
     * Item carries one.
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
            // Leaves all of the writing to the fragment's own marshaller.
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
          // If conditionalType is not in NappyData.POSSIBLE_TYPES, nappyData stays null and this
          // check throws NullPointerException, so such an item fails the whole parse.
          return new Fragments(Utils.checkNotNull(nappyData, "nappyData == null"));
        }
      }
    }

    public static final class Mapper implements ResponseFieldMapper<Item> {
      public final Fragments.Mapper fragmentsFieldMapper = new Fragments.Mapper();

      @Override
      public Item map(ResponseReader reader) {
        // __typename is read first: the fragment's type condition is checked against it.
        final String __typename = reader.readString($responseFields[0]);
        // readConditional gives the type to this callback, and Fragments.Mapper checks it before
        // reading the NappyData fields from the same reader.
        final Fragments fragments = reader.readConditional($responseFields[1], new ResponseReader.ConditionalTypeReader<Fragments>() {
          @Override
          public Fragments read(String conditionalType, ResponseReader reader) {
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        return new Item(__typename, fragments);
      }
    }
  }
}
