/*
 * Builds small on-disk caches in the layout `V35CacheTextures` reads. `main_file_cache.idx5` has a
 * 6-byte record per id: a 3-byte packed length and a 3-byte first sector. `main_file_cache.dat`
 * holds 520-byte sectors: a 2-byte archive id, a 2-byte chunk number, a 3-byte next sector, the
 * index byte 6, and then 512 data bytes. `fails` corrupts chosen bytes of such a cache and expects
 * `load(0)` to throw an `IllegalStateException` whose `IOException` cause carries the given
 * message. The tests cover chain and header checks, size limits, doubling of small textures, null
 * for absent records, and caching.
 */
package com.velvitro.hd;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;
import java.util.zip.GZIPOutputStream;

import org.junit.jupiter.api.Test;

class V35CacheTexturesTest {
	static final String CHAIN = "Invalid texture sector chain", IDENTITY = "Texture sector identity mismatch",
		DIMENSIONS = "Unsupported texture dimensions";

	/** A cache holding payloads[id] (GZIP) for each non-null entry, over sectors from 1. */
	static Path cache(byte[]... payloads) throws IOException {
		ByteArrayOutputStream dat = new ByteArrayOutputStream();
		// Sector 0 is left blank, so data starts at sector 1 and a next-sector value of 0 can mark
		// the chain's end.
		dat.write(new byte[520]);
		// Ids with a null payload keep an all-zero record.
		byte[] idx = new byte[payloads.length * 6];
		// `sector` is not reset per id, so archives follow each other in the file.
		for (int id = 0, sector = 1; id < payloads.length; id++) {
			if (payloads[id] == null) continue;
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			try (GZIPOutputStream gzip = new GZIPOutputStream(raw)) {
				gzip.write(payloads[id]);
			}
			byte[] packed = raw.toByteArray();
			put24(idx, id * 6, packed.length);
			put24(idx, id * 6 + 3, sector);
			// This makes one sector per 512 packed bytes; e.g. 1000 bytes become chunks 0 and 1,
			// the second holding 488.
			for (int chunk = 0; chunk * 512 < packed.length; chunk++, sector++) {
				byte[] s = new byte[520];
				s[0] = (byte) (id >> 8);
				s[1] = (byte) id;
				s[2] = (byte) (chunk >> 8);
				s[3] = (byte) chunk;
				// Every sector but the last points to the next one written; the last points to 0.
				put24(s, 4, (chunk + 1) * 512 < packed.length ? sector + 1 : 0);
				s[7] = 6;
				// The last chunk may be short, and the rest of its sector stays zero.
				System.arraycopy(packed, chunk * 512, s, 8, Math.min(512, packed.length - chunk * 512));
				dat.write(s);
			}
		}
		Path dir = Files.createTempDirectory(RuleTestBase.DIR, "cache");
		Files.write(dir.resolve("main_file_cache.idx5"), idx);
		Files.write(dir.resolve("main_file_cache.dat"), dat.toByteArray());
		return dir;
	}

	static void put24(byte[] target, int at, int value) {
		// The value is written big-endian, and any bits above the low 24 are dropped.
		target[at] = (byte) (value >> 16);
		target[at + 1] = (byte) (value >> 8);
		target[at + 2] = (byte) value;
	}

