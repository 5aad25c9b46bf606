/*
 * Looks up the place name for a phone number in a binary asset. getInstance opens the asset once
 * into a shared static stream and marks its start. getLocation trims the number to an area code or
 * mobile prefix. lookup reads the index bounds from the header, searchOffset binary-searches fixed
 * 11-byte records, and the chosen record points to a NUL-terminated GBK string. Every query
 * rewinds to the mark before reading, so getInstance must have opened the stream first; an empty,
 * out-of-range or unreadable number yields "未知地址".
 */
package com.mivinex.plug.device;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * 号码归属地查询
 */
public final class AreaCodeLookup {
	/**
	 * Shared by every method and null until getInstance opens the asset. Each read moves its
	 * position, so queries rewind before reading.
	 */
	static DataInputStream dataStream = null;

	static AreaCodeLookup instance;

	final String tag = getClass().getName();

	private AreaCodeLookup() {

	}

	@SuppressWarnings("static-access")
	private static int readInt() throws IOException {
		byte[] buffer = new byte[4];
		dataStream.read(buffer, 0, buffer.length);
		return (buffer[0] << 0 & 0x000000FF)
				| (buffer[1] << 8 & 0x0000FF00)
				| (buffer[2] << 16 & 0x00FF0000)
				| (buffer[3] << 24 & 0xFF000000);
	}

	/**
	 * loopStart and loopEnd are the offsets of the first and last records. Returns the record
	 * whose start is the greatest one not above the input, or -1 when the input falls below the
	 * first start or above the last end.
	 */
	private static int searchOffset(int loopStart, int loopEnd, String input) {
		int offset = -1;
		int middleOff = 0;
		try {
			long inputNum = Long.valueOf(input);
			seek(loopStart);
			int startPhoneNum = readInt();
			// The last record's end sits 4 bytes after its start, so the first readInt here only
			// skips the start.
			seek(loopEnd);
			readInt();
			int endPhoneNum = readInt();
			int DataBlockLen = 11;
			if (inputNum >= startPhoneNum && inputNum <= endPhoneNum) {
				int low = loopStart;
				int high = loopEnd;
				while (true) {
					// Rounds the midpoint down to a record boundary: low 8 and high 118 give 110 /
					// 11 = 10, / 2 = 5, * 11 = 55, so middleOff is 63, the sixth record.
					middleOff = (high - low) / DataBlockLen / 2 * DataBlockLen + low;

					seek(middleOff);

					if (inputNum >= readInt()) {
						low = middleOff;
					} else {
						high = middleOff;
					}

					// 只剩相邻两条记录时结束查找
					if (high - low == DataBlockLen) {
						// When the last two records are adjacent, high is returned only if it is
						// the final record and the input reaches its start. Otherwise low holds
						// the greatest start that is not above the input.
						if (high == loopEnd) {
							seek(high);
							if (inputNum >= readInt()) {
								return high;
							}
						}
						return low;
					}

					// Reached when loopStart equals loopEnd, so the single record is the answer.
					if (low == high) {
						return middleOff;
					}
				}
			}

		} catch (NumberFormatException e) {
			// On a parse or read failure the last midpoint is returned, or 0 if the loop never
			// ran.
			offset = middleOff;
			e.printStackTrace();
		} catch (IOException e) {
			offset = middleOff;
			e.printStackTrace();
		}
		return offset;
	}

