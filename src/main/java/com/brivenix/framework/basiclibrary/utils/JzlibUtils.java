/*
 * Compresses and decompresses a whole byte array in one call each, using JZlib's ZStream with zlib
 * deflate and inflate. Compression makes a single sync-flushed deflate pass at the maximum level.
 * Decompression loops over a reused output buffer until the stream ends or all input is consumed.
 */
package com.brivenix.framework.basiclibrary.utils;

import com.jcraft.jzlib.JZlib;
import com.jcraft.jzlib.ZStream;

import java.util.ArrayList;
import java.util.List;

public class JzlibUtils {
	/** Valid compression level constants. */
	public static final int COMPRESSION_NONE = 0;
	public static final int COMPRESSION_MIN = 1;
	public static final int COMPRESSION_MAX = 9;
	public static final int COMPRESSION_DEFAULT = -1;

	public static byte[] compressfile(byte[] bt) throws Exception {
		ZStream compresser = new ZStream();
		// The COMPRESSION_ constants list the valid levels; only COMPRESSION_MAX is used here.
		compresser.deflateInit(COMPRESSION_MAX);

		// The output must fit in one deflate call, so it is sized at input × 1.001 plus 13 bytes,
		// e.g. 1000 bytes of input gives a 1014-byte buffer.
		byte[] compressedByteArray = new byte[(int) Math.round(bt.length
				* 1.001) + 1 + 12];
		compresser.next_in = bt;
		compresser.next_in_index = 0;
		compresser.avail_in = bt.length;
		compresser.next_out = compressedByteArray;
		compresser.next_out_index = 0;
		compresser.avail_out = compressedByteArray.length;
		// Z_SYNC_FLUSH writes out all compressed data for this input but leaves the stream
		// unfinished; uncompressfile accepts such data by stopping once its input is consumed.
		int error = compresser.deflate(JZlib.Z_SYNC_FLUSH);
		if (error != JZlib.Z_OK) {
			throw new Exception("Compression failed with return value : "
					+ error);
		}

		// Only the next_out_index bytes actually produced are copied out of the larger buffer.
		byte[] retBytes = new byte[compresser.next_out_index];
		for (int i = 0; i < compresser.next_out_index; i++) {
			retBytes[i] = compressedByteArray[i];
		}
		return retBytes;
	}

	public static byte[] uncompressfile(byte[] bt) throws Exception {
		ZStream decompresser = new ZStream();
		decompresser.inflateInit();

		// The output chunk is twice the input size, e.g. 200 bytes for 100 bytes of input, and is
		// reused on every pass.
		byte[] compressedByteArray = new byte[bt.length * 2];
		decompresser.next_in = bt;
		decompresser.next_in_index = 0;
		decompresser.avail_in = bt.length;
		decompresser.next_out = compressedByteArray;
		decompresser.next_out_index = 0;
		decompresser.avail_out = compressedByteArray.length;

		int error = 0;
		List<Byte> list = new ArrayList<Byte>();
		while (true) {
			error = decompresser.inflate(JZlib.Z_SYNC_FLUSH);
			switch (error) {
			// Z_BUF_ERROR is handled like progress. Each pass moves the bytes written so far into
			// the list and resets the output window.
			case JZlib.Z_BUF_ERROR:
			case JZlib.Z_OK:
			case JZlib.Z_STREAM_END:
				for (int i = 0; i < decompresser.next_out_index; i++) {
					list.add(compressedByteArray[i]);
				}
				decompresser.next_out_index = 0;
				decompresser.avail_out = compressedByteArray.length;
				// Ends at the stream end marker, or once all input is consumed when data was only
				// sync-flushed.
				if (error == JZlib.Z_STREAM_END || decompresser.avail_in <= 0) {
					byte[] ret = new byte[list.size()];
					for (int i = 0; i < list.size(); i++) {
						ret[i] = list.get(i);
					}
					return ret;
				}
				break;
			// Any other code discards the partial output and throws, adding zlib's message when
			// there is one.
			default:
				list.clear();
				if (decompresser.msg != null) {
					throw new Exception("Unknown error. Error code : " + error
							+ " and message : " + decompresser.msg);
				}
				throw new Exception("Unknown error. Error code : " + error);
			}
		}
	}

}
