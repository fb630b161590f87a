/*
 * Builds a GraphQL query request around one required structured input plus optional limit and
 * nextToken, and turns the reply back into typed objects. The outer class gives the client its
 * document, its operation id, a fixed name and a Variables object built once in the constructor.
 * On reply, Data.Mapper reads the root field, ListNorleRaSleepDataWithDate.Mapper reads the page,
 * and Item.Mapper reads each record's __typename before handing the record body to the SleepData
 * fragment mapper. Each response class writes itself back through a marshaller that mirrors its
 * mapper field for field, and caches its toString and hashCode after first use.
 */
package norlera.sleepdata;

import norlera.sleepdata.fragment.SleepData;
import norlera.sleepdata.type.ListNorleRaSleepDataInputWithDate;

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
 * Reads one page of an owner's sleep records inside the date range of its input.
 */
public final class GetSleepDataForProfileByDateQuery implements Query<GetSleepDataForProfileByDateQuery.Data, GetSleepDataForProfileByDateQuery.Data, GetSleepDataForProfileByDateQuery.Variables> {
  /**
   * Declares input as non-null (the trailing !) and limit and nextToken as nullable, and passes
   * all three straight to the listing field. Each $name here is the same string that Variables
   * puts in its map and that Data.$responseFields names as variableName. The __typename selections
   * at both levels are what the page and item mappers read first.
   */
  public static final String OPERATION_DEFINITION = "query GetSleepDataForProfileByDate($input: ListNorleRaSleepDataInputWithDate!, $limit: Int, $nextToken: String) {\n"
      + "  listNorleRaSleepDataWithDate(input: $input, limit: $limit, nextToken: $nextToken) {\n"
      + "    __typename\n"
      + "    items {\n"
      + "      __typename\n"
      + "      ...SleepData\n"
      + "    }\n"
      + "    nextToken\n"
      + "  }\n"
      + "}";

  /**
   * The fragment definition is appended after the operation, so the document sent carries both.
   */
  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION + "\n"
      + "fragment SleepData on NorleRaSleepData {\n"
      + "  __typename\n"
      + "  profileId\n"
      + "  sleepDate\n"
      + "  sleepMetaData\n"
      + "  avgBreathRate\n"
      + "  avgHeartRate\n"
      + "  sleepData\n"
      + "}";

  /**
   * One shared instance; the string it returns equals the name after the query keyword in
   * OPERATION_DEFINITION.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "GetSleepDataForProfileByDate";
    }
  };

  private final GetSleepDataForProfileByDateQuery.Variables variables;

  /**
   * Every argument must be non-null, even the optional ones: to leave limit or nextToken out, pass
   * Input.absent() rather than null. The checked values are packed into one Variables object,
   * which is all the query keeps afterwards.
   */
  public GetSleepDataForProfileByDateQuery(@Nonnull ListNorleRaSleepDataInputWithDate input, @Nonnull Input<Integer> limit, @Nonnull Input<String> nextToken) {
    Utils.checkNotNull(input, "input == null");
    Utils.checkNotNull(limit, "limit == null");
    Utils.checkNotNull(nextToken, "nextToken == null");
    variables = new GetSleepDataForProfileByDateQuery.Variables(input, limit, nextToken);
  }