	/**
	 * Opens the asset only on the first call, so later contexts are ignored. mark uses the
	 * available byte count as its read limit, so the reset in seek can return to the start from
	 * anywhere in the file.
	 */
	public static AreaCodeLookup getInstance(Context context) {
		if (instance == null) {
			instance = new AreaCodeLookup();
			try {
				InputStream stream = context.getAssets().open(
						"HodaCodeArea.dat");
				if (stream != null) {
					dataStream = new DataInputStream(new BufferedInputStream(
							stream));
				}
				dataStream.mark(dataStream.available());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return instance;
	}

	// 把号码截成查询用的号段（区号或手机号），再查询归属地
	public static String getLocation(String phoneNumber) {
		// For example, "+8613812345678" loses +86 and keeps all its digits because it starts with
		// 1, and lookup then uses "1381234". "02012345678" keeps "020" because its second digit is
		// 2, and "07551234567" keeps "0755".
		String location;

		if (null != phoneNumber && phoneNumber.length() > 0) {
			String digits = "";
			if (phoneNumber != null && phoneNumber.length() > 0) {
				// Numbers longer than 20 characters keep only their first 12 and skip the digit
				// filter.
				if (phoneNumber.length() > 20) {
					phoneNumber = phoneNumber.substring(0, 12);
				} else if (phoneNumber.length() > 8) {
					// 去掉国家码
					if (phoneNumber.startsWith("+86")) {
						phoneNumber = phoneNumber.substring(phoneNumber.indexOf("+86") + 3);
					} else if (phoneNumber.startsWith("86")) {
						phoneNumber = phoneNumber.substring(phoneNumber.indexOf("86") + 2);
					}
					// Drops spaces, dashes and any other non-digit, so the prefix rules see digits
					// only.
					for (int i = 0; i < phoneNumber.length(); i++) {
						if (phoneNumber.charAt(i) >= '0' && phoneNumber.charAt(i) <= '9') {
							digits += phoneNumber.charAt(i);
						}
					}
					if ('0' == digits.charAt(0)) {
						if ('8' == digits.charAt(1) && '0' == digits.charAt(2)) {
							phoneNumber = digits.substring(0, 5);
						} else if ('1' != digits.charAt(1) && '2' != digits.charAt(1)) {
							phoneNumber = digits.substring(0, 4);
						} else {
							phoneNumber = digits.substring(0, 3);
						}
					} else if (digits.charAt(0) == '1') {
						phoneNumber = digits;
					} else {
						phoneNumber = digits.substring(0, 3);
					}
				} else if ('0' == phoneNumber.charAt(0)) {
					if ('8' == phoneNumber.charAt(1) && '0' == phoneNumber.charAt(2) && phoneNumber.length() >= 5) {
						phoneNumber = phoneNumber.substring(0, 5);
					} else if ('1' != phoneNumber.charAt(1) && '2' != phoneNumber.charAt(1) || phoneNumber.length() < 3) {
						if (phoneNumber.length() >= 4) {
							phoneNumber = phoneNumber.substring(0, 4);
						}
					} else {
						phoneNumber = phoneNumber.substring(0, 3);
					}
				}
			} else {
				phoneNumber = null;
			}
			if (TextUtils.isEmpty(phoneNumber)) {
				location = "未知地址";
			} else {
				location = lookup(phoneNumber);
				if (TextUtils.isEmpty(location)) {
					location = "未知地址";
				}
			}
		} else {
			location = "未知地址";
		}

		return location;
	}

	/**
	 * Rewinds to the mark set in getInstance and then skips forward, so offsets count from the
	 * file's first byte.
	 */
	private static void seek(int offset) throws IOException {

		dataStream.reset();
		dataStream.skipBytes(offset);
	}

	/**
	 * Any non-digit gives "未知地址" at once. Longer input is cut to its first seven digits, such as a
	 * mobile number's 1381234 segment.
	 */
	private static String lookup(String input) {
		String finalData = "未知地址";
		if (!TextUtils.isEmpty(input)) {
			int loopStart;
			int loopEnd;

			int i = input.length();
			boolean isNum = true;
			while (--i >= 0) {
				if (!Character.isDigit(input.charAt(i))) {
					isNum = false;
					break;
				}
			}
			if (!isNum) {
				return "未知地址";
			}

			try {
				long inputNum = 0;
				if (input.length() >= 7) {
					input = input.substring(0, 7);
				}
				inputNum = Long.valueOf(input);
				// The header's first two ints are the offsets of the first and last index records.
				dataStream.reset();
				loopStart = readInt();
				loopEnd = readInt();
				int offset = searchOffset(loopStart, loopEnd, input);
				if (offset >= 0) {
					seek(offset);
					// The search only ensures that start is not above the input, so the record's
					// end still has to be compared.
					long start = readInt();
					long end = readInt();

					// 如果找不到满足条件的地址
					if (inputNum > end) {
						finalData = "未知地址";
						return finalData;
					}

					// The record's last three bytes hold the text offset. Reading four bytes picks
					// up one byte past the record, and the mask drops it.
					offset = readInt();
					offset = offset & 0xffffff;
					seek(offset);
					// Place names are read as up to 48 bytes, decoded as GBK and cut at the first
					// NUL.
					byte[] buffer = new byte[48];
					dataStream.read(buffer, 0, buffer.length);
					int j = 0;
					while (buffer[j] != 0 && j < buffer.length) {
						if (j == buffer.length) {
							buffer[buffer.length - 1] = 0;
						}
						j++;
					}
					String data = new String(buffer, "gbk");
					finalData = data.substring(0, data.indexOf("\0"));
					return finalData;
				} else {
					return "未知地址";
				}

			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return finalData;
		} else {
			return "未知地址";
		}
	}
}
