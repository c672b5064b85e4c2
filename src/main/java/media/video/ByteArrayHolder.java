/*
 * Holds a byte array and an offset, which starts at zero.
 */
package media.video;

public class ByteArrayHolder {
    public byte[] data;
    public int offset;
    public ByteArrayHolder(byte[] data){
        this.data=data;

    }
}
