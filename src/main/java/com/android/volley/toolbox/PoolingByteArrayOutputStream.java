package com.android.volley.toolbox;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * A {@link ByteArrayOutputStream} that takes its byte arrays from a pool
 * and gives them back to it.
 */
public class PoolingByteArrayOutputStream extends ByteArrayOutputStream {

	/**
	 * Every array this stream writes into comes from this pool. Arrays go back to it when the
	 * stream grows or closes.
	 */
	private final ByteArrayPool _pool;

  /**
   * The buffer starts at 256 bytes or more, even when initialSize is smaller, zero or negative.
   */
  public PoolingByteArrayOutputStream(ByteArrayPool pool, int initialSize) {
    _pool = pool;
    buf = pool.getBuf(Math.max(initialSize, 256));
  }

  // Makes room for i more bytes, swapping in a pooled buffer of twice the needed size.
  private void expand(int i) {
    // Grows to twice the required size: with count 300 and 100 more bytes, an 800-byte buffer is
    // requested. The old buffer goes back to the pool only after its bytes are copied.
    if (count + i <= buf.length) return;
    byte[] newbuf = _pool.getBuf((count + i) * 2);
    System.arraycopy(buf, 0, newbuf, 0, count);
    _pool.returnBuf(buf);
    buf = newbuf;
  }

  @Override public void close() throws IOException {
    _pool.returnBuf(buf);
    // Cleared so the stream no longer holds an array that now belongs to the pool.
    buf = null;
    super.close();
  }

  @Override public void finalize() {
    _pool.returnBuf(buf);
  }

  /**
   * expand runs before the superclass write, so the superclass never has to grow the array outside
   * the pool.
   */
  @Override public synchronized void write(int oneByte)  {
    expand(1);
    super.write(oneByte);
  }

  @Override public synchronized void write(byte[] buffer, int offset, int len) {
    // With a negative len, expand returns at once and the superclass write then rejects the
    // arguments.
    expand(len);
    super.write(buffer, offset, len);
  }
}
