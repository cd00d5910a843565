package c.c.b.z0;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class m {
    private m() {}

    public static InputStream a(String path) {
        return a(path, null);
    }

    public static InputStream a(String path, ClassLoader classLoader) {
        String cleanPath = path.startsWith("/") ? path.substring(1) : path;
        InputStream input = null;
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
            input = m.class.getResourceAsStream("/" + cleanPath);
        }
        if (input == null) {
            input = ClassLoader.getSystemResourceAsStream(cleanPath);
        }
        return input;
    }

    public static byte[] a(InputStream inputStream) throws IOException {
        byte[] chunk = new byte[8192];
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        int bytesRead;
        while ((bytesRead = inputStream.read(chunk)) >= 1) {
            buffer.write(chunk, 0, bytesRead);
        }
        buffer.close();
        return buffer.toByteArray();
    }
}
