/*
 * Shows a borderless window, centered on the display, that paints the given image, or a message
 * with the name when there is no image. The window takes the image's size, or 400 by 300 without
 * one. The object listens for paint on both the shell and a canvas that fills it. dispose closes
 * the shell and disposes the image, so the splash owns that image; setTitleImage only takes effect
 * if called before open.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Application splash screen.
 */
public class SplashScreen implements PaintListener {
  private Shell shell;
  private String name;
  private Image image;
  private Image titleImage;
  
  public SplashScreen(String name, Image image) {
    this.name = name;
    this.image = image;
  }
  
  /**
   * open must have run first, or shell is null.
   */
  public void dispose() {
    shell.dispose();
    if (image != null) {
      image.dispose();
    }
  }
  
  public void open() {
    shell = new Shell(SWT.NO_TRIM);
    shell.setImage(titleImage);
    shell.addPaintListener(this);
    
    int w = 400;
    int h = 300;
    if (image != null) {
      Rectangle bounds = image.getBounds();
      w = bounds.width;
      h = bounds.height;
    }
    
    Rectangle clientArea = Display.getDefault().getClientArea();
    // For example, a client area 1280 wide and an image 400 wide place the window at x 440.
    int x = (clientArea.width - w) / 2;
    int y = (clientArea.height - h) / 2;
    
    shell.setBounds(x, y, w, h);
    
    Canvas canvas = new Canvas(shell, SWT.NULL);
    canvas.setBounds(shell.getClientArea());
    canvas.addPaintListener(this);
    
    shell.open();
  }
  
  public void paintControl(PaintEvent event) {
    if (image != null) {
      event.gc.drawImage(image, 0, 0);
    } else {
      event.gc.drawText(name + ": Splash screen image is not found", 0, 0);
    }
  }

  public Shell getShell() {
    return shell;
  }
  
  public void setTitleImage(Image titleImage) { 
    this.titleImage = titleImage; 
  }
}
