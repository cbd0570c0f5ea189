/*
 * Turns a Serializable object graph into bytes and back with standard Java object streams, and
 * returns null instead of throwing on any failure.
 */
package app.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Java serialization to and from bytes, for the database cache.
 */
public class SerializeUtil {

    public static byte[] serialize(Serializable data) {
        try (ByteArrayOutputStream bytes = new ByteArrayOutputStream();
             ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(data);
            // The flush is needed because the streams close only after the return value is built;
            // without it, data still buffered in the object stream would be left out of the bytes.
            out.flush();
            return bytes.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    public static Serializable deserialize(byte[] data) {
        if (data == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
            return (Serializable) in.readObject();
        } catch (Exception e) {
            // Corrupt bytes, or a class that no longer matches the stored form, also give null, so
            // the cache entry reads as empty.
            return null;
        }
    }
}
