/*
 * Integer bit-flag constants, plus a test for whether a mask shares any bit with a flag.
 */
package app.tracking;

public class BitFlags {

  public static final int FLAG_2 = 2;
  public static final int FLAG_4 = 4;

  public static final int FLAG_8 = 8;
  public static final int MAX_MASK = Integer.MAX_VALUE;


  public static boolean hasFlag(int mask, int flag) {
    return (mask & flag) != 0;
  }
}
