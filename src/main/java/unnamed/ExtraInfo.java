/*
 * Plain holder for two short offsets, left and top.
 */
package unnamed;

public class ExtraInfo {
  public short left;
  public short top;
}
