import java.awt.Color;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageProducer;
import java.awt.image.RGBImageFilter;

public class Transparency {
	
	/**
	 * The filter runs when the returned image is produced from the source of im. An image that
	 * could not be read stays null.
	 */
	public static Image makeColorTransparent(Image im, final Color color) {
	    if (im == null)
	      return null;
	    ImageFilter filter = new RGBImageFilter() {
	      // the color we are looking for... Alpha bits are set to opaque
	      public int markerRGB = color.getRGB() | 0xFF000000;

	      public final int filterRGB(int x, int y, int rgb) {
	        // Both sides are forced to alpha 0xFF, so a pixel matches on RGB alone. For example,
	        // 0x80FFFFFF matches Color.WHITE and becomes 0x00FFFFFF.
	        if ( ( rgb | 0xFF000000 ) == markerRGB ) {
	          // Mark the alpha bits as zero - transparent
	          return 0x00FFFFFF & rgb;
	        }
	        else {
	          // nothing to do
	          return rgb;
	        }
	      }
	    };

	    ImageProducer ip = new FilteredImageSource(im.getSource(), filter);
	    return Toolkit.getDefaultToolkit().createImage(ip);
	  }


}
