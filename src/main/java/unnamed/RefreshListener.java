/*
 * Listener with one no-argument callback for refresh notifications.
 */
package unnamed;

import java.util.EventListener;

public interface RefreshListener extends EventListener {
  public void onRefresh();
}
