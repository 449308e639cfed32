/*
 * Loads texture pixels for ids 0 to 677 from a two-file cache. A 6-byte record in
 * main_file_cache.idx5 gives the compressed size and the first sector. decode follows that sector
 * chain through main_file_cache.dat, gunzips it, reads a width and height header and expands the
 * RGB data into a 128x128 int array. load decodes each id once, caches a null for absent textures
 * too, and returns copies.
 */
package com.velvitro.hd;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.zip.GZIPInputStream;

public final class V35CacheTextures {
	private static final int MAX_TEXTURES = 678, MAX_RESOURCE = 1 << 20, MAX_DIMENSION = 128;

	private final Path directory;
	private final int[][] pixels = new int[MAX_TEXTURES][];
	private final boolean[] loaded = new boolean[MAX_TEXTURES];

	public V35CacheTextures(Path directory) {
		this.directory = directory.toAbsolutePath().normalize();
	}

	/**
	 * A failed read leaves loaded false, so the next call retries; the clone keeps callers from
	 * altering the cached array.
	 */
	public synchronized int[] load(int id) {
		if (id < 0 || id >= MAX_TEXTURES)
			return null;
		if (!loaded[id]) {
			try {
				pixels[id] = decode(id);
				loaded[id] = true;
			} catch (IOException error) {
				throw new IllegalStateException("Cannot read v35 texture " + id, error);
			}
		}
		return pixels[id] == null ? null : pixels[id].clone();
	}

	private int[] decode(int id) throws IOException {
		byte[] record = new byte[6];
		try (RandomAccessFile index = new RandomAccessFile(
			directory.resolve("main_file_cache.idx5").toFile(), "r")) {
			// Records are 6 bytes, so id 10 needs the index to reach byte 66; a shorter index
			// means the texture is absent.
			if (index.length() < (id + 1) * 6L)
				return null;
			index.seek(id * 6L);
			index.readFully(record);
		}
		int total = readUint24(record, 0);
		int sector = readUint24(record, 3);
		if (total == 0 || sector == 0)
			return null;
		if (total > MAX_RESOURCE)
			throw new IOException("Texture archive exceeds limit");
		byte[] packed = new byte[total], header = new byte[8];
		int copied = 0, chunk = 0;
		HashSet<Integer> seen = new HashSet<>();
		try (RandomAccessFile data = new RandomAccessFile(
			directory.resolve("main_file_cache.dat").toFile(), "r")) {
			while (copied < total) {
				// seen rejects chains that loop back on themselves, and the length check makes
				// sure the 8-byte sector header lies inside the file.
				if (sector <= 0 || !seen.add(sector) || sector * 520L + 8 > data.length())
					throw new IOException("Invalid texture sector chain");
				data.seek(sector * 520L);
				data.readFully(header);
				// Sector header: a 2-byte archive id, a 2-byte chunk number, a 3-byte next sector
				// and an index byte that must be 6.
				int archive = (header[0] & 0xFF) << 8 | header[1] & 0xFF;
				int order = (header[2] & 0xFF) << 8 | header[3] & 0xFF;
				if (archive != id || order != chunk++ || (header[7] & 0xFF) != 6)
					throw new IOException("Texture sector identity mismatch");
				// A 520-byte sector carries up to 512 data bytes, so a 1200-byte archive takes
				// chunks 0, 1 and 2 of 512, 512 and 176 bytes.
				int length = Math.min(512, total - copied);
				data.readFully(packed, copied, length);
				copied += length;
				sector = readUint24(header, 4);
			}
		}
		byte[] payload;
		try (InputStream inflater = new GZIPInputStream(new ByteArrayInputStream(packed));
			ByteArrayOutputStream output = new ByteArrayOutputStream()) {
			byte[] buffer = new byte[4096];
			int count, written = 0;
			while ((count = inflater.read(buffer)) != -1) {
				written += count;
				// The cap is the largest valid payload: a 5-byte header and 128x128 RGB pixels.
				if (written > 5 + MAX_DIMENSION * MAX_DIMENSION * 3)
					throw new IOException("Texture inflate exceeds limit");
				output.write(buffer, 0, count);
			}
			payload = output.toByteArray();
		}
		if (payload.length < 4)
			throw new IOException("Truncated texture header");
		// The default layout is a 4-byte header holding a big-endian 16-bit width and height.
		int offset = 0, width = (payload[0] & 0xFF) << 8 | payload[1] & 0xFF,
			height = (payload[2] & 0xFF) << 8 | payload[3] & 0xFF;
		// A leading byte of 1 marks a 5-byte header. It is accepted only when its dimensions are
		// in range and the length matches exactly; otherwise the 4-byte reading stands.
		if (payload.length >= 5 && payload[0] == 1) {
			int packedWidth = (payload[1] & 0xFF) << 8 | payload[2] & 0xFF;
			int packedHeight = (payload[3] & 0xFF) << 8 | payload[4] & 0xFF;
			if (packedWidth > 0 && packedWidth <= MAX_DIMENSION && packedHeight > 0
				&& packedHeight <= MAX_DIMENSION && payload.length == 5 + packedWidth * packedHeight * 3) {
				offset = 1;
				width = packedWidth;
				height = packedHeight;
			}
		}
		// A 64x64 texture with the 4-byte header must be exactly 4 + 64*64*3 = 12292 bytes long.
		if (width < 1 || height < 1 || width > MAX_DIMENSION || height > MAX_DIMENSION
			|| payload.length != offset + 4 + width * height * 3)
			throw new IOException("Unsupported texture dimensions");
		// Rows always have a stride of 128 and unwritten pixels stay 0, so a 100x64 texture fills
		// only the top-left part.
		int[] output = new int[MAX_DIMENSION * MAX_DIMENSION];
		offset += 4;
		if (width > MAX_DIMENSION / 2 || height > MAX_DIMENSION / 2) {
			for (int y = 0; y < height; y++)
				for (int x = 0; x < width; x++) {
					int color = readUint24(payload, offset);
					offset += 3;
					output[x + y * MAX_DIMENSION] = color;
				}
		} else {
			// Textures up to 64x64 are doubled into 2x2 blocks of the 128x128 output
			for (int y = 0; y < height; y++)
				for (int x = 0; x < width; x++) {
					int color = readUint24(payload, offset);
					offset += 3;
					// Pixel (3,5) gives base 6 + 10*128 = 1286, which fills 1286, 1287, 1414 and
					// 1415.
					int base = x * 2 + y * 2 * MAX_DIMENSION;
					output[base + MAX_DIMENSION + 1] = color;
					output[base + MAX_DIMENSION] = color;
					output[base + 1] = color;
					output[base] = color;
				}
		}
		return output;
	}

	/**
	 * Big-endian read: bytes 01 02 03 give 0x010203.
	 */
	private static int readUint24(byte[] source, int offset) {
		return (source[offset] & 0xFF) << 16 | (source[offset + 1] & 0xFF) << 8
			| source[offset + 2] & 0xFF;
	}
}