  @Override
  public String operationId() {
    // SHA-256 of QUERY_DOCUMENT; it has to be recomputed whenever the document changes.
    return "c3a1812e7b54b7065b6b0a044d201e5b19b46eac2085a0b01df0f9ae0346db7e";
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  /**
   * Returns its argument unchanged, because the query's data type and its wrapped type are the
   * same class.
   */
  @Override
  public GetSleepDataForProfileByDateQuery.Data wrapData(GetSleepDataForProfileByDateQuery.Data data) {
    return data;
  }

  @Override
  public GetSleepDataForProfileByDateQuery.Variables variables() {
    return variables;
  }

  /**
   * Builds a fresh mapper tree on each call; Data.Mapper holds the page mapper, which in turn
   * holds the item mapper.
   */
  @Override
  public ResponseFieldMapper<GetSleepDataForProfileByDateQuery.Data> responseFieldMapper() {
    return new GetSleepDataForProfileByDateQuery.Data.Mapper();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Only input is required; limit and nextToken start absent, so unless their setters are called
   * they never reach valueMap or the marshaller.
   */
  public static final class Builder {
    private @Nonnull ListNorleRaSleepDataInputWithDate input;

    private Input<Integer> limit = Input.absent();

    private Input<String> nextToken = Input.absent();

    Builder() {
    }

    public Builder input(@Nonnull ListNorleRaSleepDataInputWithDate input) {
      this.input = input;
      return this;
    }

    /**
     * Input.fromNullable marks the value as defined even when limit is null, so calling
     * limit(null) sends an explicit null, while never calling it leaves the variable out.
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
     * Only input is checked here because limit and nextToken always hold an Input object; a
     * missing input fails with the message shown.
     */
    public GetSleepDataForProfileByDateQuery build() {
      Utils.checkNotNull(input, "input == null");
      return new GetSleepDataForProfileByDateQuery(input, limit, nextToken);
    }
  }

  /**
   * Holds the three variables fixed at construction; valueMap and marshaller are two views of the
   * same values, one as a map and one written field by field.
   */
  public static final class Variables extends Operation.Variables {
    private final @Nonnull ListNorleRaSleepDataInputWithDate input;

    private final Input<Integer> limit;

    private final Input<String> nextToken;

    /**
     * Insertion-ordered, so valueMap lists the variables in declaration order; only defined
     * optional variables are in it.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    /**
     * input is always the first entry; the optional ones follow only if defined. Example: a query
     * built with input and limit 20 but no nextToken gives a map of input then limit=20, two
     * entries in all.
     */
    Variables(@Nonnull ListNorleRaSleepDataInputWithDate input, Input<Integer> limit, Input<String> nextToken) {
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

    public @Nonnull ListNorleRaSleepDataInputWithDate input() {
      return input;
    }

    public Input<Integer> limit() {
      return limit;
    }

    public Input<String> nextToken() {
      return nextToken;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Returns a read-only view over the live map, so callers cannot add or drop variables
      // through it.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      // Writes the same entries as valueMap in the same order: input as a nested object through
      // its own marshaller, then limit as an int and nextToken as a string, each only when
      // defined.
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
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

  /**
   * Root of the reply: one nullable field holding the requested page.
   */
  public static class Data implements Operation.Data {
    /**
     * One entry, the listing field, whose three arguments are each bound by variableName to a
     * query variable; true marks the field as nullable. Both the marshaller and Mapper reach it as
     * index 0.
     */
    public static final ResponseField[] $responseFields = {
      ResponseField.forObject("listNorleRaSleepDataWithDate", "listNorleRaSleepDataWithDate", new UnmodifiableMapBuilder<String, Object>(3)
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

    public final @Nullable ListNorleRaSleepDataWithDate listNorleRaSleepDataWithDate;

    /**
     * Lazily filled caches for toString and hashCode; caching holds because every field they
     * depend on is final.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable ListNorleRaSleepDataWithDate listNorleRaSleepDataWithDate) {
      this.listNorleRaSleepDataWithDate = listNorleRaSleepDataWithDate;
    }

    public @Nullable ListNorleRaSleepDataWithDate listNorleRaSleepDataWithDate() {
      return this.listNorleRaSleepDataWithDate;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // A null page is passed to the writer as a null marshaller instead of calling
          // marshaller() on it.
          writer.writeObject($responseFields[0], listNorleRaSleepDataWithDate != null ? listNorleRaSleepDataWithDate.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "listNorleRaSleepDataWithDate=" + listNorleRaSleepDataWithDate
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
        // Two Data objects are equal when both pages are null or the pages are equal by value.
        return ((this.listNorleRaSleepDataWithDate == null) ? (that.listNorleRaSleepDataWithDate == null) : this.listNorleRaSleepDataWithDate.equals(that.listNorleRaSleepDataWithDate));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Computed once, then cached. With a null page, h goes 1, then 1 * 1000003 = 1000003, then
      // 1000003 ^ 0 = 1000003. Two threads racing here compute the same value from the same final
      // field.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (listNorleRaSleepDataWithDate == null) ? 0 : listNorleRaSleepDataWithDate.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      /**
       * Created with this mapper and reused for every response it maps.
       */
      public final ListNorleRaSleepDataWithDate.Mapper listNorleRaSleepDataWithDateFieldMapper = new ListNorleRaSleepDataWithDate.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // readObject gives the page mapper a reader positioned on the listing field's object.
        final ListNorleRaSleepDataWithDate listNorleRaSleepDataWithDate = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<ListNorleRaSleepDataWithDate>() {
          @Override
          public ListNorleRaSleepDataWithDate read(ResponseReader reader) {
            return listNorleRaSleepDataWithDateFieldMapper.map(reader);
          }
        });
        return new Data(listNorleRaSleepDataWithDate);
      }
    }
  }

  /**
   * One page of results: the records on it and the cursor for the next page.
   */
  public static class ListNorleRaSleepDataWithDate {
    /**
     * Order matters: index 0 is __typename (non-null), 1 is items and 2 is nextToken (both
     * nullable); the marshaller and Mapper address fields by these indexes.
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

    public ListNorleRaSleepDataWithDate(@Nonnull String __typename, @Nullable List<Item> items, @Nullable String nextToken) {
      // __typename is the only required field and a null one throws here; items and nextToken may
      // be null.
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
          // Each list element is cast back to Item and written through its own marshaller; the
          // items list itself is handed to the writer as is, null included.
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
        $toString = "ListNorleRaSleepDataWithDate{"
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
      if (o instanceof ListNorleRaSleepDataWithDate) {
        ListNorleRaSleepDataWithDate that = (ListNorleRaSleepDataWithDate) o;
        // Value equality over all three fields; a null items or nextToken only matches null.
        return this.__typename.equals(that.__typename)
         && ((this.items == null) ? (that.items == null) : this.items.equals(that.items))
         && ((this.nextToken == null) ? (that.nextToken == null) : this.nextToken.equals(that.nextToken));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Mixes the three fields in turn: start at 1, then for each field multiply by 1000003 and
      // XOR in its hash, using 0 for a null field. The result is cached after the first call.
      if (!$hashCodeMemoized) {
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

    public static final class Mapper implements ResponseFieldMapper<ListNorleRaSleepDataWithDate> {
      public final Item.Mapper itemFieldMapper = new Item.Mapper();

      @Override
      public ListNorleRaSleepDataWithDate map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        // Each list element is read as a nested object and mapped by the one shared item mapper.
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
        // nextToken is read after the items, matching index 2 in $responseFields.
        final String nextToken = reader.readString($responseFields[2]);
        return new ListNorleRaSleepDataWithDate(__typename, items, nextToken);
      }
    }
  }

  /**
   * One record: its __typename plus the SleepData fragment read from the same object.
   */
  public static class Item {
    /**
     * The second entry is not its own key in the reply: it is a fragment spread whose fields sit
     * on the same object, applied only for the listed type NorleRaSleepData.
     */
    public static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forFragment("__typename", "__typename", Arrays.asList("NorleRaSleepData"))
    };

    public final @Nonnull String __typename;

    private final @Nonnull Fragments fragments;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Item(@Nonnull String __typename, @Nonnull Fragments fragments) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      // Both parts are required; an item without its fragment cannot be built.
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
          // Fragment fields go to the same writer, so they land on the item's own object beside
          // __typename, matching how the fragment was read.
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
     * Holds the fragments spread on an item; here only SleepData, which is required.
     */
    public static class Fragments {
      public final @Nonnull SleepData sleepData;

      private volatile String $toString;

      private volatile int $hashCode;

      private volatile boolean $hashCodeMemoized;

      public Fragments(@Nonnull SleepData sleepData) {
        this.sleepData = Utils.checkNotNull(sleepData, "sleepData == null");
      }

      public @Nonnull SleepData sleepData() {
        return this.sleepData;
      }

      public ResponseFieldMarshaller marshaller() {
        return new ResponseFieldMarshaller() {
          @Override
          public void marshal(ResponseWriter writer) {
            sleepData.marshaller().marshal(writer);
          }
        };
      }

      @Override
      public String toString() {
        if ($toString == null) {
          $toString = "Fragments{"
            + "sleepData=" + sleepData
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
          return this.sleepData.equals(that.sleepData);
        }
        return false;
      }

      @Override
      public int hashCode() {
        if (!$hashCodeMemoized) {
          int h = 1;
          h *= 1000003;
          h ^= sleepData.hashCode();
          $hashCode = h;
          $hashCodeMemoized = true;
        }
        return $hashCode;
      }

      public static final class Mapper implements FragmentResponseFieldMapper<Fragments> {
        public final SleepData.Mapper sleepDataFieldMapper = new SleepData.Mapper();

        @Override
        public @Nonnull Fragments map(ResponseReader reader, @Nonnull String conditionalType) {
          SleepData sleepData = null;
          // The fragment is read only when the returned type is one SleepData accepts.
          if (SleepData.POSSIBLE_TYPES.contains(conditionalType)) {
            sleepData = sleepDataFieldMapper.map(reader);
          }
          // If the type did not match, sleepData stays null and checkNotNull fails, so such an
          // item stops mapping instead of yielding an empty record.
          return new Fragments(Utils.checkNotNull(sleepData, "sleepData == null"));
        }
      }
    }

    public static final class Mapper implements ResponseFieldMapper<Item> {
      public final Fragments.Mapper fragmentsFieldMapper = new Fragments.Mapper();

      @Override
      public Item map(ResponseReader reader) {
        // __typename is read first: the fragment's type condition is checked against it.
        final String __typename = reader.readString($responseFields[0]);
        // readConditional gives the callback the type name the fragment is checked against, along
        // with a reader on the same object.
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
