package unnamed;

import java.util.Hashtable;

/**
 * Callbacks for a running task; every method may throw any Exception.
 */
public interface TaskListener {
  public void onRecord(String name, Hashtable values) throws Exception;
  public void onMessage(String message) throws Exception;
  public void onFinish() throws Exception;
  public void onStart() throws Exception;
  public void onError(String message) throws Exception;
}
