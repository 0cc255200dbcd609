package unnamed;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * One file of the search index (url.db, domain.index/db, word.index/db, table.db). Offsets,
 * counts and ids are 4-byte values; a string is its byte count followed by its UTF-8 bytes.
 * The indexer only writes a file, the search only reads it.
 */
public class IndexFile {
	public RandomAccessFile file;
	public DataOutputStream out;
	/**
	 * A single offset serves both writing and reading, and both advance it.
	 */
	public long position;
	public byte[] buffer = new byte[8192];
	/**
	 * This is the file offset of buffer[0]; bufferLength bytes from there are held.
	 */
	public long bufferStart;
	public int bufferLength;

	public IndexFile(File file) throws IOException {
		this.file = new RandomAccessFile(file, "rw");
	}

	public final long getPosition() {
		return position;
	}

	public final long length() throws IOException {
		return file.length();
	}

	private final DataOutputStream output() throws IOException {
		// Made once and shared with the file's descriptor, so it writes at that file pointer. Its
		// 32 KB buffer reaches the file only when flushed.
		if (out==null) out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file.getFD()), 32768));
		return out;
	}

	public final void writeInt(int value) throws IOException {
		output().writeInt(value);
		// Counts the bytes written, so getPosition gives the offset of the next record.
		position += 4;
	}

	public final void writeLong(long value) throws IOException {
		writeInt((int)value);
	}

	public final void writeString(String s) throws IOException {
		// The length is the UTF-8 byte count, not the character count, so "ä" counts 2.
		byte[] bytes = s.getBytes("UTF-8");
		writeInt(bytes.length);
		output().write(bytes);
		position += bytes.length;
	}

	/**
	 * A document list of table.db: the count, then the first count ids.
	 */
	public final void writeEntry(int[] ids, int count) throws IOException {
		writeInt(count);
		for (int i = 0; i<count; i++) writeInt(ids[i]);
	}

	public final void seek(long pos) {
		// Only moves the offset; the next read refills the buffer when the offset falls outside
		// it.
		position = pos;
	}

	public final void skip(int count) {
		position += count;
	}

	private final int read() throws IOException {
		// Refills from the current offset whenever it lies outside the buffered window.
		if (position<bufferStart || position>=bufferStart+bufferLength) {
			file.seek(bufferStart = position);
			// A short read is kept as is; nothing at all read means the end of the file.
			if ((bufferLength = file.read(buffer))<=0) {
				bufferLength = 0;
				throw new IOException("end of index file");
			}
		}
		// The mask gives 0 to 255, so the shifts in readInt do not sign-extend.
		return buffer[(int)(position++ - bufferStart)] & 0xff;
	}

	public final int readInt() throws IOException {
		// Java evaluates the reads left to right, giving the big-endian order
		// DataOutputStream.writeInt uses.
		return (read()<<24) | (read()<<16) | (read()<<8) | read();
	}

	public final int readCount() throws IOException {
		return readInt();
	}

	public final int readIntId() throws IOException {
		return readInt();
	}

	public final long readPosition() throws IOException {
		// Offsets are read unsigned, up to 4294967295.
		return readInt() & 0xffffffffL;
	}

	/**
	 * The id of the record at the current position is its offset; nothing is read.
	 */
	public final long readId() {
		return position;
	}

	public final String readKey() throws IOException {
		// A negative count makes the array creation throw.
		byte[] bytes = new byte[readCount()];
		for (int i = 0; i<bytes.length; i++) bytes[i] = (byte)read();
		return new String(bytes, "UTF-8");
	}

	public final void close() throws IOException {
		// Buffered writes must be flushed before the descriptor is closed.
		if (out!=null) out.flush();
		file.close();
	}
}
