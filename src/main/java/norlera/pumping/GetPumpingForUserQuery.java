/*
 * Builds and reads one paged GraphQL query for an owner's pumping records. A caller fills Builder,
 * or calls the constructor, with userId and the optional limit, nextToken and scanIndexForward.
 * Variables keeps these values and sends only the ones that are defined. The client takes the text
 * from queryDocument and the variables from variables(). It decodes the reply through Data.Mapper,
 * which goes down to ListNorleRaPumpings.Mapper, then to Item.Mapper for each list entry, then to
 * Fragments.Mapper to produce a PumpingData. Each response class can write itself back through
 * marshaller, and caches its toString and hashCode after the first call.
 */
package norlera.pumping;

import norlera.pumping.fragment.PumpingData;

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
 * Reads one page of an owner's pumping records; nextToken asks for the page after it.
 */
public final class GetPumpingForUserQuery implements Query<GetPumpingForUserQuery.Data, GetPumpingForUserQuery.Data, GetPumpingForUserQuery.Variables> {
  /**
   * Query text without the fragment body. The items select __typename plus the PumpingData spread,
   * and nextToken sits beside items so the cursor comes back with each page.
   */
  public static final String OPERATION_DEFINITION = "query GetPumpingForUser($userId: String!, $limit: Int, $nextToken: String, $scanIndexForward: Boolean) {\n"
      + "  listNorleRaPumpings(userId: $userId, limit: $limit, nextToken: $nextToken, scanIndexForward: $scanIndexForward) {\n"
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
   * Returned by name(); the string matches the operation name written inside OPERATION_DEFINITION.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "GetPumpingForUser";
    }
  };

  /**
   * Set once in the constructor and never replaced, so variables() returns the same object on
   * every call.
   */
  private final GetPumpingForUserQuery.Variables variables;

  /**
   * Each argument is checked for null before use. An optional value that is left out must be
   * passed as Input.absent(), not as null, or the matching check throws.
   */
  public GetPumpingForUserQuery(@Nonnull String userId, @Nonnull Input<Integer> limit, @Nonnull Input<String> nextToken, @Nonnull Input<Boolean> scanIndexForward) {
    Utils.checkNotNull(userId, "userId == null");
    Utils.checkNotNull(limit, "limit == null");
    Utils.checkNotNull(nextToken, "nextToken == null");
    Utils.checkNotNull(scanIndexForward, "scanIndexForward == null");
    variables = new GetPumpingForUserQuery.Variables(userId, limit, nextToken, scanIndexForward);
  }

  @Override
  public String operationId() {
    // SHA-256 of QUERY_DOCUMENT; it has to be recomputed whenever the document changes.
    return "c1cf5eff59e57b83531673120f693f2e6b6d9002ee58f6b6a767d0d539d0a027";
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  /**
   * The raw and wrapped data are the same type, so the parsed data is handed back unchanged.
   */
  @Override
  public GetPumpingForUserQuery.Data wrapData(GetPumpingForUserQuery.Data data) {
    return data;
  }

  @Override
  public GetPumpingForUserQuery.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<GetPumpingForUserQuery.Data> responseFieldMapper() {
    // A new mapper is made on each call, and it builds its own nested mappers in its fields.
    return new GetPumpingForUserQuery.Data.Mapper();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Collects the variables before build(). The three optional ones start absent, so any setter
   * that is never called leaves its variable out of the request.
   */
  public static final class Builder {
    /**
     * Has no default, so build() fails unless userId(...) was called with a non-null value.
     */
    private @Nonnull String userId;

    private Input<Integer> limit = Input.absent();

    private Input<String> nextToken = Input.absent();

    private Input<Boolean> scanIndexForward = Input.absent();

    Builder() {
    }

    public Builder userId(@Nonnull String userId) {
      this.userId = userId;
      return this;
    }

    /**
     * Wraps the value with Input.fromNullable, which replaces the absent default.
     */
    public Builder limit(@Nullable Integer limit) {
      this.limit = Input.fromNullable(limit);
      return this;
    }

    public Builder nextToken(@Nullable String nextToken) {
      this.nextToken = Input.fromNullable(nextToken);
      return this;
    }

    public Builder scanIndexForward(@Nullable Boolean scanIndexForward) {
      this.scanIndexForward = Input.fromNullable(scanIndexForward);
      return this;
    }

    /**
     * Only userId is checked here. The Input fields cannot be null because they start as
     * Input.absent() and each setter assigns an Input.
     */
    public GetPumpingForUserQuery build() {
      Utils.checkNotNull(userId, "userId == null");
      return new GetPumpingForUserQuery(userId, limit, nextToken, scanIndexForward);
    }
  }

  public static final class Variables extends Operation.Variables {
    private final @Nonnull String userId;

    private final Input<Integer> limit;

    private final Input<String> nextToken;

    private final Input<Boolean> scanIndexForward;

    /**
     * Insertion-ordered, so valueMap lists the variables in declaration order; only defined
     * optional variables are in it.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    /**
     * Fills valueMap by the same rule marshaller follows: userId always, and each optional only
     * when defined. For example, userId "u" with only limit set to 20 gives {userId=u, limit=20},
     * and marshal writes those two fields and nothing else.
     */
    Variables(@Nonnull String userId, Input<Integer> limit, Input<String> nextToken, Input<Boolean> scanIndexForward) {
      this.userId = userId;
      this.limit = limit;
      this.nextToken = nextToken;
      this.scanIndexForward = scanIndexForward;
      this.valueMap.put("userId", userId);
      if (limit.defined) {
        this.valueMap.put("limit", limit.value);
      }
      if (nextToken.defined) {
        this.valueMap.put("nextToken", nextToken.value);
      }
      if (scanIndexForward.defined) {
        this.valueMap.put("scanIndexForward", scanIndexForward.value);
      }
    }

    public @Nonnull String userId() {
      return userId;
    }

    public Input<Integer> limit() {
      return limit;
    }

    public Input<String> nextToken() {
      return nextToken;
    }

    public Input<Boolean> scanIndexForward() {
      return scanIndexForward;
    }

    /**
     * Returns a read-only view, so callers cannot add or remove variables through it.
     */
    @Override
    public Map<String, Object> valueMap() {
      return Collections.unmodifiableMap(valueMap);
    }

    /**
     * Writes the request variables. An absent optional is skipped, so no field at all is written
     * for it.
     */
    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          writer.writeString("userId", userId);
          if (limit.defined) {
            writer.writeInt("limit", limit.value);
          }
          if (nextToken.defined) {
            writer.writeString("nextToken", nextToken.value);
          }
          if (scanIndexForward.defined) {
            writer.writeBoolean("scanIndexForward", scanIndexForward.value);
          }
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * Holds the single entry for the list field. Each argument is a reference (kind Variable) to
     * the operation variable of the same name, not a literal value, and the true flag marks the
     * field nullable.
     */
    public static final ResponseField[] $responseFields = {
      ResponseField.forObject("listNorleRaPumpings", "listNorleRaPumpings", new UnmodifiableMapBuilder<String, Object>(4)
        .put("userId", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "userId")
        .build())
        .put("limit", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "limit")
        .build())
        .put("nextToken", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "nextToken")
        .build())
        .put("scanIndexForward", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "scanIndexForward")
        .build())
      .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * Null when the response has no list object; marshaller then writes a null object for it.
     */
    public final @Nullable ListNorleRaPumpings listNorleRaPumpings;

    /**
     * These three fields are volatile caches. hashCode stores $hashCode before it sets the flag,
     * so a thread that sees the flag set also sees the stored hash.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable ListNorleRaPumpings listNorleRaPumpings) {
      this.listNorleRaPumpings = listNorleRaPumpings;
    }

    public @Nullable ListNorleRaPumpings listNorleRaPumpings() {
      return this.listNorleRaPumpings;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeObject($responseFields[0], listNorleRaPumpings != null ? listNorleRaPumpings.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "listNorleRaPumpings=" + listNorleRaPumpings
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
        // Two Data objects whose lists are both null are equal. This matches hashCode, which mixes
        // in 0 for a null field.
        return ((this.listNorleRaPumpings == null) ? (that.listNorleRaPumpings == null) : this.listNorleRaPumpings.equals(that.listNorleRaPumpings));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Starts at 1 and mixes in each field by multiply-then-xor. With a null list, h = 1 *
        // 1000003 ^ 0 = 1000003.
        int h = 1;
        h *= 1000003;
        h ^= (listNorleRaPumpings == null) ? 0 : listNorleRaPumpings.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      /**
       * Created once per Data.Mapper and reused when the nested object is read.
       */
      public final ListNorleRaPumpings.Mapper listNorleRaPumpingsFieldMapper = new ListNorleRaPumpings.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // The inner reader hands the nested object to ListNorleRaPumpings.Mapper, and its result
        // goes straight into the Data constructor.
        final ListNorleRaPumpings listNorleRaPumpings = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<ListNorleRaPumpings>() {
          @Override
          public ListNorleRaPumpings read(ResponseReader reader) {
            return listNorleRaPumpingsFieldMapper.map(reader);
          }
        });
        return new Data(listNorleRaPumpings);
      }
    }
  }

  /**
   * Represents one page: the type name, the page's items and the cursor for the following page.
   */
  public static class ListNorleRaPumpings {
    /**
     * marshaller and Mapper both use indexes 0, 1 and 2, so the order must stay __typename, items,
     * nextToken. Only __typename is non-nullable, marked by false.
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

    public ListNorleRaPumpings(@Nonnull String __typename, @Nullable List<Item> items, @Nullable String nextToken) {
      // __typename is required and checked here, while items and nextToken may be null.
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
          // Each list value is cast to Item, so items must hold only Item objects or the cast
          // throws ClassCastException.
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
        $toString = "ListNorleRaPumpings{"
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
      if (o instanceof ListNorleRaPumpings) {
        ListNorleRaPumpings that = (ListNorleRaPumpings) o;
        return this.__typename.equals(that.__typename)
         && ((this.items == null) ? (that.items == null) : this.items.equals(that.items))
         && ((this.nextToken == null) ? (that.nextToken == null) : this.nextToken.equals(that.nextToken));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // h starts at 1. For __typename, items and nextToken in turn, it is multiplied by 1000003
      // and xored with that field's hash, using 0 for null, so field order affects the result.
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

    public static final class Mapper implements ResponseFieldMapper<ListNorleRaPumpings> {
      /**
       * Shared by every entry of the list, so one mapper decodes all items on a page.
       */
      public final Item.Mapper itemFieldMapper = new Item.Mapper();

      @Override
      public ListNorleRaPumpings map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        // The list reader is called for each list entry, and each entry is read as an object
        // through itemFieldMapper.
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
        // nextToken is read after items, following the order of $responseFields.
        final String nextToken = reader.readString($responseFields[2]);
        return new ListNorleRaPumpings(__typename, items, nextToken);
      }
    }
  }

  /**
   * Represents one list entry: its type name plus the PumpingData fields, held in Fragments.
   */
  public static class Item {
    /**
     * Both entries use the name __typename. The second is the fragment slot, and its condition
     * list names NorleRaPumping as the only type it accepts.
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
      // Both parts are required, so an entry whose fragment did not map cannot be built.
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
          // The fragment writes its fields into the same writer, so they sit beside __typename
          // rather than inside a nested object.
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
     * Holds the PumpingData read for this entry, and it is never null.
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
          // If conditionalType is not accepted, pumpingData stays null and this check fails with
          // "pumpingData == null" rather than building an empty Fragments.
          return new Fragments(Utils.checkNotNull(pumpingData, "pumpingData == null"));
        }
      }
    }

    public static final class Mapper implements ResponseFieldMapper<Item> {
      /**
       * Reused for every Item decoded by this mapper.
       */
      public final Fragments.Mapper fragmentsFieldMapper = new Fragments.Mapper();

      @Override
      public Item map(ResponseReader reader) {
        // __typename is read first: the fragment's type condition is checked against it.
        final String __typename = reader.readString($responseFields[0]);
        // The callback receives the type as conditionalType and passes it on to Fragments.Mapper
        // along with the reader.
        final Fragments fragments = reader.readConditional($responseFields[1], new ResponseReader.ConditionalTypeReader<Fragments>() {
          @Override
          public Fragments read(String conditionalType, ResponseReader reader) {
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        // Item's constructor checks both values, so a null type name or a null Fragments fails
        // here.
        return new Item(__typename, fragments);
      }
    }
  }
}
