/*
 * Callback that receives strings one at a time.
 */
package unnamed;

public interface StringConsumer {
  public void accept(String item);
}
