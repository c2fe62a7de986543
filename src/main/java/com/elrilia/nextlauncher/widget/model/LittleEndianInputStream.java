/*
 * Reads primitives from a wrapped stream with the low byte first and keeps a running count of the
 * bytes requested, so a parser can track its offset. Single-byte and bulk reads go through a
 * DataInputStream over the same stream, while multi-byte integers are assembled here byte by byte.
 * Character, double, line and string reads throw UnsupportedOperationException.
 */
package com.elrilia.nextlauncher.widget.model;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads primitive values in little-endian byte order and counts the bytes
 * consumed.
 */
public class LittleEndianInputStream extends FilterInputStream implements
		DataInput {
	private DataInputStream dataIn;

	/**
	 * Single-byte, bulk and skip reads add to the count before reading; readInt, readLong and the
	 * short reads add after all their bytes arrive. skipBytes adds n even if fewer bytes are
	 * skipped.
	 */
	private int bytesRead;

	public int getBytesRead() {
		return bytesRead;
	}

	public LittleEndianInputStream(InputStream in) {
		// The inherited read methods of FilterInputStream use the same stream but do not update
		// the count.
		super(in);
		this.dataIn = new DataInputStream(in);
		this.bytesRead = 0;
	}

	public boolean readBoolean() throws IOException {
		bytesRead++;
		return dataIn.readBoolean();
	}

	public byte readByte() throws IOException {
		bytesRead++;
		return dataIn.readByte();
	}

	public float readFloat() throws IOException, EOFException {
		// readInt counts the four bytes.
		return Float.intBitsToFloat(readInt());
	}

	public void readFully(byte[] b) throws IOException, EOFException {
		bytesRead += b.length;
		dataIn.readFully(b);
	}

	public void readFully(byte[] b, int off, int len) throws IOException,
			EOFException {
		bytesRead += len;
		dataIn.readFully(b, off, len);
	}

	public int readInt() throws IOException, EOFException {
		int ch1 = dataIn.readByte() & 0xFF;
		int ch2 = dataIn.readByte() & 0xFF;
		int ch3 = dataIn.readByte() & 0xFF;
		int ch4 = dataIn.readByte() & 0xFF;
		bytesRead += 4;
		// Bytes 01 02 03 04 give 0x04030201.
		return (ch4 << 24) | (ch3 << 16) | (ch2 << 8) | (ch1 << 0);
	}

	public long readLong() throws IOException, EOFException {
		long ch1 = dataIn.readByte() & 0xFF;
		long ch2 = dataIn.readByte() & 0xFF;
		long ch3 = dataIn.readByte() & 0xFF;
		long ch4 = dataIn.readByte() & 0xFF;
		long ch5 = dataIn.readByte() & 0xFF;
		long ch6 = dataIn.readByte() & 0xFF;
		long ch7 = dataIn.readByte() & 0xFF;
		long ch8 = dataIn.readByte() & 0xFF;
		bytesRead += 8;
		return (ch8 << 56) | (ch7 << 48) | (ch6 << 40) | (ch5 << 32)
				| (ch4 << 24) | (ch3 << 16) | (ch2 << 8) | (ch1 << 0);
	}

	public short readShort() throws IOException, EOFException {
		int ch1 = dataIn.readByte() & 0xFF;
		int ch2 = dataIn.readByte() & 0xFF;
		bytesRead += 2;
		// Bytes FF 7F give 32767, and 00 80 give −32768 after the cast.
		return (short) ((ch2 << 8) | (ch1 << 0));
	}

	public int readUnsignedByte() throws IOException, EOFException {
		bytesRead++;
		return dataIn.readUnsignedByte();
	}

	public int readUnsignedShort() throws IOException {
		int ch1 = dataIn.readByte() & 0xFF;
		int ch2 = dataIn.readByte() & 0xFF;
		bytesRead += 2;
		// With no cast the result stays non-negative, e.g. 00 80 gives 32768.
		return (ch2 << 8) | (ch1 << 0);
	}

	public int skipBytes(int n) throws IOException {
		bytesRead += n;
		return dataIn.skipBytes(n);
	}

	@Override
	public char readChar() throws IOException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public double readDouble() throws IOException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public String readLine() throws IOException {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public String readUTF() throws IOException {
		throw new UnsupportedOperationException("Not supported yet.");
	}
}
