/*
 * Defines a GraphQL subscription, built on Apollo's Java runtime, that streams newly created nappy
 * records for one profile id. A caller creates the operation with that id, either directly or
 * through Builder. Variables keeps the id as a field and in an insertion-ordered map, and writes
 * it out as the one input argument. Incoming payloads go through Data.Mapper, which reads the
 * single object field and passes it to OnCreateNorleRaNappy.Mapper. That mapper reads __typename
 * and then maps the NappyData fragment through Fragments.Mapper. The marshallers walk the same
 * tree back out, and the three value classes each cache their string and hash lazily in volatile
 * fields.
 */
package norlera.nappy;

import norlera.nappy.fragment.NappyData;

import com.apollographql.apollo.api.FragmentResponseFieldMapper;
import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ResponseFieldMapper;
import com.apollographql.apollo.api.ResponseFieldMarshaller;
import com.apollographql.apollo.api.ResponseReader;
import com.apollographql.apollo.api.ResponseWriter;
import com.apollographql.apollo.api.Subscription;
import com.apollographql.apollo.api.internal.UnmodifiableMapBuilder;
import com.apollographql.apollo.api.internal.Utils;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class OnCreateNappySubscription implements Subscription<OnCreateNappySubscription.Data, OnCreateNappySubscription.Data, OnCreateNappySubscription.Variables> {
  /**
   * The selection asks only for __typename plus a spread of NappyData, so every nappy field in a
   * result arrives through the fragment rather than as a direct field.
   */
  public static final String OPERATION_DEFINITION = "subscription OnCreateNappy($profileId: String!) {\n"
      + "  onCreateNorleRaNappy(profileId: $profileId) {\n"
      + "    __typename\n"
      + "    ...NappyData\n"
      + "  }\n"
      + "}";

  /**
   * Appends the fragment definition after the operation, so the document sent with queryDocument()
   * defines the NappyData fragment that the selection spreads.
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
   * One shared anonymous instance, returned by name() for every subscription object.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override public String name() {
      return "OnCreateNappy";
    }
  };

  private final OnCreateNappySubscription.Variables variables;

  public OnCreateNappySubscription(@Nonnull String profileId) {
    // Variables does not check its argument, so a null profile id is rejected here before it can
    // reach the value map.
    Utils.checkNotNull(profileId, "profileId == null");
    variables = new OnCreateNappySubscription.Variables(profileId);
  }

  @Override
  public String operationId() {
    // A constant string that stays the same whatever profile id the variables carry.
    return "61ccaaf70132a4100b89bf4652d54d891a05ae49242cc7dafceb1205681c516a";
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public OnCreateNappySubscription.Data wrapData(OnCreateNappySubscription.Data data) {
    // The subscription's data type and its wrapped type are the same class, so the data passes
    // through unchanged.
    return data;
  }

  @Override
  public OnCreateNappySubscription.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<OnCreateNappySubscription.Data> responseFieldMapper() {
    // Returns a new mapper on each call, and each mapper builds its own nested mappers for the
    // nappy object and its fragment.
    return new OnCreateNappySubscription.Data.Mapper();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The profile id stays null until profileId() is called; build() then throws rather than create
   * an operation without one.
   */
  public static final class Builder {
    @Nonnull
    private String profileId;

    public Builder profileId(@Nonnull String profileId) {
      this.profileId = profileId;
      return this;
    }

    public OnCreateNappySubscription build() {
      Utils.checkNotNull(profileId, "profileId == null");
      return new OnCreateNappySubscription(profileId);
    }
  }

  public static final class Variables extends Operation.Variables {
    @Nonnull
    private final String profileId;

    /**
     * Transient keeps the map out of Java serialization; it only ever holds the key "profileId",
     * which the constructor fills.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    public Variables(@Nonnull String profileId) {
      this.profileId = profileId;
      this.valueMap.put("profileId", profileId);
    }

    @Nonnull
    public String profileId() {
      return profileId;
    }

    @Override
    public Map<String, Object> valueMap() {
      // A read-only view, so callers can look at the variables but cannot change the map behind
      // it.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          // Writes the same value under the same key that valueMap() reports, so both views of the
          // variables agree.
          writer.writeString("profileId", profileId);
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * One object field whose argument map marks profileId as taken from the variable named
     * profileId rather than a literal; the true flag makes the field optional, matching the
     * nullable nappy field below.
     */
    public static final ResponseField[] responseFields = {
      ResponseField.forObject("onCreateNorleRaNappy", "onCreateNorleRaNappy", new UnmodifiableMapBuilder<String, Object>(1)
        .put("profileId", new UnmodifiableMapBuilder<String, Object>(2)
        .put("kind", "Variable")
        .put("variableName", "profileId")
      .build())
      .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    @Nullable
    public final OnCreateNorleRaNappy nappy;

    /**
     * Filled on the first toString() call; volatile lets other threads see the stored string, and
     * two racing threads would only build the same text twice.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable OnCreateNorleRaNappy nappy) {
      this.nappy = nappy;
    }

    @Nullable
    public OnCreateNorleRaNappy onCreateNorleRaNappy() {
      return this.nappy;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // A null nappy is written as a null object, so a payload with no record round-trips as
          // null.
          writer.writeObject(responseFields[0], nappy != null ? nappy.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "onCreateNorleRaNappy=" + nappy + "}";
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
        // Two Data objects are equal when both nappies are null or the nappies are equal.
        return ((this.nappy == null) ? (that.nappy == null) : this.nappy.equals(that.nappy));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // The flag is set after the hash, so a hash that works out to 0 is not recomputed on every
      // call.
      if (!$hashCodeMemoized) {
        int h = $hashCode;
        if (h == 0) {
          // With a null nappy the hash is 1000003 ^ 0, which is 1000003; otherwise the nappy's
          // hash is XORed into that seed.
          h = 1000003;
          h ^= ((nappy == null) ? 0 : nappy.hashCode());
          $hashCode = h;
          $hashCodeMemoized = true;
        }
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      public final OnCreateNorleRaNappy.Mapper nappyFieldMapper = new OnCreateNorleRaNappy.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // The returned value may be null, which the Data constructor accepts; any non-null object
        // is built by the nested mapper.
        final OnCreateNorleRaNappy nappy = reader.readObject(responseFields[0], new ResponseReader.ObjectReader<OnCreateNorleRaNappy>() {
          @Override
          public OnCreateNorleRaNappy read(ResponseReader reader) {
            return nappyFieldMapper.map(reader);
          }
        });
        return new Data(nappy);
      }
    }
  }

  /**
   * Nappy Data Type
   */
  public static class OnCreateNorleRaNappy {
    /**
     * Both entries use the key __typename: the first reads the type name as a required string, and
     * the second is the fragment condition limited to NorleRaNappy.
     */
    public static final ResponseField[] responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forFragment("__typename", "__typename", Arrays.asList("NorleRaNappy"))
    };

    @Nonnull
    public final String typename;

    @Nonnull
    private final Fragments fragments;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public OnCreateNorleRaNappy(@Nonnull String typename, @Nonnull Fragments fragments) {
      // Both arguments are required, so a missing type name or fragment set throws at construction
      // instead of producing a partial object.
      this.typename = Utils.checkNotNull(typename, "__typename == null");
      this.fragments = Utils.checkNotNull(fragments, "fragments == null");
    }

    @Nonnull
    public String __typename() {
      return this.typename;
    }

    @Nonnull
    public Fragments fragments() {
      return this.fragments;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString(responseFields[0], typename);
          // The fragment fields go into the same writer after __typename, which keeps them flat on
          // the object rather than nesting them under a fragment key.
          fragments.marshaller().marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "OnCreateNorleRaNappy{"
          + "__typename=" + typename + ", "
          + "fragments=" + fragments + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof OnCreateNorleRaNappy) {
        OnCreateNorleRaNappy that = (OnCreateNorleRaNappy) o;
        return this.typename.equals(that.typename)
         && this.fragments.equals(that.fragments);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        int h = $hashCode;
        if (h == 0) {
          // Worked out, the hash is ((1000003 ^ typename.hashCode()) * 1000003) ^
          // fragments.hashCode(), so the type name and the fragments both change the result.
          h = 1000003;
          h ^= typename.hashCode();
          h *= 1000003;
          h ^= fragments.hashCode();
          $hashCode = h;
          $hashCodeMemoized = true;
        }
      }
      return $hashCode;
    }

    public static class Fragments {
      @Nonnull
      public final NappyData nappyData;

      private volatile String $toString;

      private volatile int $hashCode;

      private volatile boolean $hashCodeMemoized;

      public Fragments(@Nonnull NappyData nappyData) {
        this.nappyData = Utils.checkNotNull(nappyData, "nappyData == null");
      }

      @Nonnull
      public NappyData nappyData() {
        return this.nappyData;
      }

      public ResponseFieldMarshaller marshaller() {
        return new ResponseFieldMarshaller() {
          @Override
          public void marshal(ResponseWriter writer) {
            final NappyData $nappyData = nappyData;
            if ($nappyData != null) {
              $nappyData.marshaller().marshal(writer);
            }
          }
        };
      }

      @Override
      public String toString() {
        if ($toString == null) {
          $toString = "Fragments{"
            + "nappyData=" + nappyData + "}";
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
          int h = $hashCode;
          if (h == 0) {
            h = 1000003;
            h ^= nappyData.hashCode();
            $hashCode = h;
            $hashCodeMemoized = true;
          }
        }
        return $hashCode;
      }

      public static final class Mapper implements FragmentResponseFieldMapper<Fragments> {
        public final NappyData.Mapper nappyDataFieldMapper = new NappyData.Mapper();

        @Nonnull
        @Override
        public Fragments map(ResponseReader reader, @Nonnull String conditionalType) {
          NappyData nappyData = null;
          // The fragment is mapped only when the resolved type is one NappyData accepts; for any
          // other type nappyData stays null, and the check on the next line throws, so mapping
          // fails instead of returning empty fragments.
          if (NappyData.POSSIBLE_TYPES.contains(conditionalType)) {
            nappyData = nappyDataFieldMapper.map(reader);
          }
          return new Fragments(Utils.checkNotNull(nappyData, "nappyData == null"));
        }
      }
    }

    public static final class Mapper implements ResponseFieldMapper<OnCreateNorleRaNappy> {
      public final Fragments.Mapper fragmentsFieldMapper = new Fragments.Mapper();

      @Override
      public OnCreateNorleRaNappy map(ResponseReader reader) {
        // Reads the type name before the conditional read, which resolves the type that selects
        // the fragment.
        final String $typename = reader.readString(responseFields[0]);
        // This entry is keyed on "__typename" and limited to "NorleRaNappy". The reader
        // resolves the concrete type first, then maps the fragment fields from the same object.
        final Fragments fragments = reader.readConditional(responseFields[1], new ResponseReader.ConditionalTypeReader<Fragments>() {
          @Override
          public Fragments read(String conditionalType, ResponseReader reader) {
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        // Passes both parts to the constructor, whose null checks reject a response that lacks
        // either one.
        return new OnCreateNorleRaNappy($typename, fragments);
      }
    }
  }
}
