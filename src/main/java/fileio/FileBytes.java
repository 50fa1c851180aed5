/*
 * Reads a whole file into memory at once; a failed read throws IOException.
 */
package fileio;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public final class FileBytes {

    public static byte[] readBytes(File file) throws IOException {
        return Files.readAllBytes(file.toPath());
    }
}
