/*
 * Keeps a static registry of open files. open locks a file and returns a numeric handle, and the
 * other handle operations look that handle up to reach the locked file's channel until close
 * removes it. Each failure surfaces as a CatchableFlourException whose value is the path or handle
 * involved. Listing and deletion work on paths directly. The map and the counter are static and
 * shared by every caller in the process.
 */
package de.sollavan.lang;

import de.sollavan.lang.num.ValInt;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.FileSystems;
import java.nio.file.FileVisitOption;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

public class FileHandles {

    private FileHandles() {}

    private static final Map<Long, FileLock> handles = new TreeMap<>();
    /**
     * The next handle to hand out; it only grows, so a closed handle's number is never reused.
     */
    private static long h = 0;

    static long open(String path) {
        RandomAccessFile file = null;
        try {
            // Mode rw opens the file for reading and writing and creates it if it does not exist.
            file = new RandomAccessFile(Paths.get(path).toFile(), "rw");
            // lock() blocks until an exclusive lock on the whole file is granted; if this process
            // already holds a lock on the same file, it throws OverlappingFileLockException, which
            // is caught below.
            FileLock f = file.getChannel().lock();
            handles.put(h, f);
            // Returns the current counter and then advances it, so the first open yields 0 and the
            // second yields 1.
            return h++;
        } catch (Exception ioe) {
            // A file opened but not locked is closed again.
            try { if (file != null) file.close(); } catch (IOException ignored) { }
            throw new CatchableFlourException(ioe.getMessage(), new Val(path));
        }
    }

    static void close(long handle) {
        try {
            FileLock f = getHandle(handle);
            // Content and metadata are forced to storage before closing; the handle is removed
            // only after close succeeds, so a failure leaves it registered.
            f.channel().force(true);
            f.channel().close();
            handles.remove(handle);

        } catch (Exception ioe) {
            throw new CatchableFlourException(ioe.getMessage(), new Val(new ValInt(handle)));
        }
    }

    static void append(long handle, String str) {
        // getBytes here and new String in readAll both use the platform default charset.
        appendBytes(handle, str.getBytes());
    }

    static void appendBytes(long handle, byte[] arr) {
        try {
            FileChannel channel = getHandle(handle).channel();

            ByteBuffer buffer = ByteBuffer.wrap(arr);
            // Writes start at the current end of the file, and the loop repeats because one write
            // may take only part of the buffer.
            channel.position(channel.size());
            while (buffer.hasRemaining()) {
                channel.write(buffer);
            }
        } catch (Exception ioe) {
            throw new CatchableFlourException(ioe.getMessage(), new Val(new ValInt(handle)));
        }
    }

    static void truncate(long handle, long size) {
        try {
            FileChannel channel = getHandle(handle).channel();
            // A size at or above the current length leaves the file unchanged.
            channel.truncate(size);
        } catch (Exception ioe) {
            throw new CatchableFlourException(ioe.getMessage(), new Val(new ValInt(handle)));
        }
    }

    static void zeroOut(long handle) {
        truncate(handle, 0);
    }

    static String readAll(long handle) throws CatchableFlourException {
        return new String(readAllBytes(handle));
    }

    static byte[] readAllBytes(long handle) {
        try {
            FileChannel channel = getHandle(handle).channel();

            // The buffer is sized to the file's length at this moment, and its whole backing array
            // is returned.
            ByteBuffer buffer = ByteBuffer.allocate((int) channel.size());
            channel.position(0);
            channel.read(buffer);
            buffer.flip();

            return buffer.array();
        } catch (Exception ioe) {
            throw new CatchableFlourException(ioe.getMessage(), new Val(new ValInt(handle)));
        }
    }

    static List<Val> ls(String path) {
        try {
            // Files.walk with depth 1 yields the start path first and then its direct entries; the
            // empty-string filter drops that start entry only when path is empty. Backslashes
            // become slashes, so dir\a.txt becomes dir/a.txt.
            return Files.walk(Paths.get(path), 1)
                        .filter(p -> !p.toString().equals(""))
                        .map(p -> new Val(p.toString().replaceAll("\\\\", "/")))
                        .collect(Collectors.toList());
        } catch (Exception ioe) {
            throw new CatchableFlourException(ioe.getMessage(), new Val(path));
        }
    }

    static List<Val> lsFiles(String path) {
        try {
            return Files.walk(Paths.get(path), 1)
                        .filter(p -> !p.toString().equals(""))
                        .filter(p -> !Files.isDirectory(p))
                        .map(p -> new Val(p.toString().replaceAll("\\\\", "/")))
                        .collect(Collectors.toList());
        } catch (Exception ioe) {
            throw new CatchableFlourException(ioe.getMessage(), new Val(path));
        }
    }

    static List<Val> lsGlob(String path, String glob) {
        try {
            final PathMatcher matcher = FileSystems.getDefault()
                                                    .getPathMatcher("glob:" + glob);
            final LinkedList<Val> list = new LinkedList<>();

            Files.walkFileTree(Paths.get(path),
                               EnumSet.noneOf(FileVisitOption.class),
                               1,
                               new SimpleFileVisitor<Path>() {
                 @Override
                 public FileVisitResult visitFile(
                         Path file,
                         BasicFileAttributes attrs
                 ) {
                     if (matcher.matches(file)) {
                         list.add(new Val(file.toString().replaceAll("\\\\", "/")));
                     }
                     return FileVisitResult.CONTINUE;
                 }

                 @Override
                 public FileVisitResult visitFileFailed(
                         Path file,
                         IOException exc
                 ) {
                     // Entries that cannot be read are skipped instead of failing the whole
                     // listing.
                     return FileVisitResult.CONTINUE;
                 }
            });

            return list;

        } catch (Exception ioe) {
            throw new CatchableFlourException(ioe.getMessage(), new Val(path));
        }
    }

    static boolean rm(final String path) {
        try {
            // Returns false when nothing exists at the path; a non-empty directory throws and
            // becomes a catchable exception.
            return Files.deleteIfExists(Paths.get(path));
        } catch (Exception ioe) {
            throw new CatchableFlourException(ioe.getMessage(), new Val(path));
        }
    }

    static boolean validHandle(final long handle) {
        return handles.containsKey(handle);
    }

    private static FileLock getHandle(final long handle) {
        if (!validHandle(handle)) {
            throw new CatchableFlourException("File handle is invalid", new Val(new ValInt(handle)));
        }
        return handles.get(handle);
    }

}
