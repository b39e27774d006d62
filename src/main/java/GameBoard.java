/*
 * Keeps the state of a square chain-reaction board and draws it straight onto the one Graphics
 * given at construction. The caller builds the board, calls start to load and size the images,
 * then drives play through cursor moves, setSelected and placeMark, and calls tick repeatedly.
 * Each tick advances the cursor blink and, while a move is resolving, runs one overflow step when
 * a blink phase ends, until nothing overflows or one player owns every cell. Cell values index
 * nine images per colour, so drawing relies on values staying within 1..9. The exit and play-again
 * dialogs paint over the board, and a choice of -1 repaints the board instead.
 */
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameBoard {

    /**
     * English defaults; the constructor replaces every one of these with localized text.
     */
    private String blueWinMessage = "BLUE Player wins!";
    private String redWinMessage = "RED Player wins!";
    private String exitQuestion = "Do you want to exit the current game?";
    private String playAgainQuestion = "Do you want to play again?";
    private String remoteQuitMessage = "The other user has quit the game.";
    private String yesLabel = "Yes";
    private String noLabel = "No";
    private String waitingMessage = "Waiting for opponent";
    private String exitLabel = "";

    /**
     * Colour of the dialog option that is currently chosen; the other option is drawn white.
     */
    private int highlightColor = 0xFEB300;

    /**
     * Pixel offsets that centre the grid in the area above the status row.
     */
    private int offsetX;
    private int offsetY;

    private int winner = 0; // 0=no winner; 1=blue; 2=red

    /**
     * While false, drawCursor draws nothing; placeMark clears it after a move.
     */
    private boolean selected = false;
    /**
     * Set by placeMark and cleared by tick once a step finds no overflow or a winner; overflow
     * steps run only while it is set.
     */
    private boolean inProgress = false;

    private int currentPlayer = 1; // 1=blue; 2=red

    /**
     * Cursor position in cell coordinates, not pixels.
     */
    private int cursorX, cursorY;
    /**
     * Top pixel of the status row at the bottom, one font height tall.
     */
    private int statusY;
    private int screenHeight, screenWidth;
    private boolean highlightVisible = false;

    /**
     * Counts ticks within the current blink phase; reaching blinkPeriod both flips the highlight
     * and allows one overflow step.
     */
    private int blinkCounter = 0;
    private static int blinkPeriod = 10;

    private int boardSize;
    private int cellSize;
    /**
     * Indexed as [x][y], column first.
     */
    private Cell cells[][];

    /**
     * Indexed by value - 1; playerImages is additionally indexed by owner - 1.
     */
    private Image neutralImages[];
    private Image playerImages[][];

    private Image forbiddenImage;
    private Image winnerImage;
    private Image whatToDoImage;
    private Image highlightImage;

    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
            Font.SIZE_MEDIUM);

    /**
     * Every draw method paints straight onto this Graphics; nothing is buffered.
     */
    private Graphics g;

    public GameBoard(int size, Graphics gr, int width, int height, int lang) {
        g = gr;
        g.setFont(font);

        screenWidth = width;
        screenHeight = height;
        // Reserves one font height at the bottom for the exit label.
        statusY = height - font.getHeight();

        LocalizedStrings ls = new LocalizedStrings(lang);
        blueWinMessage = ls.localize("player1Won");
        redWinMessage = ls.localize("player2Won");
        exitQuestion = ls.localize("exitQuestion");
        playAgainQuestion = ls.localize("playAgainQuestion");
        remoteQuitMessage = ls.localize("remoteShutdownMessage");
        yesLabel = ls.localize("yes");
        noLabel = ls.localize("no");
        waitingMessage = ls.localize("waitingPlayAgain");
        exitLabel = ls.localize("exit");

        boardSize = size;

        // Integer division, so the grid can leave a margin: width 240, statusY 300, size 8 gives
        // cellSize 30, offsetX 0, offsetY 30.
        cellSize = Math.min(width, statusY) / boardSize;

        offsetX = (width - (cellSize * boardSize)) / 2;
        offsetY = (statusY - (cellSize * boardSize)) / 2;

        // The cursor starts in the middle cell, for example (4, 4) on a size-8 board.
        cursorX = size / 2;
        cursorY = size / 2;

        cells = createBoard(size);
    }

    /**
     * Must run before any draw method, because the images are null until it runs.
     */
    public final void start() {
        neutralImages = new Image[9];
        playerImages = new Image[2][9];

        try {
            forbiddenImage = Image.createImage("/forbidden.png");
            winnerImage = Image.createImage("/winner.png");
            whatToDoImage = Image.createImage("/what_to_do.png");
            highlightImage = Image.createImage("/highlight_overlay.png");

            // Files numbered 1..9 go to indexes 0..8, matching the value - 1 lookup in drawCell.
            for (int i = 0; i < 9; i++) {
                neutralImages[i] = Image.createImage("/neutral_cubes/"
                        + String.valueOf(i + 1) + "_neutral.png");
            }

            for (int i = 0; i < 9; i++) {
                playerImages[0][i] = Image.createImage("/blue_cubes/"
                        + String.valueOf(i + 1) + "_blue.png");
            }

            for (int i = 0; i < 9; i++) {
                playerImages[1][i] = Image.createImage("/red_cubes/"
                        + String.valueOf(i + 1) + "_red.png");
            }

            // Cell images are sized to exactly one cell; the dialog images below are sized against
            // the screen, less 20 pixels of width.
            forbiddenImage = ImageUtil.scale(forbiddenImage, cellSize, cellSize);
            highlightImage = ImageUtil.fit(highlightImage, cellSize, cellSize);

            winnerImage = ImageUtil.fit(winnerImage, screenWidth - 20, screenHeight);
            whatToDoImage = ImageUtil.fit(whatToDoImage, screenWidth - 20, screenHeight);

            for (int i = 0; i < 9; i++) {
                neutralImages[i] = ImageUtil.scale(neutralImages[i],
                        cellSize, cellSize);
            }

            for (int i = 0; i < 9; i++) {
                playerImages[0][i] = ImageUtil.scale(playerImages[0][i],
                        cellSize, cellSize);
            }

            for (int i = 0; i < 9; i++) {
                playerImages[1][i] = ImageUtil.scale(playerImages[1][i],
                        cellSize, cellSize);
            }

        } catch (IOException ex) {
            // Loading stops at the first failed image, and any image not yet loaded stays null.
            System.err.println(ex);
        }

        drawBoard();
    }

    public final void tick() {
        int value, limit, owner, ownerCount;
        boolean changed;

        // Counts up to blinkPeriod, then flips the highlight. The visible phase restarts at
        // blinkPeriod / 3 (3), so it lasts 8 ticks, while the hidden phase restarts at 0 and lasts
        // 11.
        if (blinkCounter < blinkPeriod) {
            blinkCounter++;
        } else {
            highlightVisible = !highlightVisible;

            if (highlightVisible) {
                blinkCounter = blinkPeriod / 3;
            } else {
                blinkCounter = 0;
            }
        }

        // True only on the tick that brings the counter up to blinkPeriod, so one overflow step
        // runs per blink phase.
        if (blinkCounter == blinkPeriod && inProgress) {
            changed = false;

            for (int x = 0; x < boardSize; x++) {
                for (int y = 0; y < boardSize; y++) {
                    value = cells[x][y].value;
                    limit = cells[x][y].limit;

                    // A cell over its limit gives one point to each in-range neighbour, which
                    // takes currentPlayer as owner, then drops back to 1. Cells later in the same
                    // sweep can already have been raised by this, so a cascade may travel several
                    // cells in one step.
                    if (value > limit) {
                        changed = true;

                        if (x - 1 >= 0) {
                            claimCell(x - 1, y);
                        }

                        if (y - 1 >= 0) {
                            claimCell(x, y - 1);
                        }

                        if (x + 1 < boardSize) {
                            claimCell(x + 1, y);
                        }

                        if (y + 1 < boardSize) {
                            claimCell(x, y + 1);
                        }

                        cells[x][y].value = 1;
                    }
                }
            }

            // After a step with overflows, the whole board is repainted so the new values and
            // owners show.
            if (changed) {
                drawBoard();
            }

            if (!changed) {
                // The move has settled, so the caller may switch players once isInProgress returns
                // false.
                inProgress = false;
                drawCursor();
            }

            //check for a winner
            owner = cells[0][0].owner;
            ownerCount = 0;
            for (int x = 0; x < boardSize; x++) {
                for (int y = 0; y < boardSize; y++) {
                    if (owner == cells[x][y].owner) {
                        ownerCount++;
                    }
                }
            }

            winner = owner != 0 ? (ownerCount == boardSize * boardSize ? owner : 0) : 0;

            if (winner > 0) {
                // Stops resolution even if some cells are still over their limit.
                inProgress = false;
            }
        }

        drawCursor();
    }

    public final boolean isInProgress() {
        return inProgress;
    }

    public final void switchPlayer() {
        // Alternates between 1 and 2; any other stored value becomes 1.
        currentPlayer = (currentPlayer == 1) ? 2 : 1;
    }

    public final int getCurrentPlayer() {
        return currentPlayer;
    }

    public final void setSelected(boolean selected) {
        // Shows the highlight at once and restarts its visible phase.
        if (selected) {
            highlightVisible = true;
            blinkCounter = 0;
        }

        this.selected = selected;
    }

    public final boolean isSelected() {
        return selected;
    }

    /**
     * The moves wrap around the board: on size 5, moving left from x = 0 goes to x = 4.
     */
    public final void moveLeft() {
        if (cursorX == 0) {
            moveTo(boardSize - 1, cursorY);
        } else {
            moveTo(cursorX - 1, cursorY);
        }
    }

    public final void moveRight() {
        if (cursorX == boardSize - 1) {
            moveTo(0, cursorY);
        } else {
            moveTo(cursorX + 1, cursorY);
        }
    }

    public final void moveUp() {
        if (cursorY == 0) {
            moveTo(cursorX, boardSize - 1);
        } else {
            moveTo(cursorX, cursorY - 1);
        }
    }

    public final void moveDown() {
        if (cursorY == boardSize - 1) {
            moveTo(cursorX, 0);
        } else {
            moveTo(cursorX, cursorY + 1);
        }
    }

    /**
     * Returns false and leaves the cursor untouched when (x, y) is off the board. Otherwise it
     * first repaints the old cell plainly to erase its highlight.
     */
    public final boolean moveTo(int x, int y) {
        if (x >= 0 && x < boardSize && y >= 0 && y < boardSize) {
            drawCell(cursorX, cursorY);

            highlightVisible = true;
            blinkCounter = 0;

            cursorX = x;
            cursorY = y;

            drawCursor();

            return true;
        } else {
            return false;
        }
    }

    public final boolean placeMark() {
        // A move is allowed only on a neutral cell or one the current player already owns.
        boolean ok = (cells[cursorX][cursorY].owner == 0 || cells[cursorX][cursorY].owner == currentPlayer);
        if (ok) {
            claimCell(cursorX, cursorY);
            // Hands resolution to tick; clearing selected also stops the cursor from drawing over
            // the board.
            inProgress = true;
            selected = false;

            drawCell(cursorX, cursorY);
        }

        return ok;
    }

    private void claimCell(int x, int y) {
        cells[x][y].value++;
        cells[x][y].owner = currentPlayer;
    }

    public final boolean hasWinner() {
        return winner != 0;
    }

    private void drawBoard() {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());

        for (int x = 0; x < boardSize; x++) {
            for (int y = 0; y < boardSize; y++) {
                drawCell(x, y);
            }
        }

        g.setColor(0x000000);
        // The x offset is the font's descent, used as a small left margin.
        g.drawString(exitLabel, g.getFont().getHeight() - g.getFont().getBaselinePosition(), statusY, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Needs value in 1..9 and owner in 0..2 to stay inside the image arrays loaded by start.
     */
    private void drawCell(int x, int y) {
        Image img;
        int owner = cells[x][y].owner;
        int value = cells[x][y].value;

        if (owner == 0) {
            img = neutralImages[value - 1];
        } else {
            img = playerImages[owner - 1][value - 1];
        }

        g.drawImage(img, offsetX + x * cellSize, offsetY + y * cellSize,
                Graphics.LEFT | Graphics.TOP);

    }

    private void drawCursor() {
        if (!this.selected) {
            return;
        }

        int owner = cells[cursorX][cursorY].owner;
        int value = cells[cursorX][cursorY].value;
        // A cell owned by the other player shows the forbidden image instead of the preview.
        boolean forbidden = owner != 0 && owner != currentPlayer;

        // In the hidden phase the cell is drawn plainly. In the visible phase an allowed cell
        // shows the current player's colour at its current value with the overlay on top.
        if (!highlightVisible) {
            drawCell(cursorX, cursorY);
        } else if (!forbidden) {
            g.drawImage(playerImages[currentPlayer - 1][value - 1], offsetX + cursorX * cellSize, offsetY + cursorY * cellSize, Graphics.LEFT | Graphics.TOP);
            g.drawImage(highlightImage, offsetX + cursorX * cellSize,
                    offsetY + cursorY * cellSize, Graphics.LEFT | Graphics.TOP);
        } else {
            g.drawImage(forbiddenImage, offsetX + cursorX * cellSize, offsetY
                    + cursorY * cellSize, Graphics.LEFT | Graphics.TOP);
        }
    }

    public final void drawWinner() {
        if (winner == 0) {
            return;
        }

        final int offX = (screenWidth - winnerImage.getWidth()) / 2;
        final int offY = (screenHeight - winnerImage.getHeight()) / 2;

        g.drawImage(winnerImage, offX, offY, Graphics.LEFT | Graphics.TOP);

        // Puts the message one font height plus 10 pixels above the bottom edge of the winner
        // image.
        int availableSpaceY = winnerImage.getHeight() - (font.getHeight() + 10);
        int winY = offY + availableSpaceY;

        if (winner == 1) {
            int winX = offX + (winnerImage.getWidth() - font.stringWidth(blueWinMessage)) / 2;
            g.setColor(0x0000FF);
            g.drawString(blueWinMessage, winX, winY, Graphics.LEFT | Graphics.TOP);
        }
        if (winner == 2) {
            int winX = offX + (winnerImage.getWidth() - font.stringWidth(redWinMessage)) / 2;
            g.setColor(0xFF0000);
            g.drawString(redWinMessage, winX, winY, Graphics.LEFT | Graphics.TOP);
        }
    }

    public final void drawExitDialog(int choice) {
        // -1 closes the dialog by repainting the board and cursor over it.
        if (choice == -1) {
            drawBoard();
            drawCursor();
            return;
        }

        final int offX = (screenWidth - whatToDoImage.getWidth()) / 2;
        final int offY = (screenHeight - whatToDoImage.getHeight()) / 2;

        g.drawImage(whatToDoImage, offX, offY, Graphics.LEFT | Graphics.TOP);

        Vector textLines = ImageUtil.wrapText(exitQuestion, whatToDoImage.getWidth() - 10, font);
        int totalTextHeight = textLines.size() * (font.getHeight() + 5);

        // Centres the wrapped lines in the part of the panel above the button row. With a panel
        // height of 100, a font height of 20 and two lines: (100 - 20 - 5 - 50) / 2 = 12.
        int startY = (whatToDoImage.getHeight() - font.getHeight() - 5 - totalTextHeight) / 2;

        g.setColor(0xFFFFFF);
        for (int i = 0; i < textLines.size(); i++) {
            int textX = offX + (whatToDoImage.getWidth() - font.stringWidth((String) textLines.elementAt(i))) / 2;
            int textY = offY + startY + i * (font.getHeight() + 5);
            g.drawString((String) textLines.elementAt(i), textX, textY, Graphics.LEFT | Graphics.TOP);
        }

        // 0 highlights No on the left and 1 highlights Yes on the right; any other value
        // highlights neither.
        if (choice == 0) {
            g.setColor(highlightColor);
        } else {
            g.setColor(0xFFFFFF);
        }
        g.drawString(noLabel, offX + 10, offY + whatToDoImage.getHeight() - 5 - font.getHeight(), Graphics.LEFT | Graphics.TOP);

        if (choice == 1) {
            g.setColor(highlightColor);
        } else {
            g.setColor(0xFFFFFF);
        }
        g.drawString(yesLabel, offX + whatToDoImage.getWidth() - 10 - font.stringWidth(yesLabel), offY + whatToDoImage.getHeight() - 5 - font.getHeight(), Graphics.LEFT | Graphics.TOP);
    }

    public final void drawPlayAgainDialog(int choice) {
        if (choice == -1) {
            drawBoard();
            drawCursor();
            return;
        }

        final int offX = (screenWidth - whatToDoImage.getWidth()) / 2;
        final int offY = (screenHeight - whatToDoImage.getHeight()) / 2;

        g.drawImage(whatToDoImage, offX, offY, Graphics.LEFT | Graphics.TOP);

        Vector textLines = ImageUtil.wrapText(playAgainQuestion, whatToDoImage.getWidth() - 10, font);
        int totalTextHeight = textLines.size() * (font.getHeight() + 5);

        int startY = (whatToDoImage.getHeight() - font.getHeight() - 5 - totalTextHeight) / 2;

        g.setColor(0xFFFFFF);
        for (int i = 0; i < textLines.size(); i++) {
            int textX = offX + (whatToDoImage.getWidth() - font.stringWidth((String) textLines.elementAt(i))) / 2;
            int textY = offY + startY + i * (font.getHeight() + 5);
            g.drawString((String) textLines.elementAt(i), textX, textY, Graphics.LEFT | Graphics.TOP);
        }

        // 3 replaces both buttons with the waiting message, drawn in the white left over from the
        // text loop.
        if (choice == 3) {
            int x = offX + (whatToDoImage.getWidth() - 10 - font.stringWidth(waitingMessage)) / 2;

            g.drawString(waitingMessage, x, offY + whatToDoImage.getHeight() - 5 - font.getHeight(), Graphics.LEFT | Graphics.TOP);
            return;
        }

        if (choice == 0) {
            g.setColor(highlightColor);
        } else {
            g.setColor(0xFFFFFF);
        }
        g.drawString(noLabel, offX + 10, offY + whatToDoImage.getHeight() - 5 - font.getHeight(), Graphics.LEFT | Graphics.TOP);

        if (choice == 1) {
            g.setColor(highlightColor);
        } else {
            g.setColor(0xFFFFFF);
        }
        g.drawString(yesLabel, offX + whatToDoImage.getWidth() - 10 - font.stringWidth(yesLabel), offY + whatToDoImage.getHeight() - 5 - font.getHeight(), Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Has no buttons, but still keeps the button row free when centring the text.
     */
    public final void drawRemoteQuitDialog() {
        final int offX = (screenWidth - whatToDoImage.getWidth()) / 2;
        final int offY = (screenHeight - whatToDoImage.getHeight()) / 2;

        g.drawImage(whatToDoImage, offX, offY, Graphics.LEFT | Graphics.TOP);

        Vector textLines = ImageUtil.wrapText(remoteQuitMessage, whatToDoImage.getWidth() - 10, font);
        int totalTextHeight = textLines.size() * (font.getHeight() + 5);

        int startY = (whatToDoImage.getHeight() - font.getHeight() - 5 - totalTextHeight) / 2;

        g.setColor(0xFFFFFF);
        for (int i = 0; i < textLines.size(); i++) {
            int textX = offX + (whatToDoImage.getWidth() - font.stringWidth((String) textLines.elementAt(i))) / 2;
            int textY = offY + startY + i * (font.getHeight() + 5);
            g.drawString((String) textLines.elementAt(i), textX, textY, Graphics.LEFT | Graphics.TOP);
        }

    }

    /**
     * Returns the cursor column in cells, not pixels; getY returns its row.
     */
    public final int getX() {
        return cursorX;
    }

    public final int getY() {
        return cursorY;
    }

    private static Cell[][] createBoard(int size) {
        Cell[][] temp = new Cell[size][size];
        int type, value;

        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {

                // cell type by position: 2 for corners, 3 for edges, 4 inside
                type = 4;
                value = 1;

                // x % (size - 1) is 0 only for x = 0 and x = size - 1. On size 5, (0,4) becomes a
                // corner and (2,4) an edge. A size of 1 makes the modulus zero and throws, so size
                // must be at least 2.
                if (x % (size - 1) == 0 && y % (size - 1) == 0) {
                    type = 2;
                } else if (x % (size - 1) == 0 || y % (size - 1) == 0) {
                    type = 3;
                }

                temp[x][y] = new Cell(type, value);
            }
        }

        return temp;
    }
}
