/*
 * Pairs a held byte array with a fresh ByteStream of its own.
 */
package media.video;

import stream.ByteStream;

public class ByteArrayWriter extends ByteArrayHolder{
    public ByteStream writer=new ByteStream();
    public ByteArrayWriter(byte[] b) {
        super(b);
    }
}