	/** A texture payload: an optional leading 1, 2-byte width and height, RGB triples. */
	static byte[] payload(boolean lead, int width, int height, int... rgb) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (lead) out.write(1);
		// `write(int)` keeps only the low 8 bits, so the shifts need no mask.
		for (int v : new int[] {width >> 8, width, height >> 8, height}) out.write(v);
		for (int v : rgb) {
			out.write(v >> 16);
			out.write(v >> 8);
			out.write(v);
		}
		return out.toByteArray();
	}

	/** Loading id 0 of the cache, with the bytes at the offset of the file replaced, fails so. */
	static void fails(byte[] payload, String file, int at, String message, int... bytes) throws IOException {
		Path dir = cache(payload);
		// With no bytes given, nothing is changed, and the unaltered cache must fail on its own.
		try (RandomAccessFile f = new RandomAccessFile(dir.resolve("main_file_cache." + file).toFile(), "rw")) {
			f.seek(at);
			for (int b : bytes) f.write(b);
		}
		IllegalStateException error = assertThrows(IllegalStateException.class, () -> new V35CacheTextures(dir).load(0));
		assertInstanceOf(IOException.class, error.getCause());
		assertEquals(message, error.getCause().getMessage());
	}

	@Test
	void sectorChainAndHeadersAreChecked() throws IOException {
		// Random colours barely compress, so 4 + 4096 * 3 bytes spread over many sectors.
		byte[] noise = payload(false, 64, 64, new Random(1).ints(4096).toArray()); // many sectors
		fails(noise, "dat", 2 * 520 + 4, CHAIN, 0, 0, 1); // sector 2 leads back to 1
		fails(noise, "dat", 520 + 4, CHAIN, 0, 0, 0); // ends before the length is read
		// The bytes 0, 9, 0 point at sector 0x000900 = 2304.
		fails(noise, "dat", 520 + 4, CHAIN, 0, 9, 0); // past the file's end
		fails(noise, "dat", 520, IDENTITY, 0, 4); // another archive
		fails(noise, "dat", 2 * 520 + 2, IDENTITY, 0, 2); // chunk 2 where 1 is due
		fails(noise, "dat", 520 + 7, IDENTITY, 5); // index byte not 6
		// The length 0x100001 = 1048577 bytes must be refused before any sector is read.
		fails(noise, "idx5", 0, "Texture archive exceeds limit", 0x10, 0, 1);
	}

	@Test
	void payloadSizesAreChecked() throws IOException {
		// A 2 by 2 texture needs 12 colour bytes, but only 9 follow the header.
		fails(payload(false, 2, 2, 1, 2, 3), "dat", 0, DIMENSIONS); // a pixel short
		fails(payload(false, 129, 1, new int[129]), "dat", 0, DIMENSIONS);
		fails(payload(false, 0, 0), "dat", 0, DIMENSIONS);
		// Three bytes cannot hold the 4-byte width and height.
		fails(new byte[3], "dat", 0, "Truncated texture header");
		fails(new byte[49158], "dat", 0, "Texture inflate exceeds limit");
	}

	@Test
	void smallTexturesAreDoubledLargeOnesCopied() throws IOException {
		int[] rgb = {0x010203, 2, 3, 0x123456};
		for (boolean lead : new boolean[] {false, true}) {
			int[] p = new V35CacheTextures(cache(payload(lead, 2, 2, rgb))).load(0);
			// pixel (1, 1) fills 258, 259, 386 and 387
			for (int i : new int[] {258, 259, 386, 387}) assertEquals(0x123456, p[i]);
			for (int i : new int[] {0, 1, 128, 129}) assertEquals(0x010203, p[i]);
			assertEquals(0, p[4]);
		}
		int[] row = new int[65];
		for (int i = 0; i < 65; i++) row[i] = i + 1;
		// At 65 wide the row is copied unscaled: index 64 holds 65, and index 65 and all of row 1
		// stay 0.
		int[] p = new V35CacheTextures(cache(payload(false, 65, 1, row))).load(0);
		assertEquals(65, p[64]);
		assertEquals(0, p[65]);
		assertEquals(0, p[128]);
	}

	@Test
	void missingRecordsAreNullAndDecodesCached() throws IOException {
		// The index has three records: two empty ones and id 2.
		Path dir = cache(null, null, payload(false, 1, 1, 0x445566));
		V35CacheTextures textures = new V35CacheTextures(dir), later = new V35CacheTextures(dir);
		for (int id : new int[] {-1, 678, 0, 3}) assertNull(textures.load(id)); // out of range, empty, past the index
		textures.load(2)[0] = 7; // a copy
		Path idx = dir.resolve("main_file_cache.idx5");
		byte[] index = Files.readAllBytes(idx);
		// With the index gone, any new disk read must fail, so results that still succeed come
		// from the cache.
		Files.delete(idx);
		assertEquals(0x445566, textures.load(2)[0]);
		// The null for the empty id 0 is remembered as well.
		assertNull(textures.load(0));
		// `later` shares the directory but none of the decoded results, so it must read the disk
		// and fail.
		assertThrows(IllegalStateException.class, () -> later.load(2));
		Files.write(idx, index); // a failed read is tried again
		assertEquals(0x445566, later.load(2)[0]);
	}
}
