import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Shows the publisher logo on black background.
 */
public final class SplashCanvas extends GameCanvas{
	private Image logo, nameImage;

	/**
	 * Creates new canvas with the publisher logo and scales
	 * the images to the screen size.
	 * 
	 * @param suppressKeyEvents unused, key events are never suppressed
	 */
	protected SplashCanvas(boolean suppressKeyEvents) {
		// Key events are delivered, not suppressed, whatever the constructor argument says.
		super( false );
		try{
			nameImage = Image.createImage( "/sg-name.png" );
			logo = Image.createImage( "/sg-logo.png" );
		}catch( IOException e ){
			System.err.println( e );
		}
		nameImage = ImageUtil.fit( nameImage,
								 (int) (getWidth() * 0.8),
								 ( getHeight() / 4 ) );
		logo = ImageUtil.fit( logo,
								 ( getWidth()/2 ),
								 ( getHeight() / 2 ) );
	}

	/**
	 * Draws logo.
	 */
	public final void draw(){
		Graphics g = getGraphics();
		
		// clear background
		g.setColor( 0x000000 );
		g.fillRect( 0, 0, getWidth(), getHeight() );
		
		// The logo is centred vertically and the name goes 10 px below its bottom edge, so the
		// pair extends below the centre.
		int y = ( getHeight() - logo.getHeight() )/2;
		
		// draw logo
		g.drawImage(
			logo,
			( getWidth() - logo.getWidth() )/2,
			y,
			0
		);

		y += logo.getHeight();
		y += 10;

		// draw name
		g.drawImage(
			nameImage,
			( getWidth() - nameImage.getWidth() )/2,
			y,
			0
		);

		// Drawing goes to the off-screen buffer; nothing appears until this flush.
		flushGraphics();
		
	}
}
