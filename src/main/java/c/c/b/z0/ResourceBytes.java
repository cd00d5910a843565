/*
 * Finds a named resource through several class loaders in turn, and reads an input stream fully
 * into a byte array.
 */
package c.c.b.z0;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ResourceBytes {
    private ResourceBytes() {}

    public static InputStream open(String path) {
        return open(path, null);
    }

    public static InputStream open(String path, ClassLoader classLoader) {
        // ClassLoader resource names carry no leading slash, so a single one is dropped;
        // "/a/b.txt" becomes "a/b.txt".
        String cleanPath = path.startsWith("/") ? path.substring(1) : path;
        InputStream input = null;
        // The search order is the given loader, the thread context loader, this class's own lookup
        // through an absolute path, and then the system loader. The result is null if none of them
        // finds the resource.
        if (classLoader != null) {
            input = classLoader.getResourceAsStream(cleanPath);
            if (input != null) return input;
        }
        try {
            ClassLoader context = Thread.currentThread().getContextClassLoader();
            if (context != null) {
                input = context.getResourceAsStream(cleanPath);
            }
        } catch (Throwable ignored) {}
        if (input == null) {
            input = ResourceBytes.class.getResourceAsStream("/" + cleanPath);
        }
        if (input == null) {
            input = ClassLoader.getSystemResourceAsStream(cleanPath);
        }
        return input;
    }

    public static byte[] toByteArray(InputStream inputStream) throws IOException {
        byte[] chunk = new byte[8192];
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        int bytesRead;
        // read returns -1 at the end of the stream, and the loop stops on any value below 1. The
        // input stream is not closed here, so the caller still owns it.
        while ((bytesRead = inputStream.read(chunk)) >= 1) {
            buffer.write(chunk, 0, bytesRead);
        }
        buffer.close();
        return buffer.toByteArray();
    }
}
