package unnamed;

import java.util.Hashtable;

/**
 * Offers no-op implementations of the methods in TaskListener
 */
public class NoOpHandler implements TaskListener {
  /**
   * Every callback does nothing, so subclasses override only the events they need.
   */
  public void onStart() throws Exception {
  }
  
  public void onMessage(String msg) throws Exception {
  };
  
  public void onFinish() throws Exception {
  }
  
  public void onRecord(String recordName, Hashtable params) throws Exception {
  }
  
  public void onError(String s) throws Exception {
  }
}
