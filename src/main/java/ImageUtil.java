import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * Contains several methods for image manipulation.
 */
public class ImageUtil{
	/**
	 * scales the image using only integer. Therefore it might not be a
	 * very exact resize, but it does not need floating point arithmetic.
	 * 
	 * @param source image to be scaled
	 * @param width desired image width
	 * @param height desired image height
	 * @return scaled image
	 */
	public static Image scale( Image source, int width, int height ){
		// get pixels from source image
		int pixels[] = new int[ source.getWidth() * source.getHeight() ];
		source.getRGB(
			pixels,
			0,
			source.getWidth(),
			0,
			0,
			source.getWidth(),
			source.getHeight()
		);

		// scale pixel array
		// scale image the quick and dirty way
		int inW = source.getWidth();
		int inH = source.getHeight();
		int[] outPixels = new int[ width*height ];
		for ( int y = 0; y < height; y++ ) {
			// Nearest-neighbour sampling with integer division, e.g. inH 100, height 40: y = 39
			// reads source row 39*100/40 = 97; rows stay below inH because y < height.
			int yOff = y * inH / height;
			for ( int x = 0; x < width; x++ ) {
				int xOff = x * inW / width;
				outPixels[y*width + x] = pixels[yOff*inW + xOff];
			}
		}

		// create and return new picture using the scaled pixels
		return Image.createRGBImage(
			outPixels,
			width,
			height,
			true
		);
	}
	
	/**
	 * scales the image so that it fits into the given bounding box.
	 * 
	 * @param image image to be scaled
	 * @param width allowed width
	 * @param height allowed height
	 * @return image scaled to fit in given area
	 */
	public static Image fit( Image image, int width, int height ){
		// calculate proportion
		float proportion =(float) image.getWidth()/
							(float) image.getHeight();

		// create fitting image
		int fittingHeight;
		int fittingWidth;
		
		// The smaller box side is taken whole and the other side derived, shrinking one pixel per
		// pass until it fits, e.g. a 200x100 image in a 100x120 box gives height 50 at once, so
		// 100x50.
		if( width < height ){
			fittingHeight = (int)( width / proportion );
			while( fittingHeight > height ){
				fittingHeight = (int)( --width / proportion );
			}
			fittingWidth = width;
		}else{
			fittingWidth = (int)( height * proportion );

			while( fittingWidth > width ){
				fittingWidth = (int)( --height * proportion );
			}
			fittingHeight = height;
		}
		
		return scale( image, fittingWidth, fittingHeight );
	}
	
	/**
	 * takes a single string ( which might contain newline chars ) and
	 * wraps the text to fit into the given area
	 */
	public static Vector wrapText(String text, int maxwidth, Font font) {
		// divide text into lines
		Vector lines = new Vector();
		int startpos = 0;
		int endpos = 0;
		while ((endpos = text.indexOf('\n', startpos)) != -1) {
			lines.addElement(text.substring(startpos, endpos));
			startpos = endpos + 1;
		}
		lines.addElement(text.substring(startpos));
		// wrap each line into multiple lines as long as the text is wider
		// than the screen
		for (int i = 0; i < lines.size(); i++) {
			String line = (String) lines.elementAt(i);
			int width = font.stringWidth(line);
			if (width > maxwidth) {
				// break line into words
				lines.removeElementAt(i);
				Vector words = new Vector();
				startpos = 0;
				while ((endpos = line.indexOf(' ', startpos)) != -1) {
					words.addElement(line.substring(startpos, endpos + 1));
					startpos = endpos + 1;
				}
				words.addElement(line.substring(startpos));
				// recombine words to fit on max one line
				String recombine = "";
				int offset = 0;
				for (int j = 0; j < words.size(); j++) {
					String word = recombine
							+ (String) words.elementAt(j);
					width = font.stringWidth(word);
					// a single word wider than maxwidth stays on its own line
					if (width > maxwidth && recombine.length() > 0) {
						lines.insertElementAt(recombine, i + offset);
						offset++;
						recombine = (String) words.elementAt(j);
					} else {
						recombine += (String) words.elementAt(j);
					}
				}
				lines.insertElementAt(recombine, i + offset);
			}
		}
		return lines;
	}
}
