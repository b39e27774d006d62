import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import org.microemu.MIDletBridge;

/**
 * Test helper: one phone, MicroEmulator's headless host running JQubes, driven by its keys.
 */
final class Phone {
	static JQubes midlet;

	/** Starts JQubes in the headless host. */
	static void launch() {
		Thread host = new Thread(() -> org.microemu.app.Headless.main(new String[] { "--rms",
				"memory", "--appclassloader", "system", "JQubes" }));
		host.setDaemon(true);
		host.start();
	}

	/** Starts JQubes and waits for the language menu. */
	static JQubes start() {
		launch();
		waitFor(() -> current() instanceof LanguageCanvas);
		return midlet;
	}

	/** Starts JQubes and picks English: the main menu is shown. */
	static MenuCanvas menu() {
		start();
		press(Canvas.FIRE);
		waitFor(() -> current() == midlet.game);
		return midlet.game;
	}

	static Displayable current() {
		if (!(MIDletBridge.getCurrentMIDlet() instanceof JQubes)) {
			return null;
		}
		midlet = (JQubes) MIDletBridge.getCurrentMIDlet();
		return Display.getDisplay(midlet).getCurrent();
	}

	/** Presses the key of a game action (Canvas.UP, ..., Canvas.FIRE) on the shown canvas. */
	static void press(int... actions) {
		for (int action : actions) {
			code(((GameCanvas) current()).getKeyCode(action));
		}
	}

	/** Presses a raw key code and waits until MicroEmulator's event thread has handled it. */
	static void code(int keyCode) {
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
		CountDownLatch done = new CountDownLatch(1);
		Display.getDisplay(midlet).callSerially(done::countDown);
		try {
			done.await();
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** The colour of a pixel of what the shown canvas last drew. */
	static int pixel(int x, int y) {
		Image screen = (Image) get(current(), GameCanvas.class, "offscreenBuffer");
		int[] rgb = new int[1];
		screen.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xFFFFFF;
	}

	/** Does the screen show a pixel of this colour between these rows? */
	static boolean shows(int colour, int fromY, int toY) {
		for (int y = fromY; y < toY; y++) {
			for (int x = 0; x < 176; x++) {
				if (pixel(x, y) == colour) {
					return true;
				}
			}
		}
		return false;
	}

	/** The state of the menu: MenuCanvas.STATE_MAIN_MENU and the others. */
	static int state() {
		return (Integer) get(midlet.game, "state");
	}

	static GameBoard board() {
		return (GameBoard) get(midlet.game, "game");
	}

	static Cell cell(GameBoard board, int x, int y) {
		return ((Cell[][]) get(board, "cells"))[x][y];
	}

	static Object get(Object o, String name) {
		return get(o, o.getClass(), name);
	}

	static Object get(Object o, Class<?> c, String name) {
		try {
			return field(c, name).get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Ends the shown game: the board's winner is blue. */
	static void blueWins() {
		try {
			field(GameBoard.class, "winner").set(board(), 1);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static Field field(Class<?> c, String name) throws NoSuchFieldException {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
