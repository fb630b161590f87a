/*
 * Sets up a GraphQL subscription that, for one profile id, receives the nappy records the server
 * reports as deleted and maps each event payload into immutable Java objects. The id is checked
 * and stored in Variables, whose marshaller writes the only argument sent with queryDocument().
 * Each payload is read by Data.Mapper, which passes the onDeleteNorleRaNappy object to
 * OnDeleteNorleRaNappy.Mapper. That mapper reads __typename and then the NappyData fields through
 * Fragments.Mapper. The response types follow the same pattern as GetNappyQuery: null checks in
 * constructors, marshallers that write the flat shape back out, and toString and hashCode cached
 * after first use.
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

/**
 * Subscription to the nappy records deleted for one owner.
 */
public final class OnDeleteNappySubscription implements Subscription<OnDeleteNappySubscription.Data, OnDeleteNappySubscription.Data, OnDeleteNappySubscription.Variables> {
  /**
   * profileId is the one required argument. Its name is tied to the valueMap key and to the
   * argument map in Data.$responseFields, so all three must change together.
   */
  public static final String OPERATION_DEFINITION = "subscription OnDeleteNappy($profileId: String!) {\n"
      + "  onDeleteNorleRaNappy(profileId: $profileId) {\n"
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
   * One instance is shared by all subscription objects, and the name it returns is the same as the
   * operation name in OPERATION_DEFINITION.
   */
  private static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "OnDeleteNappy";
    }
  };

  private final OnDeleteNappySubscription.Variables variables;

  /**
   * Checks the id before Variables is created, so the stored argument is never null.
   */
  public OnDeleteNappySubscription(@Nonnull String profileId) {
    Utils.checkNotNull(profileId, "profileId == null");
    variables = new OnDeleteNappySubscription.Variables(profileId);
  }

  @Override
  public String operationId() {
    // SHA-256 of QUERY_DOCUMENT; it has to be recomputed whenever the document changes.
    return "485528ba66c45c146c04934d090986d38ef072651397fa2b23c9af8b817e2450";
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  @Override
  public OnDeleteNappySubscription.Data wrapData(OnDeleteNappySubscription.Data data) {
    return data;
  }

  @Override
  public OnDeleteNappySubscription.Variables variables() {
    return variables;
  }

  @Override
  public ResponseFieldMapper<OnDeleteNappySubscription.Data> responseFieldMapper() {
    // Returns a new mapper on each call; the mapper builds the object-level and fragment-level
    // mappers it uses.
    return new OnDeleteNappySubscription.Data.Mapper();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * profileId stays null until its setter is called, so build() fails if the id was never
   * supplied.
   */
  public static final class Builder {
    private @Nonnull String profileId;

    Builder() {
    }

    public Builder profileId(@Nonnull String profileId) {
      this.profileId = profileId;
      return this;
    }

    public OnDeleteNappySubscription build() {
      Utils.checkNotNull(profileId, "profileId == null");
      return new OnDeleteNappySubscription(profileId);
    }
  }

  public static final class Variables extends Operation.Variables {
    private final @Nonnull String profileId;

    /**
     * Insertion-ordered, so valueMap lists the variables in declaration order; only defined
     * optional variables are in it.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

    Variables(@Nonnull String profileId) {
      this.profileId = profileId;
      // This single put is the map's only entry and matches the one value that marshal writes.
      this.valueMap.put("profileId", profileId);
    }

    public @Nonnull String profileId() {
      return profileId;
    }

    @Override
    public Map<String, Object> valueMap() {
      // Returns a read-only view, so no caller can add or replace an entry.
      return Collections.unmodifiableMap(valueMap);
    }

    @Override
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
        @Override
        public void marshal(InputFieldWriter writer) throws IOException {
          writer.writeString("profileId", profileId);
        }
      };
    }
  }

  public static class Data implements Operation.Data {
    /**
     * Describes the payload field, with its single argument bound to the profileId variable (hence
     * the size hint of 1). The true flag marks the field as optional, so an event can carry a null
     * onDeleteNorleRaNappy.
     */
    public static final ResponseField[] $responseFields = {
      ResponseField.forObject("onDeleteNorleRaNappy", "onDeleteNorleRaNappy", new UnmodifiableMapBuilder<String, Object>(1)
        .put("profileId", new UnmodifiableMapBuilder<String, Object>(2)
          .put("kind", "Variable")
          .put("variableName", "profileId")
        .build())
      .build(), true, Collections.<ResponseField.Condition>emptyList())
    };

    public final @Nullable OnDeleteNorleRaNappy onDeleteNorleRaNappy;

    /**
     * Caches for toString and hashCode. Since every field they come from is final, threads that
     * race to fill them store the same result.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable OnDeleteNorleRaNappy onDeleteNorleRaNappy) {
      this.onDeleteNorleRaNappy = onDeleteNorleRaNappy;
    }

    public @Nullable OnDeleteNorleRaNappy onDeleteNorleRaNappy() {
      return this.onDeleteNorleRaNappy;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // A null payload object is handed to the writer as null rather than left out.
          writer.writeObject($responseFields[0], onDeleteNorleRaNappy != null ? onDeleteNorleRaNappy.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "onDeleteNorleRaNappy=" + onDeleteNorleRaNappy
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
        // Equal when both payloads are null, or when both are present and equal.
        return ((this.onDeleteNorleRaNappy == null) ? (that.onDeleteNorleRaNappy == null) : this.onDeleteNorleRaNappy.equals(that.onDeleteNorleRaNappy));
      }
      return false;
    }

    @Override
    public int hashCode() {
      // A separate flag is needed because 0 is a valid hash. It is written after $hashCode so that
      // a reader who sees it set also sees the hash. For a null payload the result is 1 * 1000003
      // ^ 0 = 1000003.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (onDeleteNorleRaNappy == null) ? 0 : onDeleteNorleRaNappy.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      public final OnDeleteNorleRaNappy.Mapper onDeleteNorleRaNappyFieldMapper = new OnDeleteNorleRaNappy.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // The reader callback runs only when the field holds an object; a null field maps straight
        // to a null payload.
        final OnDeleteNorleRaNappy onDeleteNorleRaNappy = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<OnDeleteNorleRaNappy>() {
          @Override
          public OnDeleteNorleRaNappy read(ResponseReader reader) {
            return onDeleteNorleRaNappyFieldMapper.map(reader);
          }
        });
        return new Data(onDeleteNorleRaNappy);
      }
    }
  }

  public static class OnDeleteNorleRaNappy {
    /**
     * Entry 0 reads __typename as a string. Entry 1 marks, under the same key, a fragment valid
     * only for NorleRaNappy, so the type name reaches the fragment mapper.
     */
    public static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forFragment("__typename", "__typename", Arrays.asList("NorleRaNappy"))
    };

    public final @Nonnull String __typename;

    private final @Nonnull Fragments fragments;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public OnDeleteNorleRaNappy(@Nonnull String __typename, @Nonnull Fragments fragments) {
      // Both __typename and the fragment must be present for the payload to be built.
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
          // The type name goes out first, and then the fragment adds its fields to the same
          // writer, which keeps the written shape flat.
          writer.writeString($responseFields[0], __typename);
          fragments.marshaller().marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "OnDeleteNorleRaNappy{"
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
      if (o instanceof OnDeleteNorleRaNappy) {
        OnDeleteNorleRaNappy that = (OnDeleteNorleRaNappy) o;
        return this.__typename.equals(that.__typename)
         && this.fragments.equals(that.fragments);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Combines the parts in declaration order by repeated multiply-by-1000003 and XOR,
        // wrapping on int overflow, giving (1000003 ^ typenameHash) * 1000003 ^ fragmentsHash.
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
     * Carries the NappyData fields spread into the deleted record. NappyData is the only spread
     * fragment, so it may not be null.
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
          // A type outside NappyData.POSSIBLE_TYPES leaves nappyData null, and this check then
          // stops mapping rather than producing a Fragments without data.
          return new Fragments(Utils.checkNotNull(nappyData, "nappyData == null"));
        }
      }
    }

    /**
     * Maps one deleted record. fragmentsFieldMapper is created once per mapper and reused for each
     * payload that this mapper reads.
     */
    public static final class Mapper implements ResponseFieldMapper<OnDeleteNorleRaNappy> {
      public final Fragments.Mapper fragmentsFieldMapper = new Fragments.Mapper();

      @Override
      public OnDeleteNorleRaNappy map(ResponseReader reader) {
        // __typename is read first: the fragment's type condition is checked against it.
        final String __typename = reader.readString($responseFields[0]);
        final Fragments fragments = reader.readConditional($responseFields[1], new ResponseReader.ConditionalTypeReader<Fragments>() {
          @Override
          public Fragments read(String conditionalType, ResponseReader reader) {
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        return new OnDeleteNorleRaNappy(__typename, fragments);
      }
    }
  }
}
