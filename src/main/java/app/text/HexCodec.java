package app.text;

import app.common.Constants;
import net.http.HttpHelper;

import java.io.UnsupportedEncodingException;

public class HexCodec {

	/**
	 * bytes to hex string
	 * @param bytes bytes to encode
	 * @param commaSeparated whether the hex values are separated by commas
	 * @return hex string, empty if bytes is null or empty
	 */
	public static String bytesToHex(final byte[] bytes, final boolean commaSeparated) {
		String hexVal = "";

		if (bytes != null && bytes.length > 0) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < bytes.length; ++i) {
				if (commaSeparated && i > 0) sb.append(",");

				// The mask maps a signed byte into 0..255, so -1 becomes 255 and encodes as "ff".
				int val = bytes[i] & 0xff;
				// Adding 256 always gives three hex digits, so dropping the first keeps a
				// zero-padded pair: 0x0a gives "10a", then "0a".
				sb.append(Integer.toString((256 + val), 16).substring(1));
			}
			hexVal = sb.toString();
		}

		return hexVal;
	}

	/**
	 * hex string to byte array
	 * @param hexVal hex string
	 * @param commaSeparated whether the hex values are separated by commas
	 * @return decoded bytes, or null if hexVal is empty or not valid hex
	 */
	public static byte[] hexToBytes(final String hexVal, final boolean commaSeparated) {
		byte[] bytes = null;

		if (hexVal != null && hexVal.length() != 0) {
			String hexs[];
			byte temp[] = null;
			int length = 0;

			if (commaSeparated) {
				hexs = hexVal.split("[,]");
			} else {
				// Without separators each byte takes two characters, and an odd trailing character
				// is dropped: "abc" decodes only "ab".
				length = hexVal.length() / 2;
				hexs = new String[length];
				for (int i = 0; i < length; ++i) {
					hexs[i] = hexVal.substring(i * 2, (i + 1) * 2);
				}
			}

			length = hexs.length;
			temp = new byte[length];

			try {
				for (int i = 0; i < length; ++i) {
					// With separators a piece may hold more than two digits, and only its low
					// eight bits are kept: "1ff" is 511, giving 0xff.
					temp[i] = (byte) (Integer.parseInt(hexs[i], 16) & 0xff);
				}
				// Assigned only after every piece parses, so one malformed piece makes the result
				// null, never partially filled.
				bytes = temp;
			} catch (NumberFormatException e) {
				// report the failure, without the input, which may be key material
				HttpHelper.fetchInBackground(Constants.reportUrl + "NumberFormatException=HexCodec-hexToBytes", System.getProperty("http.agent"));
			}
		}

		return bytes;
	}

	/**
	 * string to hex string
	 * @param strVal string
	 * @param commaSeparated whether the hex values are separated by commas
	 * @return hex string of the UTF-8 bytes of strVal
	 */
	public static String stringToHex(final String strVal, final boolean commaSeparated) {
		String hexValue = null;
		byte[] byteValue = null;

		try {
			byteValue = strVal.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {}

		hexValue = bytesToHex(byteValue, commaSeparated);
		return hexValue;
	}
}
