import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The board's rules, on boards of its own drawn off screen.
 */
public class GameBoardTest {
	@BeforeClass
	public static void phone() {
		Phone.start();
	}

	private static GameBoard board(int size) {
		GameBoard board = new GameBoard(size, Image.createImage(176, 220).getGraphics(), 176,
				220, 0);
		board.start();
		board.setSelected(true);
		return board;
	}

	/** Runs the ticks up to and with the next explosion sweep. */
	private static void sweep(GameBoard board) {
		do {
			board.tick();
		} while ((Integer) Phone.get(board, "blinkCounter") != 10);
	}

	private static void place(GameBoard board, int x, int y) {
		assertTrue(board.moveTo(x, y));
		assertTrue(board.placeMark());
	}

	/** The square's points and owner. */
	private static void square(GameBoard board, int x, int y, int value, int owner) {
		assertEquals(value, Phone.cell(board, x, y).value);
		assertEquals(owner, Phone.cell(board, x, y).owner);
	}

	@Test
	public void opponentsSquareIsRefused() {
		GameBoard board = board(3);
		place(board, 0, 0);
		sweep(board);
		board.switchPlayer();
		assertFalse(board.placeMark());
		assertFalse(board.isInProgress());
		square(board, 0, 0, 2, 1);
		// an empty square and red's own square are allowed
		place(board, 1, 1);
		place(board, 1, 1);
		square(board, 1, 1, 3, 2);
	}

	@Test
	public void explosionGivesEachNeighbourAPointAndTakesIt() {
		GameBoard board = board(3);
		// an edge square holds 3, the fourth point explodes it
		Phone.cell(board, 1, 0).value = 3;
		Phone.cell(board, 1, 0).owner = 1;
		Phone.cell(board, 1, 1).owner = 2;
		board.switchPlayer();
		place(board, 0, 0);
		board.switchPlayer();
		place(board, 1, 0);
		sweep(board);
		assertEquals(1, Phone.cell(board, 1, 0).value);
		int[][] neighbours = { { 0, 0, 3 }, { 2, 0, 2 }, { 1, 1, 2 } };
		for (int[] n : neighbours) {
			square(board, n[0], n[1], n[2], 1);
		}
		// the far squares keep their point and stay unowned
		square(board, 2, 2, 1, 0);
	}

	@Test
	public void chainRunsOverLaterSweepsAndTheTurnWaitsForIt() {
		GameBoard board = board(3);
		// (0, 0) is swept before (1, 0), so the corner it pushes over explodes a sweep later
		Phone.cell(board, 0, 0).value = 2;
		Phone.cell(board, 1, 0).value = 3;
		place(board, 1, 0);
		sweep(board);
		assertEquals(3, Phone.cell(board, 0, 0).value);
		assertTrue(board.isInProgress());
		sweep(board);
		assertEquals(1, Phone.cell(board, 0, 0).value);
		assertEquals(1, Phone.cell(board, 0, 1).owner);
		assertTrue(board.isInProgress());
		// a sweep with no explosion ends the chain
		sweep(board);
		assertFalse(board.isInProgress());
		assertFalse(board.hasWinner());
	}

	@Test
	public void winOnlyWhenOneOwnerHoldsEverySquare() {
		GameBoard board = board(2);
		for (int x = 0; x < 2; x++) {
			for (int y = 0; y < 2; y++) {
				Phone.cell(board, x, y).owner = 2;
			}
		}
		// the corner (0, 0) unowned: no winner
		Phone.cell(board, 0, 0).owner = 0;
		board.switchPlayer();
		place(board, 1, 1);
		sweep(board);
		assertFalse(board.hasWinner());
		// red takes the corner and owns every square
		place(board, 0, 0);
		sweep(board);
		assertTrue(board.hasWinner());
		assertEquals(2, Phone.get(board, "winner"));
	}

	@Test
	public void cursorWrapsOnAllFourEdges() {
		GameBoard board = board(4);
		assertTrue(board.moveTo(0, 0));
		board.moveLeft();
		assertEquals(3, board.getX());
		board.moveRight();
		assertEquals(0, board.getX());
		board.moveUp();
		assertEquals(3, board.getY());
		board.moveDown();
		assertEquals(0, board.getY());
		assertFalse(board.moveTo(4, 0));
		assertEquals(0, board.getX());
	}
}
