// Stand-in for the native v35 client: writes its small texture cache (index 5) on start.
package v35;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Random;
import java.util.zip.GZIPOutputStream;

public final class Cache {
    /** Texture ids in the cache and their sizes: 0, 1 (noise, many sectors), 40 at 64x64; 17 at 128x128. */
    public static final int[] IDS = {0, 1, 17, 40}, SIZES = {64, 64, 128, 64};

    private Cache() {}

    /** The RGB pixels that the cache holds for IDS[i]. */
    public static int[] pixels(int i) {
        int size = SIZES[i];
        int[] rgb = new int[size * size];
        Random noise = new Random(IDS[i]);
        for (int p = 0; p < rgb.length; p++) {
            int x = p % size, y = p / size;
            rgb[p] = switch (IDS[i]) {
                case 0 -> x * 4 << 16 | y * 4 << 8 | 128;
                case 1 -> noise.nextInt(32) << 16 | 64 + noise.nextInt(64) << 8 | 128 + noise.nextInt(128);
                case 17 -> 200 + (x ^ y) % 56 << 16 | (x * y >> 6 & 127) << 8;
                default -> (x / 8 % 2 == 0 ? 0x806040 : 0x403020) + y;
            };
        }
        return rgb;
    }

    /** Writes to velvitro.cache.dir, else to ~/velvitro-hd/cache and sets the property to it. */
    public static Path write() {
        String set = System.getProperty("velvitro.cache.dir");
        Path dir = set != null ? Paths.get(set) : Paths.get(System.getProperty("user.home"), "velvitro-hd", "cache");
        try {
            Files.createDirectories(dir);
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            data.write(new byte[520]);
            int last = IDS[IDS.length - 1];
            byte[] index = new byte[(last + 1) * 6];
            int sector = 1;
            for (int i = 0; i < IDS.length; i++) {
                int id = IDS[i], size = SIZES[i];
                ByteArrayOutputStream raw = new ByteArrayOutputStream();
                try (GZIPOutputStream gzip = new GZIPOutputStream(raw)) {
                    gzip.write(new byte[] {0, (byte) size, 0, (byte) size});
                    for (int rgb : pixels(i)) gzip.write(new byte[] {(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
                }
                byte[] packed = raw.toByteArray();
                put24(index, id * 6, packed.length);
                put24(index, id * 6 + 3, sector);
                for (int chunk = 0, offset = 0; offset < packed.length; chunk++, offset += 512, sector++) {
                    int length = Math.min(512, packed.length - offset);
                    int next = offset + length < packed.length ? sector + 1 : 0;
                    byte[] block = new byte[520];
                    block[0] = (byte) (id >> 8); block[1] = (byte) id;
                    block[2] = (byte) (chunk >> 8); block[3] = (byte) chunk;
                    put24(block, 4, next);
                    block[7] = 6;
                    System.arraycopy(packed, offset, block, 8, length);
                    data.write(block);
                }
            }
            Files.write(dir.resolve("main_file_cache.idx5"), index);
            Files.write(dir.resolve("main_file_cache.dat"), data.toByteArray());
        } catch (IOException error) {
            throw new UncheckedIOException("Cannot write the v35 cache", error);
        }
        if (set == null)
            System.setProperty("velvitro.cache.dir", dir.toString());
        return dir;
    }

    private static void put24(byte[] target, int offset, int value) {
        target[offset] = (byte) (value >> 16);
        target[offset + 1] = (byte) (value >> 8);
        target[offset + 2] = (byte) value;
    }
}
