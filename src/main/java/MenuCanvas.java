/*
 * Runs the menus and in-game key handling of a grid game on a MIDP game canvas: a main menu,
 * single-player setup, a Bluetooth server screen, a device list, credits and scrolling help. Key
 * presses go through keyPressed, which switches on state, changes menuSelection, dialog rows or
 * fieldSize, and then calls render or hands input to the GameBoard. The run() loop wakes every 40
 * ms in the two game states, ticks the board and passes the turn once a mark is placed, sharing
 * actionPending with the key thread under the canvas lock. The BluetoothClient calls back into
 * startGame, placeRemoteMark, repaintDeviceList and pauseGame. titleImage, logo and the origin and
 * area fields must be set before setLanguage, because render reads them.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class MenuCanvas extends GameCanvas implements Runnable {

	/**
	 * Values for state and previousState; keyPressed and render each switch on them.
	 */
	private static final int STATE_MAIN_MENU = 0;
	private static final int STATE_SINGLE_SETUP = 1;
	private static final int STATE_INFO = 2;
	private static final int STATE_GAME_SINGLE = 3;
	private static final int STATE_SERVER = 4;
	private static final int STATE_GAME_MULTIPLAYER = 5;
	private static final int STATE_DEVICE_SELECT = 6;
	private static final int STATE_HELP = 7;

	private String singlePlayerText = "Singleplayer";
	private String multiPlayerText = "Multiplayer";
	private String deviceSearchText = "Device Search";
	private String infoText = "Info";
	private String exitText = "Exit";
	private String startText = "Start";
	private String backText = "Back";
	private String connectingText = "Connecting...";
	private String refreshText = "Refresh";
	private String stopServerText = "Stop Server";
	private String startServerText = "Start Server";
	private String fieldSizeText = "Fieldsize:";
	private String pressOkText = "Press OK to continue";

	private String programmerRole;
	private String programmerCredit;
	private String designerRole;
	private String designerCredit;
	private String translatorRole;
	private String translatorCredit;
	private String thanksCredit;

	private String btUnavailableText;
	private String helpText;
	private String helpLinesText;
	private Vector helpLineList = new Vector();

	/**
	 * Updated by setState only when the state really changes. It is the screen a multiplayer game
	 * returns to when it is left or when a remote-quit message is dismissed.
	 */
	private int previousState = STATE_MAIN_MENU;
	private int state = STATE_MAIN_MENU;

	/**
	 * Highlighted entry of the current screen, numbered from 1; each case in keyPressed gives the
	 * numbers their own meaning, so it is reset whenever a screen is entered.
	 */
	private int menuSelection = 1;

	private int language = 0;

	/**
	 * Vertical scroll of the info and help screens: 0 or negative, changed in steps of 10 and
	 * reset to 0 when either screen is opened.
	 */
	private int scrollOffset = 0;

	/**
	 * True after a mark was accepted by placeMark and until run() has passed the turn or drawn the
	 * winner; game keys are ignored while it is set.
	 */
	private boolean actionPending = false;
	/**
	 * Set by showMessage. While it is true render draws nothing, and the next FIRE clears it and
	 * redraws.
	 */
	private boolean overlayShown = false;
	/**
	 * Set by pauseGame; the next key in a multiplayer game only returns to previousState.
	 */
	private boolean messageDismissPending = false;

	/**
	 * -1 means the exit dialog is closed; 0 or 1 is its highlighted option, and FIRE on 1 leaves
	 * the game.
	 */
	private int gameMenuRow = -1;
	/**
	 * Play-again dialog row: -1 closed, 0 leave, 1 request a new game, 3 after a refused request.
	 */
	private int playAgainRow = -1;

	// 2 as smallest
	private int fieldSize = 5;

	/**
	 * Colours are 0xRRGGBB as used by Graphics.setColor.
	 */
	private int highlightColor = 0xFEB300;

	private int disabledColor = 0xAAAAAA;

	private Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
			Font.SIZE_SMALL);
	private Font largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
			Font.SIZE_MEDIUM);

	Image titleImage;

	Image logo;

	/**
	 * Menu area rectangle: the title image sits above originY and every menu is laid out inside
	 * it.
	 */
	int originX;
	int originY;
	int areaHeight;
	int areaWidth;

	private JQubes midlet;

	private GameBoard game;

	BluetoothClient session;

	public MenuCanvas(JQubes midlet) {
		super(false);
		this.midlet = midlet;
	}

	/**
	 * The language index is also handed to every new GameBoard.
	 */
	public final void setLanguage(int index) {
		language = index;
		LocalizedStrings locale = new LocalizedStrings(index);
		singlePlayerText = locale.localize("SP");
		multiPlayerText = locale.localize("MP");
		deviceSearchText = locale.localize("MPDeviceSearch");
		infoText = locale.localize("info");
		exitText = locale.localize("exit");
		startText = locale.localize("start");
		backText = locale.localize("back");
		connectingText = locale.localize("connection");
		refreshText = locale.localize("searchDevice");
		stopServerText = locale.localize("stopServer");
		startServerText = locale.localize("startServer");
		fieldSizeText = locale.localize("fieldSize");
		pressOkText = locale.localize("contMessage");

		programmerRole = locale.localize("Programmer");
		programmerCredit = "Alex Example";
		designerRole = locale.localize("Graphics Designer");
		designerCredit = "Robin Sample";
		translatorRole = locale.localize("Translator");
		translatorCredit = "Kim Muster";
		thanksCredit = "Sam Placeholder";

		btUnavailableText = locale.localize("btNotAvailable");
		helpText = locale.localize("helpString");
		helpLinesText = locale.localize("helpLines");

		// Wrapped with largeFont to the full canvas width, the same font and spacing that
		// renderHelp and the help scroll limit use.
		helpLineList = ImageUtil.wrapText(helpLinesText, getWidth(), largeFont);
		render();
	}

	/**
	 * Polls every 40 ms. A winner found after an accepted mark is drawn once; otherwise, once the
	 * board stops being in progress, the turn passes and actionPending is cleared. In multiplayer
	 * the board only takes local input on this phone's turn: player 1 where the session reports
	 * connected, player 2 where it reports connecting.
	 */
	public final void run() {
		for (;;) {
			if (this.state == STATE_GAME_SINGLE) {
				this.game.tick();
				if (actionPending && this.game.hasWinner()) {
					this.game.drawWinner();
					this.actionPending = false;
				} else synchronized (this) {
					if (actionPending && !this.game.isInProgress()) {
						this.game.switchPlayer();
						this.game.setSelected(true);
						actionPending = false;
					}
				}
				flushGraphics();
			}
			if (state == STATE_GAME_MULTIPLAYER) {
				game.tick();
				if (actionPending && game.hasWinner()) {
					game.drawWinner();
					actionPending = false;
				} else synchronized (this) {
					if (actionPending && !game.isInProgress()) {
						game.switchPlayer();
						if (session.isConnected()
								&& game.getCurrentPlayer() == 1) {
							game.setSelected(true);
						}
						if (session.isConnecting()
								&& game.getCurrentPlayer() == 2) {
							game.setSelected(true);
						}

						actionPending = false;
					}
				}
				flushGraphics();
			}
			try {
				// An interrupted sleep is ignored and the loop just goes on.
				Thread.sleep(40L);
			} catch (Exception e) {
			}
		}
	}

	public final void keyRepeated(int key) {
		// Held keys act as repeated presses, so the cursor and the field size keep moving.
		this.keyPressed(key);
	}

	public final void keyPressed(int key) {
		// FIRE only dismisses the overlay. Other keys still reach the handlers below, but nothing
		// is redrawn until the overlay is closed.
		if (getGameAction(key) == Canvas.FIRE && overlayShown) {
			overlayShown = false;
			render();
			return;
		}
		switch (this.state) {
		case STATE_MAIN_MENU:
			// 1 = singleplayer, 2 = multiplayer, 3 = info, 4 = help, 5 = exit
			switch (this.getGameAction(key)) {
			// Grid of the main menu: 1 and 2 on the top row left and right, 3, 4 and 5 on the
			// bottom row left, centre and right; moves with no target leave the selection as it
			// is.
			case Canvas.UP:
				if (this.menuSelection == 3) {
					this.menuSelection = 1;
				} else if (this.menuSelection == 4) {
					this.menuSelection = 1;
				} else if (this.menuSelection == 5) {
					this.menuSelection = 2;
				}
				break;
			case Canvas.LEFT:
				if (this.menuSelection == 2) {
					this.menuSelection = 1;
				} else if (this.menuSelection == 4) {
					this.menuSelection = 3;
				} else if (this.menuSelection == 5) {
					this.menuSelection = 4;
				}
				break;
			case Canvas.RIGHT:
				if (this.menuSelection == 1) {
					this.menuSelection = 2;
				} else if (this.menuSelection == 3) {
					this.menuSelection = 4;
				} else if (this.menuSelection == 4) {
					this.menuSelection = 5;
				}
				break;
			case Canvas.DOWN:
				if (this.menuSelection == 1) {
					this.menuSelection = 3;
				} else if (this.menuSelection == 2) {
					this.menuSelection = 5;
				}
				break;
			case Canvas.FIRE:
				if (this.menuSelection == 1) {
					setState(STATE_SINGLE_SETUP);
				} else if (this.menuSelection == 2) {
					// One BluetoothClient is created on the first visit and reused for later
					// visits.
					if (session == null) {
						session = new BluetoothClient(this);
					}
					setState(STATE_SERVER);
					// Entry 1 is Back on the server screen.
					this.menuSelection = 1;
				} else if (this.menuSelection == 3) {
					scrollOffset = 0;
					setState(STATE_INFO);
				} else if (this.menuSelection == 4) {
					scrollOffset = 0;
					setState(STATE_HELP);
				} else if (this.menuSelection == 5) {
					midlet.notifyDestroyed();
				}
				break;
			}
			render();
			break;
		case STATE_SINGLE_SETUP:
			// 1 = back, 2 = field size, 3 = start
			switch (this.getGameAction(key)) {
			case Canvas.UP:
				if (this.menuSelection == 2) {
					this.menuSelection = 1;
				} else if (this.menuSelection == 3) {
					this.menuSelection = 2;
				}
				break;
			case Canvas.LEFT:
				// fieldSize stays within 2 to 20; presses at either end do nothing.
				if (menuSelection == 2 && fieldSize > 2) {
					fieldSize--;
				}
				break;
			case Canvas.RIGHT:
				if (menuSelection == 2 && fieldSize < 20) {
					fieldSize++;
				}
				break;
			case Canvas.DOWN:
				if (this.menuSelection == 1) {
					this.menuSelection = 2;
				} else if (this.menuSelection == 2) {
					this.menuSelection = 3;
				}
				break;
			case Canvas.FIRE:
				if (this.menuSelection == 1) {
					setState(STATE_MAIN_MENU);
				}
				if (this.menuSelection == 3) {
					// The board draws straight onto this canvas's graphics; setSelected(true)
					// gives the local player the cursor before the state switch flushes the
					// screen.
					this.game = new GameBoard(this.fieldSize,
							getGraphics(), getWidth(), getHeight(),
							this.language);
					this.game.start();
					this.game.setSelected(true);
					setState(STATE_GAME_SINGLE);
				}
				break;
			}
			this.render();
			break;
		case STATE_INFO:
			switch (this.getGameAction(key)) {
			case Canvas.UP:
				if (scrollOffset < 0) {
					scrollOffset += 10;
				}
				break;
			case Canvas.DOWN:
				// check if the scrollbox is at the end
				if (this.originY + 10 + Math.abs(this.scrollOffset)
						+ this.getHeight() < 30 + 7 * smallFont.getHeight()) {
					scrollOffset -= 10;
				}
				break;
			case Canvas.FIRE:
				setState(STATE_MAIN_MENU);
				break;
			}

			this.render();
			break;
		case STATE_GAME_SINGLE:
			// While a turn change is pending every key is dropped.
			if (!this.actionPending) {
				// Once there is a winner, any key returns to the setup screen.
				if (!this.game.hasWinner()) {
					// While the exit dialog is open, keys only move or confirm its row and never
					// reach the board.
					if (gameMenuRow != -1) {
						switch (this.getGameAction(key)) {
						case Canvas.LEFT:
							if (gameMenuRow == 1) {
								gameMenuRow = 0;
							}
							break;
						case Canvas.RIGHT:
							if (gameMenuRow == 0) {
								gameMenuRow = 1;
							}
							break;
						case Canvas.FIRE:
							if (gameMenuRow == 0) {
								gameMenuRow = -1;
								game.setSelected(true);
							}
							if (gameMenuRow == 1) {
								gameMenuRow = -1;
								setState(STATE_SINGLE_SETUP);
							}
						}
						// Row -1 tells the board the dialog is closed; rows 0 and 1 mark the
						// highlighted option. Yes has already left the game state, and then the
						// dialog must not be drawn over the menu.
						if (state == STATE_GAME_SINGLE) {
							game.drawExitDialog(gameMenuRow);
						}
						break;
					}
					// The raw key code -6 opens the exit dialog at row 0 and takes the cursor from
					// the board.
					if (key == -6) {
						game.setSelected(false);
						gameMenuRow = 0;
						game.drawExitDialog(gameMenuRow);
					}
					switch (this.getGameAction(key)) {
					case Canvas.LEFT:
						this.game.moveLeft();
						break;
					case Canvas.DOWN:
						this.game.moveDown();
						break;
					case Canvas.UP:
						this.game.moveUp();
						break;
					case Canvas.RIGHT:
						this.game.moveRight();
						break;
					case Canvas.FIRE:
						// The lock keeps run() from passing the turn before the mark is placed.
						synchronized (this) {
							this.actionPending = true;
							// placeMark's result becomes actionPending, so a refused mark leaves
							// the player free to move again.
							this.actionPending = this.game.placeMark();
						}
						break;
					}
				} else {
					setState(STATE_SINGLE_SETUP);
				}
			}
			break;
		case STATE_SERVER:
			// 1 = back, 2 = device search, 3 = field size, 4 = start/stop server
			switch (this.getGameAction(key)) {
			// While the server is starting, navigation keys return at once without redrawing; only
			// FIRE still works, and it stops the server.
			case Canvas.UP:
				if (session.isServerStarting()) {
					return;
				}
				// Grid of the server screen: 1 Back and 2 Device Search on the top row, 3 the
				// field size, 4 start or stop the server.
				if (this.menuSelection == 3) {
					this.menuSelection = 1;
				} else if (this.menuSelection == 4) {
					this.menuSelection = 3;
				}
				break;
			case Canvas.LEFT:
				if (session.isServerStarting()) {
					return;
				}
				if (this.menuSelection == 2) {
					this.menuSelection = 1;
				} else if (this.menuSelection == 3 && fieldSize > 2) {
					fieldSize--;
				}
				break;
			case Canvas.RIGHT:
				if (session.isServerStarting()) {
					return;
				}
				if (this.menuSelection == 1) {
					this.menuSelection = 2;
				} else if (this.menuSelection == 3 && fieldSize < 20) {
					fieldSize++;
				}
				break;
			case Canvas.DOWN:
				if (session.isServerStarting()) {
					return;
				}
				if (this.menuSelection == 1) {
					this.menuSelection = 3;
				} else if (this.menuSelection == 2) {
					this.menuSelection = 3;
				} else if (this.menuSelection == 3) {
					this.menuSelection = 4;
				}
				break;
			case Canvas.FIRE:
				if (this.menuSelection == 1) {
					// Selection 2 makes Multiplayer the highlighted entry of the main menu.
					this.menuSelection = 2;
					setState(STATE_MAIN_MENU);
				} else if (this.menuSelection == 4) {
					if (session.isServerStarting()) {
						session.stopServer();
					} else {
						session.startServer(fieldSize);
					}
				} else if (this.menuSelection == 2) {
					// Discovery starts before the list opens, and the list begins on Back.
					session.discoverDevices();
					this.menuSelection = 1;
					setState(STATE_DEVICE_SELECT);
				}
				break;
			}
			this.render();
			break;
		case STATE_GAME_MULTIPLAYER:
			handleGameKey(key);
			break;
		case STATE_DEVICE_SELECT:
			// 1 = back, 2 = refresh, 3 and above = found devices
			switch (this.getGameAction(key)) {
			case Canvas.UP:
				// Devices are laid out two per row from selection 3, odd selections on the left
				// and even ones on the right, so UP and DOWN move by 2. Refresh (2) cannot be
				// reached while an inquiry is running.
				if (this.menuSelection == 3) {
					this.menuSelection = 1;
				} else if (this.menuSelection == 4
						&& !session.isInquiring()) {
					this.menuSelection = 2;
				} else if (this.menuSelection > 4) {
					this.menuSelection -= 2;
				}
				break;
			case Canvas.LEFT:
				if (this.menuSelection == 2) {
					this.menuSelection = 1;
				} else if (this.menuSelection % 2 == 0) {
					this.menuSelection--;
				}
				break;
			case Canvas.RIGHT:
				if (this.menuSelection == 1
						&& !session.isInquiring()) {
					this.menuSelection = 2;
				} else if (this.menuSelection > 1 &&
	menuSelection % 2 == 1 && menuSelection - 1 <= session.getDeviceCount()) {
					this.menuSelection++;
				}
				break;
			case Canvas.DOWN:
				// Example: with 2 devices, selection 1 gives 0 < 2 and moves to 3, while selection
				// 3 gives 2 < 2 and stays.
				if (this.menuSelection - 1 < session.getDeviceCount()) {
					this.menuSelection = this.menuSelection + 2;
				}
				break;
			case Canvas.FIRE:
				if (this.menuSelection == 1) {
					session.cancelDiscovery();
					this.menuSelection = 2;
					setState(STATE_SERVER);
				} else if (this.menuSelection == 2) {
					this.menuSelection = 1;
					session.discoverDevices();
				} else {
					// Selections from 3 upward map to device indices from 0 upward.
					session.connectTo(this.menuSelection - 3);
				}
				break;
			}
			this.render();
			break;
		case STATE_HELP:
			switch (this.getGameAction(key)) {
			case Canvas.UP:
				if (scrollOffset < 0) {
					scrollOffset += 10;
				}
				break;
			case Canvas.DOWN:
				// Content height is lines × (font height + 5) − 5. Example: 20 lines at height 16
				// gives 415, so a 300-high screen scrolls while the offset's size plus 300 is
				// below 415.
				if (Math.abs(scrollOffset) + this.getHeight() < this.helpLineList
						.size()
						* (largeFont.getHeight() + 5) - 5) {
					scrollOffset -= 10;
				}
				break;
			case Canvas.FIRE:
				setState(STATE_MAIN_MENU);
				break;
			}

			this.render();
			break;
		}
	}

	/**
	 * Checks in a fixed order: pending turn, dismissing a remote-quit message, the play-again
	 * dialog, the exit dialog, opening the exit dialog, a finished game, and only then the cursor
	 * and placement on the board.
	 */
	private void handleGameKey(int key) {
		if (actionPending) {
			return;
		}
		if (messageDismissPending) {
			messageDismissPending = false;
			System.out.println(previousState);
			setState(previousState);
			return;
		}
		// Row 3 matches neither the LEFT and RIGHT checks nor either FIRE branch, so the dialog
		// stays at that row until startGame resets it to -1.
		if (playAgainRow != -1) {
			switch (this.getGameAction(key)) {
			case Canvas.LEFT:
				if (playAgainRow == 1) {
					playAgainRow = 0;
				}
				break;
			case Canvas.RIGHT:
				if (playAgainRow == 0) {
					playAgainRow = 1;
				}
				break;
			case Canvas.FIRE:
				if (playAgainRow == 0) {
					playAgainRow = -1;
					// Leaving closes the session and returns to the screen that came before the
					// game.
					session.close();
					setState(previousState);
					break;
				}
				if (playAgainRow == 1) {
					if (session.requestNewGame()) {
						playAgainRow = -1;
					} else {
						playAgainRow = 3;
					}
				}
			}
			// A branch above may already have left the game state, and then the dialog must not be
			// drawn over that screen.
			if (state == STATE_GAME_MULTIPLAYER) {
				game.drawPlayAgainDialog(playAgainRow);
			}
			return;
		}
		if (gameMenuRow != -1) {
			switch (this.getGameAction(key)) {
			case Canvas.LEFT:
				if (gameMenuRow == 1) {
					gameMenuRow = 0;
				}
				break;
			case Canvas.RIGHT:
				if (gameMenuRow == 0) {
					gameMenuRow = 1;
				}
				break;
			case Canvas.FIRE:
				if (gameMenuRow == 0) {
					gameMenuRow = -1;
					// Continuing gives the cursor back only if it is this phone's turn, by the
					// same rule as in run().
					if (session.isConnected()
							&& game.getCurrentPlayer() == 1) {
						game.setSelected(true);
					} else if (session.isConnecting()
							&& game.getCurrentPlayer() == 2) {
						game.setSelected(true);
					}
				}
				if (gameMenuRow == 1) {
					gameMenuRow = -1;
					session.close();
					setState(previousState);
				}
			}
			if (state == STATE_GAME_MULTIPLAYER) {
				game.drawExitDialog(gameMenuRow);
			}
			return;
		}
		if (key == -6) {
			game.setSelected(false);
			gameMenuRow = 0;
			game.drawExitDialog(gameMenuRow);
		}
		// The first key after a win opens the play-again dialog with Leave highlighted.
		if (!actionPending && game.hasWinner()) {
			playAgainRow = 0;
			game.drawPlayAgainDialog(playAgainRow);
		} else {
			// With no cursor it is the other player's turn or a dialog is up, so the key is
			// dropped.
			if (!game.isSelected()) {
				return;
			}
			if (session.isServerStarting()
					&& this.getGameAction(key) != Canvas.FIRE) {
				return;
			}
			switch (this.getGameAction(key)) {
			case Canvas.LEFT:
				this.game.moveLeft();
				break;
			case Canvas.DOWN:
				this.game.moveDown();
				break;
			case Canvas.UP:
				this.game.moveUp();
				break;
			case Canvas.RIGHT:
				this.game.moveRight();
				break;
			case Canvas.FIRE:
				// The lock keeps run() from passing the turn before the mark is placed.
				synchronized (this) {
					this.actionPending = true;
					this.actionPending = game.placeMark();
				}
				// Only an accepted mark is sent to the peer, using the board's cursor cell.
				if (actionPending) {
					session.sendMove(game.getX(), game.getY());
				}
				break;
			}
		}
	}

	private void render() {
		if (overlayShown) {
			return;
		}
		Graphics g = this.getGraphics();
		// The game states are drawn by GameBoard, so here they only get a flush. Every other state
		// first clears to black and draws the title with its bottom edge at originY.
		if (this.state != STATE_GAME_SINGLE && this.state != STATE_GAME_MULTIPLAYER) {
			g.setFont(this.smallFont);

			g.setColor(0);
			g.fillRect(0, 0, this.getWidth(), this.getHeight());
			g.drawImage(this.titleImage, this.originX, this.originY
					- this.titleImage.getHeight(), 0);
		}

		// Everything is drawn to the off-screen buffer and shown by the single flushGraphics at
		// the end.
		switch (this.state) {
		case STATE_MAIN_MENU:
			this.drawBackground(g);

			// SP
			if (this.menuSelection == 1) {
				g.setColor(highlightColor);
			} else {
				g.setColor(0xFFFFFF);
			}
			g.drawString(singlePlayerText, this.originX,
					this.originY + 10, 0);

			// MP
			if (this.menuSelection == 2) {
				g.setColor(highlightColor);
			} else {
				g.setColor(0xFFFFFF);
			}
			g.drawString(multiPlayerText,
					this.originX
							+ this.areaWidth
							- this.smallFont.stringWidth(multiPlayerText),
					this.originY + 10, 0);

			// Info
			if (this.menuSelection == 3) {
				g.setColor(highlightColor);
			} else {
				g.setColor(0xFFFFFF);
			}
			g.drawString(infoText,
					this.originX, this.originY + this.areaHeight - (this.smallFont
							.getHeight() + 10), 0);

			// Help
			if (this.menuSelection == 4) {
				g.setColor(highlightColor);
			} else {
				g.setColor(0xFFFFFF);
			}
			g.drawString(helpText,
					this.originX + (this.areaWidth - this.smallFont.stringWidth(helpText))
							/ 2, this.originY + this.areaHeight - (this.smallFont
							.getHeight() + 10), 0);

			// Exit
			if (this.menuSelection == 5) {
				g.setColor(highlightColor);
			} else {
				g.setColor(0xFFFFFF);
			}
			g.drawString(exitText, this.originX + this.areaWidth
					- this.smallFont.stringWidth(exitText), this.originY
					+ this.areaHeight
					- (this.smallFont.getHeight() + 10), 0);

			break;
		case STATE_SINGLE_SETUP:
			this.drawBackground(g);
			// Setup screen, top to bottom: centred title, Back, the field size selector, then a
			// centred Start.
			int xStart = this.originX;
			int yStart = this.originY + 10;

			g.setFont(largeFont);

			// Title
			g.setColor(0xFFFFFF);
			g.drawString(singlePlayerText, xStart
					+ (this.areaWidth - largeFont.stringWidth(singlePlayerText)) / 2,
					yStart, 0);

			g.setFont(this.smallFont);
			yStart += largeFont.getHeight() + 10;

			// Back
			if (this.menuSelection == 1) {
				g.setColor(highlightColor);
			} else {
				g.setColor(0xFFFFFF);
			}
			g.drawString(backText, xStart, yStart, 0);

			yStart += this.smallFont.getHeight() + 10;

			// FieldSize
			yStart = this.drawFieldSizeSelector(false,
					this.menuSelection == 2, g, yStart);

			// Start
			xStart = this.originX
					+ ((this.areaWidth - this.smallFont.stringWidth(startText)) / 2);
			if (this.menuSelection == 3) {
				g.setColor(highlightColor);
			} else {
				g.setColor(0xFFFFFF);
			}
			g.drawString(startText, xStart, yStart, 0);

			break;
		case STATE_INFO:
			// Roles and credits
			int y = this.originY + 10 + this.scrollOffset;
			this.drawBackground(g);
			y += 10;
			g.setColor(highlightColor);
			g.drawString(programmerRole, (this.getWidth() - this.smallFont
					.stringWidth(programmerRole)) / 2, y, 0);
			y += this.smallFont.getHeight() + 5;
			g.setColor(0xFFFFFF);
			g.drawString(programmerCredit, (this.getWidth() - this.smallFont
					.stringWidth(programmerCredit)) / 2, y, 0);
			y += this.smallFont.getHeight() + 10;
			g.setColor(highlightColor);
			g.drawString(designerRole, (this.getWidth() - this.smallFont
					.stringWidth(designerRole)) / 2, y, 0);
			y += this.smallFont.getHeight() + 5;
			g.setColor(0xFFFFFF);
			g.drawString(designerCredit, (this.getWidth() - this.smallFont
					.stringWidth(designerCredit)) / 2, y, 0);
			y += this.smallFont.getHeight() + 10;
			g.setColor(highlightColor);
			g.drawString(translatorRole, (this.getWidth() - this.smallFont
					.stringWidth(translatorRole)) / 2, y, 0);
			y += this.smallFont.getHeight() + 5;
			g.setColor(0xFFFFFF);
			g.drawString(translatorCredit, (this.getWidth() - this.smallFont
					.stringWidth(translatorCredit)) / 2, y, 0);
			y += this.smallFont.getHeight() + 5;
			g.setColor(0xFFFFFF);
			g.drawString(thanksCredit, (this.getWidth() - this.smallFont
					.stringWidth(thanksCredit)) / 2, y, 0);
			break;
		case STATE_SERVER:
			this.drawBackground(g);
			yStart = this.originY + 10;
			xStart = this.originX;

			g.setFont(largeFont);

			// Title
			g.setColor(0xFFFFFF);
			g.drawString(multiPlayerText, xStart
					+ (this.areaWidth - largeFont.stringWidth(multiPlayerText)) / 2,
					yStart, 0);

			g.setFont(this.smallFont);
			yStart += largeFont.getHeight() + 10;

			// Bluetooth not available
			if (!session.isBluetoothAvailable()) {
				g.setColor(highlightColor);
				g.drawString(btUnavailableText,
						this.originX
								+ (this.areaWidth - this.smallFont
										.stringWidth(btUnavailableText)) / 2,
						this.originY
								+ (this.areaHeight - this.smallFont.getHeight())
								/ 2, 0);
				break;
			}

			// Back
			if (session.isServerStarting()) {
				g.setColor(disabledColor);
			} else {
				if (this.menuSelection == 1) {
					g.setColor(highlightColor);
				} else {
					g.setColor(0xFFFFFF);
				}
			}
			g.drawString(backText, this.originX, yStart, 0);

			// Refresh
			if (session.isServerStarting()) {
				g.setColor(disabledColor);
			} else {
				if (this.menuSelection == 2) {
					g.setColor(highlightColor);
				} else {
					g.setColor(0xFFFFFF);
				}
			}
			g.drawString(refreshText,
					this.originX + this.areaWidth
							- this.smallFont.stringWidth(refreshText), yStart,
					0);

			yStart += 10 + this.smallFont.getHeight();

			// FieldSize
			yStart = this.drawFieldSizeSelector(session.isServerStarting(),
					this.menuSelection == 3, g, yStart);

			// start server
			if (this.menuSelection == 4) {
				g.setColor(highlightColor);
			} else {
				g.setColor(0xFFFFFF);
			}
			if (session.isServerStarting()) {
				g.drawString(stopServerText,
						this.originX
								+ (this.areaWidth - this.smallFont
										.stringWidth(stopServerText)) / 2,
						yStart, 0);
			} else {
				g.drawString(startServerText,
						this.originX
								+ (this.areaWidth - this.smallFont
										.stringWidth(startServerText)) / 2,
						yStart, 0);
			}
			break;
		case STATE_DEVICE_SELECT:
			// The device list clears and draws the title but no logo.
			yStart = this.originY + 10;
			xStart = this.originX;

			g.setFont(largeFont);

			// Title
			g.setColor(0xFFFFFF);
			g.drawString(deviceSearchText, xStart
					+ (this.areaWidth - largeFont.stringWidth(deviceSearchText)) / 2,
					yStart, 0);

			g.setFont(this.smallFont);
			yStart += largeFont.getHeight() + 10;

			// Back
			if (this.menuSelection == 1) {
				g.setColor(highlightColor);
			} else {
				g.setColor(0xFFFFFF);
			}
			g.drawString(backText, this.originX, yStart, 0);

			if (session.isInquiring()) {
				g.setColor(disabledColor);
			} else {
				if (this.menuSelection == 2) {
					g.setColor(highlightColor);
				} else {
					g.setColor(0xFFFFFF);
				}
			}
			g.drawString(refreshText,
					this.originX + this.areaWidth
							- this.smallFont.stringWidth(refreshText), yStart,
					0);

			yStart += 20 + this.smallFont.getHeight();

			// Device i is drawn in row i / 2, in the left column if i is even and right-aligned if
			// it is odd; for example i = 3 is in row 1 on the right.
			for (int i = 0; i < session.getDeviceCount(); i++) {
				String deviceName = session.getDeviceName(i);
				int xPosition;
				if (i % 2 == 0) {
					xPosition = this.originX;
				} else {
					xPosition = this.originX + this.areaWidth
							- this.smallFont.stringWidth(deviceName);
				}
				if (this.menuSelection - 3 == i) {
					g.setColor(highlightColor);
				} else {
					g.setColor(0xFFFFFF);
				}
				g.drawString(deviceName, xPosition,
						yStart + i / 2
								* (20 + this.smallFont.getHeight()), 0);
			}

			// Connecting
			if (session.isConnecting()) {
				g.setColor(disabledColor);
				g.drawString(connectingText,
						this.originX
								+ (this.areaWidth - this.smallFont
										.stringWidth(connectingText)) / 2,
						this.originY + this.areaHeight - this.smallFont.getHeight(), 0);
			}
			break;
		case STATE_HELP:
			this.renderHelp(g);
			break;
		}
		flushGraphics();
	}

	/**
	 * Clears the whole canvas with no title and draws each wrapped help line at x 0, starting at
	 * scrollOffset and stepping by the font height plus 5.
	 */
	private void renderHelp(Graphics g) {
		g.setColor(0x000000);
		g.setFont(largeFont);

		g.fillRect(0, 0, getWidth(), getHeight());

		g.setColor(0xFFFFFF);
		int y = this.scrollOffset;
		for (int i = 0; i < helpLineList.size(); i++) {
			g.drawString((String) helpLineList.elementAt(i), 0, y, 0);
			y += largeFont.getHeight() + 5;
		}
	}

	private void drawBackground(Graphics g) {
		// Centres the logo inside the menu area given by originX, originY, areaWidth and
		// areaHeight.
		g.drawImage(logo, originX
				+ (areaWidth - logo.getWidth()) / 2, originY
				+ (areaHeight - logo.getHeight()) / 2, 0);
	}

	/**
	 * Draws the field size label, boxes for the limits 2 and 20, a line between them and a box for
	 * the current size; a limit box is filled when it is the current size. Returns the y just
	 * below the selector, where the caller draws its next entry.
	 */
	private int drawFieldSizeSelector(boolean disableServerMenuEntry,
			boolean fieldSizeActivated, Graphics g, int y) {
		g.setColor(textColor(disableServerMenuEntry, fieldSizeActivated));
		g.drawString(fieldSizeText, originX
				+ (areaWidth - smallFont.stringWidth(fieldSizeText)) / 2, y, 0);
		y += smallFont.getHeight() + 2;

		int xStart = originX + (int) (areaWidth * 0.1);
		if (fieldSize == 2) {
			g.fillRect(xStart - 2, y - 1, smallFont.stringWidth("2") + 3,
					smallFont.getBaselinePosition() + 3);
			g.setColor(0x000000);
			g.drawString("2", xStart, y, 0);
			// Black text was drawn inside the filled box, so the entry colour is set again for the
			// line.
			g.setColor(textColor(disableServerMenuEntry, fieldSizeActivated));
		} else {
			g.drawRect(xStart - 2, y - 1, smallFont.stringWidth("2") + 3,
					smallFont.getBaselinePosition() + 3);
			g.drawString("2", xStart, y, 0);
		}

		int xEnd = originX + areaWidth - (int) (areaWidth * 0.1)
				- smallFont.stringWidth("20");
		if (fieldSize == 20) {
			g.fillRect(xEnd - 2, y - 1, smallFont.stringWidth("20") + 3,
					smallFont.getBaselinePosition() + 3);
			g.setColor(0x000000);
			g.drawString("20", xEnd, y, 0);
			g.setColor(textColor(disableServerMenuEntry, fieldSizeActivated));
		} else {
			g.drawRect(xEnd - 2, y - 1, smallFont.stringWidth("20") + 3,
					smallFont.getBaselinePosition() + 3);
			g.drawString("20", xEnd, y, 0);
		}
		g.drawLine(xStart + smallFont.stringWidth("2") + 4, y
				+ smallFont.getHeight() / 2, xEnd - 5, y
				+ smallFont.getHeight() / 2);
		if (fieldSize > 2 && fieldSize < 20) {
			// marker for the current size between the two end boxes
			xStart = xStart + smallFont.stringWidth("2") + 5;
			// Spreads sizes 3 to 19 along the line. Example: xStart 30 and xEnd 170 put size 3 at
			// 30, 12 at 30 + 140·9/18 = 100, and 19 at 30 + 2240/18 = 154.
			int xMiddle = xStart + (xEnd - xStart) * (fieldSize - 3) / 18;
			g.setColor(textColor(disableServerMenuEntry, fieldSizeActivated));
			g.fillRect(xMiddle - 2, y - 1, smallFont.stringWidth(String
					.valueOf(fieldSize)) + 3, smallFont.getBaselinePosition() + 4);
			g.setColor(0x000000);
			g.drawString(String.valueOf(fieldSize), xMiddle, y, 0);
		}
		y += 10 + smallFont.getHeight();
		return y;
	}

	/**
	 * Disabled wins over selected, so a greyed entry is never highlighted.
	 */
	private int textColor(boolean disableServerMenuEntry, boolean isSelected) {
		if (disableServerMenuEntry) {
			return disabledColor;
		}
		if (isSelected) {
			return highlightColor;
		}
		return 0xFFFFFF;
	}

	/**
	 * Takes the cursor from the board and draws the remote-quit dialog; the next key in a
	 * multiplayer game returns to previousState. Needs a game to exist.
	 */
	public final void pauseGame() {
		messageDismissPending = true;
		game.setSelected(false);
		game.drawRemoteQuitDialog();
	}
	
	/**
	 * Draws a full-screen message and sets overlayShown, so render leaves it up until the next
	 * FIRE.
	 */
	public final void showMessage(String title, String text) {
		overlayShown = true;
		// Wrapped to the menu area width but centred on the full canvas width.
		Vector lines = ImageUtil.wrapText(text, areaWidth, smallFont);
		Graphics g = this.getGraphics();
		g.setColor(0);
		g.setFont(smallFont);

		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(0xFF0000);
		String heading = "- " + title + " -";
		g.drawString(heading, (getWidth() - smallFont.stringWidth(heading)) / 2, 0, 0);
		// Centres the block of lines vertically. Example: a height of 200, 3 lines and a font
		// height of 14 give (200 − 72 + 10) / 2 = 69.
		int y = (getHeight()
				- (lines.size() * (10 + smallFont
						.getHeight())) + 10) / 2;
		for (int i = 0; i < lines.size(); i++) {
			g.drawString((String) lines.elementAt(i),
					(getWidth() - smallFont
							.stringWidth((String) lines.elementAt(i))) / 2, y,
					0);
			y += 10 + smallFont.getHeight();
		}
		
		g.setColor(0xDDDDDD);
		g.drawString(pressOkText, (getWidth() - smallFont
				.stringWidth(pressOkText)) / 2, getHeight()
				- smallFont.getHeight(), 0);
		
		flushGraphics();

	}

	/**
	 * Passing the current state again keeps previousState and only redraws.
	 */
	private void setState(int state) {
		if (this.state != state) {
			previousState = this.state;
		}
		this.state = state;
		// Returning from a multiplayer game to the device list highlights Refresh.
		if (previousState == STATE_GAME_MULTIPLAYER && this.state == STATE_DEVICE_SELECT) {
			menuSelection = 2;
		}
		this.render();
	}

	/**
	 * Lets the Bluetooth side redraw the list as devices are found without painting over any other
	 * screen.
	 */
	public final void repaintDeviceList() {
		if (state != STATE_DEVICE_SELECT) {
			return;
		}
		render();
	}

	/**
	 * The board size comes from the caller, not from fieldSize. The board gets the cursor only
	 * where the session reports connected, and setState records the screen to return to after the
	 * game.
	 */
	public final void startGame(int size) {
		playAgainRow = -1;
		gameMenuRow = -1;
		game = new GameBoard(size, getGraphics(), getWidth(), getHeight(),
				language);
		this.game.start();
		if (session.isConnected()) {
			this.game.setSelected(true);
		}
		setState(STATE_GAME_MULTIPLAYER);
	}

	/**
	 * Places the other phone's move, only in a multiplayer game. actionPending hands the rest of
	 * the turn to run().
	 */
	public final void placeRemoteMark(int x, int y) {
		if (state != STATE_GAME_MULTIPLAYER) {
			return;
		}
		// The cursor is moved to the peer's cell first, because placeMark marks the cursor cell.
		this.game.moveTo(x, y);
		// A refused mark leaves the turn where it is.
		this.actionPending = this.game.placeMark();
	}
}
