/*
 * Gson factory that wraps whatever adapter Gson would otherwise use for each type, so that a value
 * which fails to read becomes null instead of aborting the whole parse. Writing passes straight
 * through. After a failure the wrapper consumes the pending token and anything nested under it, so
 * reading can continue. Example: a field expects a number but finds "abc"; the delegate throws
 * before consuming it, consumeAll reads the string, and the wrapper returns null.
 */
package com.abc.def.service;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class GsonTypeAdapterFactory implements TypeAdapterFactory {

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {

        // getDelegateAdapter skips this factory, so the wrapper wraps the next matching adapter
        // rather than itself and does not recurse forever.
        @SuppressWarnings("unchecked")
        final TypeAdapter<T> adapter = (TypeAdapter<T>) gson.getDelegateAdapter(this, type);

        return new TypeAdapter<T>() {
            public void write(JsonWriter out, T value) throws IOException {
                adapter.write(out, value);
            }

            public T read(JsonReader reader) throws IOException {
                try {
                    return adapter.read(reader);
                } catch (Throwable t) {
                    // 消费所有未被消费的token
                    consumeAll(reader);
                    return null;
                }
            }

            private void consumeAll(JsonReader reader) throws IOException {

                // hasNext is false at the end of an array, object or document, so nothing is
                // consumed there and the enclosing level stays balanced.
                if (!reader.hasNext()) {
                    return;
                }

                JsonToken token = reader.peek();
                if (token == JsonToken.STRING) {
                    reader.nextString();
                } else if (token == JsonToken.BEGIN_ARRAY) {
                    // Containers are emptied one element at a time through recursion until hasNext
                    // turns false, then closed, which handles nesting of any depth.
                    reader.beginArray();
                    while (reader.hasNext()) {
                        consumeAll(reader);
                    }
                    reader.endArray();
                } else if (token == JsonToken.BEGIN_OBJECT) {
                    reader.beginObject();
                    while (reader.hasNext()) {
                        consumeAll(reader);
                    }
                    reader.endObject();
                } else if (token == JsonToken.END_ARRAY) {
                    reader.endArray();
                } else if (token == JsonToken.END_OBJECT) {
                    reader.endObject();
                } else if (token == JsonToken.NUMBER) {
                    // nextString also accepts number tokens and reads them without any range
                    // check.
                    reader.nextString();
                } else if (token == JsonToken.BOOLEAN) {
                    reader.nextBoolean();
                } else if (token == JsonToken.NAME) {
                    // A name is always followed by its value, so both are consumed together.
                    reader.nextName();
                    consumeAll(reader);
                } else if (token == JsonToken.NULL) {
                    reader.nextNull();
                }

            }

        };
    }

}
