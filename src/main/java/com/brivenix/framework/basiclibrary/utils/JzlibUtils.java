package com.brivenix.framework.basiclibrary.utils;

import com.jcraft.jzlib.l;

import java.util.ArrayList;
import java.util.List;

public class JzlibUtils {
	/** Valid compression level constants. */
	public static final int COMPRESSION_NONE = 0;
	public static final int COMPRESSION_MIN = 1;
	public static final int COMPRESSION_MAX = 9;
	public static final int COMPRESSION_DEFAULT = -1;

	public static byte[] compressfile(byte[] bt) throws Exception {
		l compresser = new l();
		compresser.c(COMPRESSION_MAX);

		byte[] compressedByteArray = new byte[(int) Math.round(bt.length
				* 1.001) + 1 + 12];
		compresser.a = bt;
		compresser.b = 0;
		compresser.c = bt.length;
		compresser.e = compressedByteArray;
		compresser.f = 0;
		compresser.g = compressedByteArray.length;
		// 2 is the flush mode handed to the deflater
		int error = compresser.d(2);
		if (error != 0) {
			throw new Exception("Compression failed with return value : "
					+ error);
		}

		byte[] retBytes = new byte[compresser.f];
		for (int i = 0; i < compresser.f; i++) {
			retBytes[i] = compressedByteArray[i];
		}
		return retBytes;
	}

	public static byte[] uncompressfile(byte[] bt) throws Exception {
		l decompresser = new l();
		decompresser.a();

		byte[] compressedByteArray = new byte[bt.length * 2];
		decompresser.a = bt;
		decompresser.b = 0;
		decompresser.c = bt.length;
		decompresser.e = compressedByteArray;
		decompresser.f = 0;
		decompresser.g = compressedByteArray.length;

		int error = 0;
		List<Byte> list = new ArrayList<Byte>();
		while (true) {
			// 2 is the flush mode handed to the inflater
			error = decompresser.b(2);
			switch (error) {
			// -5: output buffer full, 0: ok
			case -5:
			case 0:
				for (int i = 0; i < decompresser.f; i++) {
					list.add(compressedByteArray[i]);
				}
				decompresser.f = 0;
				decompresser.g = compressedByteArray.length;
				if (decompresser.c <= 0) {
					byte[] ret = new byte[list.size()];
					for (int i = 0; i < list.size(); i++) {
						ret[i] = list.get(i);
					}
					return ret;
				}
				break;
			default:
				list.clear();
				if (decompresser.i != null) {
					throw new Exception("Unknown error. Error code : " + error
							+ " and message : " + decompresser.i);
				}
				throw new Exception("Unknown error. Error code : " + error);
			}
		}
	}

}
