/* Stand-in for the AWS AppSync Android client runtime (aws-android-sdk-appsync, not served): a small working client that posts each operation to its serverUrl as JSON and maps the answer through the operation's own ResponseFieldMapper. */
package com.amazonaws.mobileconnectors.appsync;

import com.apollographql.apollo.api.InputFieldMarshaller;
import com.apollographql.apollo.api.InputFieldWriter;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ResponseFieldMarshaller;
import com.apollographql.apollo.api.ResponseReader;
import com.apollographql.apollo.api.ResponseWriter;
import com.apollographql.apollo.api.ScalarType;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** JSON both ways: an operation's variables and data out, and a reader over the answer's data in. */
public final class AppSyncJson {
    private AppSyncJson() {
    }

    /** The operation's variables as written by its own marshaller. */
    public static JsonObject variables(Operation<?, ?, ?> operation) {
        JsonObject json = new JsonObject();
        try {
            operation.variables().marshaller().marshal(new Writer(json));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    /** Operation data as written by its own marshaller, in the shape of an answer's data. */
    public static JsonObject data(Operation.Data data) {
        JsonObject json = new JsonObject();
        data.marshaller().marshal(new DataWriter(json));
        return json;
    }

    static JsonElement jsonValue(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        }
        if (value instanceof Number) {
            return new JsonPrimitive((Number) value);
        }
        if (value instanceof Boolean) {
            return new JsonPrimitive((Boolean) value);
        }
        return new JsonPrimitive(value.toString());
    }

    static final class Writer implements InputFieldWriter {
        private final JsonObject out;

        Writer(JsonObject out) {
            this.out = out;
        }

        @Override
        public void writeString(String name, String value) {
            out.add(name, value == null ? JsonNull.INSTANCE : new JsonPrimitive(value));
        }

        @Override
        public void writeInt(String name, Integer value) {
            out.add(name, jsonValue(value));
        }

        @Override
        public void writeLong(String name, Long value) {
            out.add(name, jsonValue(value));
        }

        @Override
        public void writeDouble(String name, Double value) {
            out.add(name, jsonValue(value));
        }

        @Override
        public void writeBoolean(String name, Boolean value) {
            out.add(name, jsonValue(value));
        }

        @Override
        public void writeCustom(String name, ScalarType scalarType, Object value) {
            // Custom scalars are written as a number, a boolean or their toString() text, with no
            // CustomTypeAdapter. Apollo encodes them through the adapter registered for the scalar
            // type.
            out.add(name, jsonValue(value));
        }

        @Override
        public void writeObject(String name, InputFieldMarshaller marshaller) throws IOException {
            if (marshaller == null) {
                out.add(name, JsonNull.INSTANCE);
                return;
            }
            JsonObject child = new JsonObject();
            marshaller.marshal(new Writer(child));
            out.add(name, child);
        }

        @Override
        public void writeList(String name, ListWriter listWriter) throws IOException {
            if (listWriter == null) {
                out.add(name, JsonNull.INSTANCE);
                return;
            }
            final JsonArray array = new JsonArray();
            listWriter.write(new ListItemWriter() {
                @Override
                public void writeString(String value) {
                    array.add(jsonValue(value));
                }

                @Override
                public void writeInt(Integer value) {
                    array.add(jsonValue(value));
                }

                @Override
                public void writeLong(Long value) {
                    array.add(jsonValue(value));
                }

                @Override
                public void writeDouble(Double value) {
                    array.add(jsonValue(value));
                }

                @Override
                public void writeBoolean(Boolean value) {
                    array.add(jsonValue(value));
                }

                @Override
                public void writeCustom(ScalarType scalarType, Object value) {
                    array.add(jsonValue(value));
                }

                @Override
                public void writeObject(InputFieldMarshaller marshaller) throws IOException {
                    JsonObject child = new JsonObject();
                    if (marshaller != null) {
                        marshaller.marshal(new Writer(child));
                    }
                    array.add(child);
                }
            });
            out.add(name, array);
        }
    }

    static final class DataWriter implements ResponseWriter {
        private final JsonObject out;

        DataWriter(JsonObject out) {
            this.out = out;
        }

        @Override
        public void writeString(ResponseField field, String value) {
            out.add(field.responseName(), jsonValue(value));
        }

        @Override
        public void writeInt(ResponseField field, Integer value) {
            out.add(field.responseName(), jsonValue(value));
        }

        @Override
        public void writeLong(ResponseField field, Long value) {
            out.add(field.responseName(), jsonValue(value));
        }

        @Override
        public void writeDouble(ResponseField field, Double value) {
            out.add(field.responseName(), jsonValue(value));
        }

        @Override
        public void writeBoolean(ResponseField field, Boolean value) {
            out.add(field.responseName(), jsonValue(value));
        }

        @Override
        public void writeCustom(ResponseField.CustomTypeField field, Object value) {
            out.add(field.responseName(), jsonValue(value));
        }

        @Override
        public void writeObject(ResponseField field, ResponseFieldMarshaller marshaller) {
            out.add(field.responseName(), object(marshaller));
        }

        @Override
        public void writeList(ResponseField field, List values, ListWriter listWriter) {
            if (values == null) {
                out.add(field.responseName(), JsonNull.INSTANCE);
                return;
            }
            final JsonArray array = new JsonArray();
            for (Object value : values) {
                listWriter.write(value, new ListItemWriter() {
                    @Override
                    public void writeString(Object value) {
                        array.add(jsonValue(value));
                    }

                    @Override
                    public void writeInt(Object value) {
                        array.add(jsonValue(value));
                    }

                    @Override
                    public void writeLong(Object value) {
                        array.add(jsonValue(value));
                    }

                    @Override
                    public void writeDouble(Object value) {
                        array.add(jsonValue(value));
                    }

                    @Override
                    public void writeBoolean(Object value) {
                        array.add(jsonValue(value));
                    }

                    @Override
                    public void writeCustom(ScalarType scalarType, Object value) {
                        array.add(jsonValue(value));
                    }

                    @Override
                    public void writeObject(ResponseFieldMarshaller marshaller) {
                        array.add(object(marshaller));
                    }
                });
            }
            out.add(field.responseName(), array);
        }

        private static JsonElement object(ResponseFieldMarshaller marshaller) {
            if (marshaller == null) {
                return JsonNull.INSTANCE;
            }
            JsonObject child = new JsonObject();
            marshaller.marshal(new DataWriter(child));
            return child;
        }
    }

    /** Reads the fields an operation's mapper asks for out of one JSON object of the answer. */
    public static final class Reader implements ResponseReader {
        private final JsonObject in;

        public Reader(JsonObject in) {
            this.in = in;
        }

        private JsonElement value(ResponseField field) {
            // A missing field and a JSON null both read as null, whatever the field's optional
            // flag. Apollo's reader throws when a non-optional field has no value.
            JsonElement e = in.get(field.responseName());
            return e == null || e.isJsonNull() ? null : e;
        }

        @Override
        public String readString(ResponseField field) {
            JsonElement e = value(field);
            return e == null ? null : e.getAsString();
        }

        @Override
        public Integer readInt(ResponseField field) {
            JsonElement e = value(field);
            return e == null ? null : e.getAsInt();
        }

        @Override
        public Long readLong(ResponseField field) {
            JsonElement e = value(field);
            return e == null ? null : e.getAsLong();
        }

        @Override
        public Double readDouble(ResponseField field) {
            JsonElement e = value(field);
            return e == null ? null : e.getAsDouble();
        }

        @Override
        public Boolean readBoolean(ResponseField field) {
            JsonElement e = value(field);
            return e == null ? null : e.getAsBoolean();
        }

        @Override
        public <T> T readObject(ResponseField field, ObjectReader<T> objectReader) {
            JsonElement e = value(field);
            return e == null || !e.isJsonObject() ? null : objectReader.read(new Reader(e.getAsJsonObject()));
        }

        @Override
        public <T> List<T> readList(ResponseField field, ListReader<T> listReader) {
            JsonElement e = value(field);
            return e == null || !e.isJsonArray() ? null : list(e.getAsJsonArray(), listReader);
        }

        @Override
        public <T> T readCustomType(ResponseField.CustomTypeField field) {
            return customValue(value(field), field.scalarType());
        }

        @Override
        public <T> T readConditional(ResponseField field, ConditionalTypeReader<T> conditionalTypeReader) {
            JsonElement typename = in.get("__typename");
            String type = typename == null || typename.isJsonNull() ? null : typename.getAsString();
            return conditionalTypeReader.read(type, this);
        }
    }

    static <T> List<T> list(JsonArray array, ResponseReader.ListReader<T> listReader) {
        List<T> result = new ArrayList<>();
        for (final JsonElement item : array) {
            result.add(listReader.read(new ResponseReader.ListItemReader() {
                private final JsonElement e = item == null || item.isJsonNull() ? null : item;

                @Override
                public String readString() {
                    return e == null ? null : e.getAsString();
                }

                @Override
                public Integer readInt() {
                    return e == null ? null : e.getAsInt();
                }

                @Override
                public Long readLong() {
                    return e == null ? null : e.getAsLong();
                }

                @Override
                public Double readDouble() {
                    return e == null ? null : e.getAsDouble();
                }

                @Override
                public Boolean readBoolean() {
                    return e == null ? null : e.getAsBoolean();
                }

                @Override
                public <U> U readCustomType(ScalarType scalarType) {
                    return customValue(e, scalarType);
                }

                @Override
                public <U> U readObject(ResponseReader.ObjectReader<U> objectReader) {
                    return e == null || !e.isJsonObject() ? null : objectReader.read(new Reader(e.getAsJsonObject()));
                }

                @Override
                public <U> List<U> readList(ResponseReader.ListReader<U> reader) {
                    return e == null || !e.isJsonArray() ? null : list(e.getAsJsonArray(), reader);
                }
            }));
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    static <T> T customValue(JsonElement e, ScalarType scalarType) {
        if (e == null) {
            return null;
        }
        // Custom scalars are decoded by their Java type alone. Long, Integer, Double and Boolean
        // are parsed; any other type comes back as the JSON string, or as raw JSON text for an
        // object or array. Apollo decodes them with the CustomTypeAdapter registered for the
        // scalar type.
        Class<?> type = scalarType.javaType();
        if (type == Long.class) {
            return (T) Long.valueOf(e.getAsLong());
        } else if (type == Integer.class) {
            return (T) Integer.valueOf(e.getAsInt());
        } else if (type == Double.class) {
            return (T) Double.valueOf(e.getAsDouble());
        } else if (type == Boolean.class) {
            return (T) Boolean.valueOf(e.getAsBoolean());
        }
        return (T) (e.isJsonPrimitive() ? e.getAsString() : e.toString());
    }
}
