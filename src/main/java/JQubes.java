import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * MIDlet entry point: shows the splash, builds the menu, then shows the language menu, which
 * switches to the game menu once a language is picked.
 */
public class JQubes extends MIDlet {
	MenuCanvas game;
	private SplashCanvas splash = new SplashCanvas( false );
	private LanguageCanvas languageScreen;
	Display display;

	public JQubes(){
		display = Display.getDisplay( this );
	}
	
	protected void destroyApp( boolean unconditional ) {
		// close bluetooth connections
		if( game.session != null ){
			if( game.session.isInquiring() )
				game.session.cancelDiscovery();
			game.session.close();
		}
	}
	protected void pauseApp(){}
	protected void startApp() {
		// A resumed MIDlet goes on with the menu and the screen it had.
		if( game != null ) return;
		// show splash screen
		splash.setFullScreenMode( true );
		display.setCurrent( splash );
		splash.draw();
		try{
			// startApp blocks here, so the splash stays up for two seconds; an interrupt only
			// shortens the pause.
			Thread.sleep( 2000 );
		}catch(Exception e){}

		// create menu
		game = new MenuCanvas( this );
		game.setFullScreenMode( true );

		// load and scale menu images
		try{
			game.titleImage = Image.createImage( "/title.png" );
			game.logo = Image.createImage( "/logo.png" );
		}catch( IOException e ){
			System.err.println( e );
		}
		game.titleImage = ImageUtil.fit( game.titleImage,
								 game.getWidth() - 20,
								 ( game.getHeight() / 4 ) );
		game.logo = ImageUtil.fit( game.logo,
								 ( game.getWidth() / 2 ),
								 ( game.getHeight() / 2 ) );

		// layout below the title
		game.originX = ( game.getWidth() - game.titleImage.getWidth() ) / 2;
		// Content starts 20 pixels below the top plus the scaled title height and fills the rest,
		// e.g. a 60 px title on a 320 px screen gives originY 80 and areaHeight 240.
		game.originY = 20 + game.titleImage.getHeight();
		game.areaWidth = game.titleImage.getWidth();
		game.areaHeight = game.getHeight() - game.originY;
		// Started only after the layout fields are set, so the menu thread starts with them in
		// place.
		new Thread( game ).start();

		// create language screen
		languageScreen = new LanguageCanvas( this );
		languageScreen.setFullScreenMode( true );
		// Drawn before it is shown, so the first visible frame is complete.
		languageScreen.draw();
		display.setCurrent( languageScreen );
	}
}
