/*
 * Builds a menu of actions that insert configured text into the focused text field. Items come
 * from numbered config keys insert_menu[0], insert_menu[1] and so on, each with a .value and an
 * optional .hotkey. Reading stops at the first index without a value. When index 0 has no value,
 * four default entries are written into the config first.
 */
package unnamed;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;

public class InsertTextMenu extends MenuManager {
  public InsertTextMenu(String text, ConfigStore config) {
    super(text);
    loadItems(config);
  }
  
  public void loadItems(ConfigStore config) {
    MenuManager menu = this;
    
    if (config.getProperty(getMenuKey(0)+".value") == null) {
      config.setProperty(getMenuKey(0)+".value", "¿");
      config.setProperty(getMenuKey(0)+".hotkey", "Ctrl+?");
      config.setProperty(getMenuKey(1)+".value", "¡");
      config.setProperty(getMenuKey(1)+".hotkey", "Ctrl+!");
      config.setProperty(getMenuKey(2)+".value", "ñ");
      config.setProperty(getMenuKey(2)+".hotkey", "Ctrl+n");
      config.setProperty(getMenuKey(3)+".value", "Ñ");
      config.setProperty(getMenuKey(3)+".hotkey", "Ctrl+Shift+N");
    }
    
    int i = 0;
    String key, value, hotkey;
    while ((value = config.getProperty((key = getMenuKey(i++))+".value")) != null) {
      hotkey = config.getProperty(key+".hotkey");
      final String text = value;
      // JFace treats the part after '@' as the accelerator, so the label "Insert ñ@Ctrl+n" binds
      // Ctrl+n.
      menu.add(new Action("Insert "+value+(hotkey != null ? "@"+hotkey : "")) 
      {
        private String insertText;
        
        {
          insertText = text;
        }
        
        public void run() {
          Display d = Display.getCurrent();
          Control c = d.getFocusControl();
          // Only an SWT Text gets the insertion, at its caret; any other focused control just
          // logs.
          if (c instanceof Text) {
            ((Text)c).insert(insertText);
          } else Log.debug("no textfield selected");
        }
      });
    }
  }
  
  public String getMenuKey(int i) {
    return "insert_menu["+i+"]";
  }
}
