/*
 * Converts data among files, input streams, byte arrays, strings, NIO byte buffers and uppercase
 * hex text through independent static methods that share no state. The file-writing methods create
 * missing parent folders before they open the output. The stream-to-file path closes the stream it
 * is given when it is done. Text conversions mix charsets: the string-to-bytes steps use the
 * platform default charset, while buffer2String decodes as UTF-8.
 */
package lib.util;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.StandardCharsets;

public class DataTransUtil {

	/**
	 * file转inputstream
	 */
	public static InputStream File2Input(File file) throws FileNotFoundException {
		return new FileInputStream(file);
	}

	/**
	 * Reads the whole file into memory in 1024-byte chunks; the file stream is closed in the
	 * finally block even when a read fails, and closing the byte array stream leaves its contents
	 * readable.
	 */
	public static byte[] File2byte(String filePath) throws FileNotFoundException, IOException {
		File file = new File(filePath);
		FileInputStream fis = new FileInputStream(file);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			byte[] b = new byte[1024];
			int len = 0;
			while ((len = fis.read(b)) != -1) {
				bos.write(b, 0, len);
			}
		} finally {
			fis.close();
		}
		bos.close();
		return bos.toByteArray();
	}

	public static InputStream File2Input(String filePath) throws FileNotFoundException {
		return new FileInputStream(filePath);
	}

	public static void Input2File(InputStream inputStream, String filePath) throws FileNotFoundException,
			IOException {
		File file = new File(filePath);
		// The path must contain a parent folder, since getParentFile is dereferenced directly;
		// "out/a.bin" splits into the absolute path of "out" and the name "a.bin".
		Input2File(inputStream, file.getParentFile().getAbsolutePath(), file.getName());
	}

	public static void Input2File(InputStream inputStream, String savePath, String fileName)
			throws FileNotFoundException, IOException {
		File file = new File(savePath);
		if (!file.exists()) {
			file.mkdirs();
		}
		// An existing file of that name is replaced, because FileOutputStream opens without
		// append.
		file = new File(savePath + File.separator + fileName);
		FileOutputStream out = new FileOutputStream(file.getPath());
		try {
			// Transfer bytes from in to out
			byte[] buf = new byte[1024];
			int len;
			while ((len = inputStream.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			out.flush();
		} finally {
			// Once the output is open, the nested finally blocks close the caller's input stream
			// even if closing the output throws.
			try {
				out.close();
			} finally {
				inputStream.close();
			}
		}
	}

	/**
	 * inputstream转String
	 */
	public static String Input2String(InputStream inStream) throws IOException {
		// Uses the platform default charset and drops line terminators, so "a\nb" comes back as
		// "ab"; the stream is not closed.
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inStream));
		StringBuffer buffer = new StringBuffer();
		String line = "";
		while ((line = bufferedReader.readLine()) != null) {
			buffer.append(line);
		}
		return buffer.toString();
	}

	/**
	 * inputstream转byte[]
	 */

	public static byte[] Input2byte(InputStream inStream) throws IOException {
		ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
		byte[] buff = new byte[100];
		int rc = 0;
		// Stops on the first read that returns 0 or -1, and leaves the stream open for the caller.
		while ((rc = inStream.read(buff, 0, 100)) > 0) {
			swapStream.write(buff, 0, rc);
		}
		return swapStream.toByteArray();
	}

	/**
	 * String转InputStream
	 * 
	 * @param in
	 * @return 一个新的InputStream
	 */
	public static InputStream String2Input(String in) {
		return new ByteArrayInputStream(in.getBytes());
	}

	public static String buffer2String(ByteBuffer byBuffer) {
		try {
			CharsetDecoder decoder = StandardCharsets.UTF_8.newDecoder();
			// Decoding a read-only view leaves the caller's buffer position unchanged; bytes that
			// are not valid UTF-8 make decode throw, which yields an empty string.
			CharBuffer charBuffer = decoder.decode(byBuffer.asReadOnlyBuffer());
			return charBuffer.toString();
		} catch (Exception ex) {
			return "";
		}
	}

	// 字节写入文件
	public static void byte2File(byte[] buf, String filePath, String fileName) throws FileNotFoundException,
			IOException {
		// A null or empty array returns before any folder or file is created.
		if (buf == null || buf.length == 0) {
			return;
		}
		File fileFolder = new File(filePath);
		if (!fileFolder.exists()) {
			fileFolder.mkdirs();
		}
		File file = new File(filePath + File.separator + fileName);
		FileOutputStream fos = new FileOutputStream(file);
		try {
			BufferedOutputStream bos = new BufferedOutputStream(fos);
			bos.write(buf);
			// Closing the buffered stream flushes its bytes to fos; fos is closed again in finally
			// so the file handle is released when the write fails.
			bos.close();
		} finally {
			fos.close();
		}
	}

	// 将byte[] 转换为InputStream
	public static InputStream byte2Input(byte[] buf) {
		return new ByteArrayInputStream(buf);
	}

	// 将byte[]写入输出流
	public static void byteWriteInFile(byte[] buf, BufferedOutputStream bos) throws IOException {
		// Only writes into the caller's buffered stream; nothing is flushed or closed here.
		bos.write(buf);
	}

	/**
	 * 将二进制转换成16进制
	 * 
	 * @param bArray
	 */
	public static final String bytesToHexString(byte[] bArray) {
		StringBuffer sb = new StringBuffer(bArray.length);
		String sTemp;
		for (int i = 0; i < bArray.length; i++) {
			// Masking with 0xFF turns negative bytes into 0..255, and a single hex digit gets a
			// leading zero, so {0x0A, (byte) 0xFF} gives "0AFF".
			sTemp = Integer.toHexString(0xFF & bArray[i]);
			if (sTemp.length() < 2)
				sb.append(0);
			sb.append(sTemp.toUpperCase());
		}
		return sb.toString();
	}

	/**
	 * 将16进制(大写)转换为二进制
	 * 
	 * @param hexstr
	 */
	public static byte[] hexStringToByte(String hexstr) {
		// Two characters make one byte, so a trailing odd character is ignored; "0AFF" yields {10,
		// -1}. Input is expected in the uppercase form that bytesToHexString produces.
		byte[] b = new byte[hexstr.length() / 2];
		char[] chars = hexstr.toCharArray();
		for (int i = 0; i < b.length; i++) {
			int pos = i * 2;
			int high = toByte(chars[pos]) << 4;
			b[i] = (byte) (toByte(chars[pos + 1]) | high);
		}
		return b;
	}

	public static ByteBuffer string2Buffer(String content) {
		byte[] bt = content.getBytes();
		return ByteBuffer.wrap(bt);
	}

	private static byte toByte(char c) {
		// Digits 0-9 and A-F map to 0..15 by their position in the string.
		return (byte) "0123456789ABCDEF".indexOf(c);
	}
}
