/*
 * Checks ResourceBytes.open and toByteArray: a resource is read in full either through a given
 * class loader or through the default lookup, and a missing resource gives null.
 */
package com.melrora.ver_008;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import c.c.b.z0.ResourceBytes;

import java.io.File;
import java.net.URLClassLoader;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ResourceBytesTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    // A resource only the given loader holds is read whole (past one 8 KB chunk), with or without a leading slash.
    @Test
    public void readsResourceThroughLoaderOrClasspath() throws Exception {
        // 20000 bytes need three reads of 8192 bytes, so toByteArray has to join several chunks.
        byte[] content = new byte[20000];
        Arrays.fill(content, (byte) 'x');
        Files.write(new File(dir.getRoot(), "only-here.bin").toPath(), content);
        // With a null parent the loader sees only the temporary folder, so only this loader can
        // find the file.
        ClassLoader loader = new URLClassLoader(new URL[] {dir.getRoot().toURI().toURL()}, null);
        assertArrayEquals(content, ResourceBytes.toByteArray(ResourceBytes.open("only-here.bin", loader)));
        assertArrayEquals(content, ResourceBytes.toByteArray(ResourceBytes.open("/only-here.bin", loader)));
        // Without the loader the file cannot be found, so open returns null.
        assertNull(ResourceBytes.open("only-here.bin"));

        // The path is relative to the working directory, so the test must run from the module
        // root.
        byte[] properties = Files.readAllBytes(Paths.get("src/test/resources/robolectric.properties"));
        assertArrayEquals(properties, ResourceBytes.toByteArray(ResourceBytes.open("/robolectric.properties")));
        assertNull(ResourceBytes.open("/no/such/resource.txt", loader));
    }
}
