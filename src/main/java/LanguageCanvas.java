import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordStore;

/**
 * Menu for choosing the language, shown at start.
 */
public final class LanguageCanvas extends GameCanvas {
	private JQubes midlet;
	private Image logo;
	private int selected = 0, highlightColor = 0xfeb300;
	private String[] languages;

	/**
	 * Creates new LanguageCanvas.
	 * 
	 * @param midlet reference to calling midlet
	 */
	protected LanguageCanvas( JQubes midlet ) {
		super( false );

		// store reference to calling midlet
		this.midlet = midlet;

		try {
			logo = Image.createImage( "/logo.png" );
		}
		catch ( IOException e ) {
			System.err.println( e );
		}
		logo = ImageUtil.fit(
			logo,
			( getWidth() / 2 ),
			( getHeight() / 2 )
		);

		// list of selectable languages
		languages = new String[] {
			"English",
			"Deutsch",
			"Fran\u00e7ais",
			"Espa\u00f1ol",
			"Italiano"
		};

		// read language setting ( if available )
		try {
			// open record store
			RecordStore recordStore = RecordStore.openRecordStore(
				"language",
				true
			);
			if ( recordStore.getNumRecords() > 0 ) {
				// The setting is the first byte of record 1, the only record ever written (record
				// IDs start at 1). Out-of-range values fall back to index 0, and any store error
				// keeps the current selection.
				selected = recordStore.getRecord( 1 )[0];
				if ( selected < 0 || selected >= languages.length ) {
					selected = 0;
				}
			}
			recordStore.closeRecordStore();
		}
		catch ( Exception e ) {}
	}

	/**
	 * Draws language setting page.
	 */
	public final void draw() {
		Graphics g = getGraphics();

		// clear background
		g.setColor( 0x000000 );
		g.fillRect( 0, 0, getWidth(), getHeight() );

		// draw logo
		g.drawImage(
			logo,
			( getWidth() - logo.getWidth() ) / 2,
			( getHeight() - logo.getHeight() ) / 2,
			0
		);

		// list all languages
		// draw menu
		int y =
			( getHeight()
			- languages.length * ( 10 + g.getFont().getHeight() ) + 10 ) / 2;
		// Each entry takes the font height plus 10 px, and the +10 drops the trailing gap so the
		// block is centred, e.g. 5 entries, font 16, screen 320: (320 - 130 + 10) / 2 = 100.
		for ( int i = 0; i < languages.length; i++ ) {
			if ( selected == i ) g.setColor( highlightColor );
			else g.setColor( 0xffffff );
			g.drawString(
				languages[i],
				( getWidth() - g.getFont().stringWidth( languages[i] ) ) / 2,
				y,
				0
			);
			y += 10 + g.getFont().getHeight();
		}

		flushGraphics();
	}

	/**
	 * Handles repeated keypad events.
	 * 
	 * @param key code of the key pressed
	 */
	public final void keyRepeated( int key ) {
		// Holding UP or DOWN keeps moving the selection.
		keyPressed( key );
	}

	/**
	 * Handles keypad events.
	 * 
	 * @param key code of the key pressed
	 */
	public final void keyPressed( int key ) {
		// Only UP, DOWN and FIRE act; any other key just redraws.
		switch ( getGameAction( key ) ) {
		case Canvas.UP:
			if ( selected > 0 ) {
				selected--;
			}
			break;
		case Canvas.DOWN:
			if ( selected < languages.length - 1 ) {
				selected++;
			}
			break;
		case Canvas.FIRE:
			// store language in RecordStore
			try {
				// open record store
				RecordStore recordStore = RecordStore.openRecordStore(
					"language",
					true
				);
				// One byte is enough, since the index is below 5.
				byte[] data = new byte[1];
				// memorize language setting
				data[0] = (byte) selected;
				// store in record store
				if ( recordStore.getNumRecords() == 0 ) {
					// The first save creates record 1; later saves overwrite it.
					recordStore.addRecord( data, 0, data.length );
				}
				else recordStore.setRecord( 1, data, 0, data.length );

				// close recordStore
				recordStore.closeRecordStore();
			}
			catch ( Exception e ) {}
			// The menu is shown even if saving failed; return skips the redraw because this canvas
			// is no longer current.
			midlet.game.setLanguage( selected );
			midlet.display.setCurrent( midlet.game );
			return;
		}
		draw();
	}	
}
