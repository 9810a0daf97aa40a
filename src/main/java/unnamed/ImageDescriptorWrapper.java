package unnamed;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;

/**
 * wraps an image, so we can use it as an image descriptor.
 */
public class ImageDescriptorWrapper extends ImageDescriptor {
	
	private Image image; 
	
	public ImageDescriptorWrapper(Image image) {
		this.image = image;	
	}
	
	/**
	 * The base class builds a new image from getImageData(); the caller owns and disposes it.
	 */
	public Image createImage() {
		return super.createImage();
	}
	
	/**
	 * Reads from the wrapped image on each call, so that image must still be undisposed.
	 */
	public ImageData getImageData() {
		return image.getImageData();
	}

}
