package thumbnail;

import java.io.File;

/** The file system calls of ThumbnailStreamOpener. */
class FileChecker {
    File get(String path) {
        return new File(path);
    }

    boolean exists(File file) {
        return file.exists();
    }

    long length(File file) {
        return file.length();
    }
}
