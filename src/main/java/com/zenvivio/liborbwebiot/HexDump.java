/*
 * Formats bytes as uppercase hex pairs after a "lengthb (tag):" prefix, wrapping rows to about 80
 * columns.
 */
package com.zenvivio.liborbwebiot;

public class HexDump {
	private static final char[] HEX_DIGITS = new char[] { '0', '1', '2', '3',
			'4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	private final static int DEFAULT_COLUMN_WIDTH = 80;

	public static String dump(String tag, byte[] data) {
		return dump(tag, data, 0, data.length);
	}

	public static String dump(String tag, byte[] data, int offset, int length) {
		final int maxColumnWidth = DEFAULT_COLUMN_WIDTH;
		StringBuffer buf = new StringBuffer();
		buf.append(length + "b");
		if (tag != null) {
			buf.append(" (" + tag + ")");
		}
		buf.append(':');
		// Gives the next multiple of 8 above the prefix length. For "16b:" (4 chars) this is 8, so
		// a row holds (80-8)/3 = 24 bytes.
		int prefixLen = (buf.toString().length() + 8) & ~7;
		int bytesPerColumn = (maxColumnWidth - prefixLen) / 3;

		buf.append('\t');
		for (int i = 0; i < length; i++) {
			if (i != 0 && i % bytesPerColumn == 0) {
				buf.append('\n');
				// Indents each continuation row by prefixLen/8 tabs, so it lines up under the
				// first byte.
				for (int c = 0; c < prefixLen / 8; c++) {
					buf.append('\t');
				}
			}
			// Masking makes the byte unsigned, so -1 becomes 255 and prints as FF.
			int b = data[i + offset] & 255;
			buf.append(HEX_DIGITS[b >> 4]);
			buf.append(HEX_DIGITS[b & 15]);
			buf.append(' ');
		}

		buf.append('\n');

		return buf.toString();
	}
}
