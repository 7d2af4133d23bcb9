/*
 * Icons are written as ten strings of ten characters and parsed once, during class initialisation,
 * into a row-major boolean grid in which '#' marks a filled cell. Some constants are derived from
 * others by mirroring, flipping or striking; each of these builds a new grid and leaves the source
 * alone. Drawing scales the grid to a square of any pixel size with integer arithmetic. It issues
 * one fill per horizontal run of filled cells, using the colour passed through GuiFade.apply.
 */
package net.lannetra.glazedmenu.internal.style;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * The style's icons: small pixel glyphs on a 10 by 10 grid, drawn with plain fills at any size.
 */
public final class ConfigIcons {
    /**
     * The parser and every grid index depend on this side length; changing it means every icon
     * below needs that many rows and columns.
     */
    private static final int CELLS = 10;
    /**
     * Used by the draw overload without a size, and as the upper bound in drawCentered.
     */
    private static final int DEFAULT_SIZE = 10;

    /** A glyph; each set cell of its grid is filled with the colour, scaled to the size asked for. */
    public static final class Icon {
        /**
         * Row-major, 100 entries: cell (column, row) is at index row * CELLS + column.
         */
        private final boolean[] cells;

        /**
         * Keeps the array it is given; every caller here passes a newly made one.
         */
        private Icon(boolean[] cells) {
            this.cells = cells;
        }

        /**
         * Any character other than '#' counts as empty, not only '.'. A wrong row count or row
         * width throws IllegalArgumentException; for the constants below this happens during class
         * initialisation, so the class fails to load.
         */
        private static Icon of(String... rows) {
            if (rows.length != CELLS) {
                throw new IllegalArgumentException("An icon has " + CELLS + " rows, not " + rows.length);
            }
            boolean[] cells = new boolean[CELLS * CELLS];
            // Rows are checked as they are read, so the error names the first bad row.
            for (int row = 0; row < CELLS; row++) {
                if (rows[row].length() != CELLS) {
                    throw new IllegalArgumentException("Icon row " + row + " is not " + CELLS + " wide: " + rows[row]);
                }
                for (int column = 0; column < CELLS; column++) {
                    // Row 2, column 3, for example, lands at index 23.
                    cells[row * CELLS + column] = rows[row].charAt(column) == '#';
                }
            }
            return new Icon(cells);
        }

        /**
         * Has no bounds check of its own, so column and row must each lie between 0 and 9.
         */
        private boolean at(int column, int row) {
            return cells[row * CELLS + column];
        }

        /** The glyph turned left to right. */
        private Icon mirrored() {
            // Cell (column, row) takes the source's (9 - column, row), so column 0 reads column 9.
            boolean[] out = new boolean[cells.length];
            for (int row = 0; row < CELLS; row++) {
                for (int column = 0; column < CELLS; column++) {
                    out[row * CELLS + column] = at(CELLS - 1 - column, row);
                }
            }
            return new Icon(out);
        }

        /** The glyph turned upside down. */
        private Icon flipped() {
            // Cell (column, row) takes the source's (column, 9 - row), so the top row becomes the
            // bottom one.
            boolean[] out = new boolean[cells.length];
            for (int row = 0; row < CELLS; row++) {
                for (int column = 0; column < CELLS; column++) {
                    out[row * CELLS + column] = at(column, CELLS - 1 - row);
                }
            }
            return new Icon(out);
        }

        /** The glyph struck through from top left to bottom right, with a gap beside the stroke. */
        private Icon struck() {
            // Works on a copy, so the source glyph keeps its cells.
            boolean[] out = cells.clone();
            for (int i = 0; i < CELLS; i++) {
                // Sets the diagonal cell (i, i) in every row.
                out[i * CELLS + i] = true;
                // Then clears the cell just right of it, (i + 1, i), which forms the gap; row 9
                // has no cell to the right, so it gets no gap.
                if (i + 1 < CELLS) {
                    out[i * CELLS + i + 1] = false;
                }
            }
            return new Icon(out);
        }

        /** Draws the glyph at its default size, 10 pixels. */
        public void draw(GuiGraphicsExtractor graphics, int x, int y, int argb) {
            // At size 10 each cell maps to exactly one pixel, because row * 10 / 10 is just row.
            draw(graphics, x, y, DEFAULT_SIZE, argb);
        }

        /** Draws the glyph in a square of the size, one fill per run of set cells in a row. */
        public void draw(GuiGraphicsExtractor graphics, int x, int y, int size, int argb) {
            // A size of zero or less draws nothing.
            if (size <= 0) {
                return;
            }
            // The colour is worked out once and used for every fill of this glyph.
            int color = GuiFade.apply(argb);
            for (int row = 0; row < CELLS; row++) {
                // Row edges come from integer division, so neighbouring rows share an edge and the
                // ten rows together cover exactly size pixels. At size 15 the edges run 0, 1, 3,
                // 4, 6, so the rows are 1 and 2 pixels tall in turn.
                int y0 = y + row * size / CELLS;
                int y1 = y + (row + 1) * size / CELLS;
                // Below size 10 some rows get no height and are skipped. At size 5 every
                // even-numbered row has y0 equal to y1, so only the odd rows are drawn.
                if (y1 == y0) {
                    continue;
                }
                int column = 0;
                while (column < CELLS) {
                    if (!at(column, row)) {
                        column++;
                        continue;
                    }
                    int start = column;
                    // Extends the run up to the first empty cell or the grid's edge; afterwards
                    // column is one past the run's last cell, which is the run's right edge.
                    while (column < CELLS && at(column, row)) {
                        column++;
                    }
                    // Column edges use the same formula as row edges, so a run covers whole scaled
                    // cells. At size 20, a run over columns 3 to 5 gives x0 = x + 6 and x1 = x +
                    // 12.
                    int x0 = x + start * size / CELLS;
                    int x1 = x + column * size / CELLS;
                    // At small sizes a run can scale to zero width and is dropped; at size 5, a
                    // single cell in column 0 gives x0 equal to x1.
                    if (x1 > x0) {
                        graphics.fill(x0, y0, x1, y1, color);
                    }
                }
            }
        }

        /** Draws the glyph at its default size (smaller if the area is), centred in the area. */
        public void drawCentered(GuiGraphicsExtractor graphics, int x, int y, int width, int height, int argb) {
            // The size is the default of 10, shrunk to the area's smaller side, and the offsets
            // round down. An area of 20 by 14 draws at size 10 with offsets 5 and 2; one of 6 by
            // 20 draws at size 6 with offsets 0 and 7.
            int size = Math.min(DEFAULT_SIZE, Math.min(width, height));
            draw(graphics, x + (width - size) / 2, y + (height - size) / 2, size, argb);
        }
    }

    public static final Icon CHECK = Icon.of(
            "..........",
            ".........#",
            "........##",
            ".......##.",
            "#.....##..",
            "##...##...",
            ".##.##....",
            "..###.....",
            "...#......",
            "..........");
    /**
     * The source of CHEVRON_LEFT below.
     */
    public static final Icon CHEVRON = Icon.of(
            "..........",
            "...#......",
            "...##.....",
            "....##....",
            ".....##...",
            ".....##...",
            "....##....",
            "...##.....",
            "...#......",
            "..........");
    /**
     * Static fields are set in the order written, so this has to stay below CHEVRON; placed above
     * it, CHEVRON would still be null here and initialisation would fail.
     */
    public static final Icon CHEVRON_LEFT = CHEVRON.mirrored();
    public static final Icon DOWN = Icon.of(
            "....##....",
            "....##....",
            "....##....",
            "....##....",
            "....##....",
            "##..##..##",
            ".##.##.##.",
            "..######..",
            "...####...",
            "....##....");
    /**
     * DOWN turned upside down; DOWN must be initialised first.
     */
    public static final Icon UP = DOWN.flipped();
    /**
     * Every row reads the same both ways, so mirrored() would give the same glyph.
     */
    public static final Icon CLOSE = Icon.of(
            "#........#",
            "##......##",
            ".##....##.",
            "..##..##..",
            "...####...",
            "...####...",
            "..##..##..",
            ".##....##.",
            "##......##",
            "#........#");
    /**
     * Rows 4 and 5 are each one full run, and every other row is one two-cell run, so the glyph
     * takes ten fills.
     */
    public static final Icon PLUS = Icon.of(
            "....##....",
            "....##....",
            "....##....",
            "....##....",
            "##########",
            "##########",
            "....##....",
            "....##....",
            "....##....",
            "....##....");
    public static final Icon PLAY = Icon.of(
            ".##.......",
            ".####.....",
            ".######...",
            ".########.",
            ".#########",
            ".#########",
            ".########.",
            ".######...",
            ".####.....",
            ".##.......");
    /**
     * Every row holds the same two runs, so at size 10 or more this glyph takes twenty fills.
     */
    public static final Icon PAUSE = Icon.of(
            ".###..###.",
            ".###..###.",
            ".###..###.",
            ".###..###.",
            ".###..###.",
            ".###..###.",
            ".###..###.",
            ".###..###.",
            ".###..###.",
            ".###..###.");
    public static final Icon EXIT = Icon.of(
            "#####.....",
            "#...#.....",
            "#...#..#..",
            "#...#...#.",
            "#..#######",
            "#...#...#.",
            "#...#..#..",
            "#...#.....",
            "#...#.....",
            "#####.....");
    public static final Icon GLOBE = Icon.of(
            "...####...",
            ".##.##.##.",
            ".#..##..#.",
            "##########",
            "#...##...#",
            "#...##...#",
            "##########",
            ".#..##..#.",
            ".##.##.##.",
            "...####...");
    public static final Icon SERVER = Icon.of(
            "##########",
            "#........#",
            "#.##.....#",
            "##########",
            "#........#",
            "#.##.....#",
            "##########",
            "#........#",
            "#.##.....#",
            "##########");
    public static final Icon LAN = Icon.of(
            "...####...",
            "...#..#...",
            "...####...",
            "....##....",
            ".########.",
            ".#......#.",
            ".#......#.",
            "####..####",
            "#..#..#..#",
            "####..####");
    public static final Icon PERSON = Icon.of(
            "...####...",
            "..######..",
            "..######..",
            "..######..",
            "...####...",
            "..........",
            ".########.",
            "##########",
            "##########",
            "##########");
    public static final Icon SLIDERS = Icon.of(
            ".##.......",
            "##########",
            ".##.......",
            "......##..",
            "##########",
            "......##..",
            "...##.....",
            "##########",
            "...##.....",
            "..........");
    public static final Icon GRID = Icon.of(
            ".####.####",
            ".####.####",
            ".####.####",
            ".####.####",
            "..........",
            ".####.####",
            ".####.####",
            ".####.####",
            ".####.####",
            "..........");
    public static final Icon EYE = Icon.of(
            "..........",
            "...####...",
            ".##....##.",
            "#...##...#",
            "#..####..#",
            "#..####..#",
            "#...##...#",
            ".##....##.",
            "...####...",
            "..........");
    /**
     * EYE with a diagonal stroke and its gap added by struck(); EYE must come first.
     */
    public static final Icon EYE_OFF = EYE.struck();
    public static final Icon TROPHY = Icon.of(
            "##########",
            "#.######.#",
            "#.######.#",
            ".########.",
            "..######..",
            "...####...",
            "....##....",
            "....##....",
            "..######..",
            "..######..");
    public static final Icon CHART = Icon.of(
            "#.......##",
            "#.......##",
            "#....##.##",
            "#....##.##",
            "#.##.##.##",
            "#.##.##.##",
            "#.##.##.##",
            "#.##.##.##",
            "#.##.##.##",
            "##########");
    public static final Icon CHAT = Icon.of(
            "##########",
            "#........#",
            "#.######.#",
            "#........#",
            "#.####...#",
            "#........#",
            "##########",
            ".##.......",
            ".#........",
            "..........");
    public static final Icon SEARCH = Icon.of(
            "..####....",
            ".#....#...",
            "#......#..",
            "#......#..",
            "#......#..",
            ".#....#...",
            "..#####...",
            "......##..",
            ".......##.",
            "........##");
    public static final Icon STAR = Icon.of(
            "....##....",
            "....##....",
            "...####...",
            "##########",
            ".########.",
            "..######..",
            "..######..",
            ".###..###.",
            ".##....##.",
            "##......##");
    public static final Icon STAR_OUTLINE = Icon.of(
            "....##....",
            "...#..#...",
            "...#..#...",
            "###....###",
            ".#......#.",
            "..#....#..",
            "..#.##.#..",
            ".#.#..#.#.",
            ".##....##.",
            "##......##");
    public static final Icon TRASH = Icon.of(
            "...####...",
            "##########",
            ".#......#.",
            ".#.#..#.#.",
            ".#.#..#.#.",
            ".#.#..#.#.",
            ".#.#..#.#.",
            ".#.#..#.#.",
            ".#......#.",
            "..######..");
    public static final Icon COPY = Icon.of(
            "######....",
            "#....#....",
            "#.########",
            "#.#......#",
            "#.#......#",
            "###......#",
            "..#......#",
            "..#......#",
            "..#......#",
            "..########");
    public static final Icon EDIT = Icon.of(
            ".......##.",
            "......#..#",
            ".....#..#.",
            "....#..#..",
            "...#..#...",
            "..#..#....",
            ".#..#.....",
            "#..#......",
            "##.#......",
            "###.......");
    public static final Icon FOLDER = Icon.of(
            "####......",
            "#..#......",
            "##########",
            "#........#",
            "#........#",
            "#........#",
            "#........#",
            "#........#",
            "##########",
            "..........");
    /**
     * The last two rows are empty, and rows with no set cells issue no fills.
     */
    public static final Icon LIST = Icon.of(
            "..........",
            "##.#######",
            "..........",
            "##.#######",
            "..........",
            "##.#######",
            "..........",
            "##.#######",
            "..........",
            "..........");
    public static final Icon WARNING = Icon.of(
            "....##....",
            "...####...",
            "...#..#...",
            "..#.##.#..",
            "..#.##.#..",
            ".#..##..#.",
            ".#......#.",
            "#...##...#",
            "#........#",
            "##########");
    public static final Icon RESET = Icon.of(
            ".#.####...",
            ".##....#..",
            ".###....#.",
            ".........#",
            "#........#",
            "#........#",
            "#........#",
            ".#......#.",
            "..######..",
            "..........");
    /**
     * RESET mirrored, defined after its source for the same reason as CHEVRON_LEFT.
     */
    public static final Icon RESTART = RESET.mirrored();
    public static final Icon UNDO = Icon.of(
            "..#.......",
            ".##.......",
            "##########",
            ".##......#",
            "..#......#",
            ".........#",
            "........#.",
            ".......#..",
            "..#####...",
            "..........");
    /**
     * UNDO mirrored; UNDO is initialised just above.
     */
    public static final Icon REDO = UNDO.mirrored();
    public static final Icon LOCK = Icon.of(
            "...####...",
            "..#....#..",
            "..#....#..",
            "..#....#..",
            "##########",
            "##########",
            "####..####",
            "####..####",
            "##########",
            "##########");
    public static final Icon MOON = Icon.of(
            "..####....",
            ".####.....",
            "####......",
            "###.......",
            "###.......",
            "###.......",
            "####......",
            ".####...#.",
            "..######..",
            "...####...");
    public static final Icon SUN = Icon.of(
            "#...##...#",
            ".#......#.",
            "...####...",
            "..######..",
            "#.######.#",
            "#.######.#",
            "..######..",
            "...####...",
            ".#......#.",
            "#...##...#");
    public static final Icon MOUSE = Icon.of(
            "..######..",
            ".#...#..#.",
            ".#...#..#.",
            ".#...#..#.",
            ".########.",
            ".#......#.",
            ".#......#.",
            ".#......#.",
            "..#....#..",
            "...####...");
    /**
     * Rows 2 and 4 each hold five separate runs, so they take five fills apiece.
     */
    public static final Icon KEYBOARD = Icon.of(
            "..........",
            "##########",
            "#.#.#.#.##",
            "##########",
            "##.#.#.#.#",
            "##########",
            "#.######.#",
            "##########",
            "..........",
            "..........");
    /**
     * Rows 0 and 4 span all ten columns, and every row from 5 down is a single run in column 0.
     */
    public static final Icon FLAG = Icon.of(
            "##########",
            "#########.",
            "########..",
            "#########.",
            "##########",
            "#.........",
            "#.........",
            "#.........",
            "#.........",
            "#.........");
    public static final Icon GEAR = Icon.of(
            "....##....",
            ".#.####.#.",
            "..######..",
            ".###..###.",
            "####..####",
            "####..####",
            ".###..###.",
            "..######..",
            ".#.####.#.",
            "....##....");
    public static final Icon CONFIGS = Icon.of(
            ".########.",
            ".#......#.",
            ".#.####.#.",
            ".#......#.",
            ".#.####.#.",
            ".#......#.",
            ".#.###..#.",
            ".#......#.",
            ".########.",
            "..........");
    public static final Icon CONNECT = Icon.of(
            "..#....#..",
            "..#....#..",
            ".########.",
            ".########.",
            ".########.",
            "..######..",
            "...####...",
            "....##....",
            "....##....",
            "....##....");
    public static final Icon SKULL = Icon.of(
            "..######..",
            ".########.",
            "##########",
            "##..##..##",
            "##..##..##",
            "##########",
            ".###..###.",
            "..######..",
            "..#.##.#..",
            "..........");
    public static final Icon SEND = Icon.of(
            "#.........",
            "###.......",
            "#.###.....",
            "#...###...",
            "#########.",
            "#########.",
            "#...###...",
            "#.###.....",
            "###.......",
            "#.........");
    /**
     * Only rows 2 to 6 have set cells; the other rows issue no fills.
     */
    public static final Icon CODE = Icon.of(
            "..........",
            "..........",
            "..#....#..",
            ".##....##.",
            "##......##",
            ".##....##.",
            "..#....#..",
            "..........",
            "..........",
            "..........");
    public static final Icon FONT = Icon.of(
            "....##....",
            "...####...",
            "...#..#...",
            "..##..##..",
            "..#....#..",
            ".########.",
            ".#......#.",
            "##......##",
            "#........#",
            "..........");
    public static final Icon SCOPE_CLIENT = Icon.of(
            "##########",
            "#........#",
            "#........#",
            "#........#",
            "#........#",
            "##########",
            "....##....",
            "....##....",
            "..######..",
            "..........");
    public static final Icon SOUND = Icon.of(
            "....#.....",
            "...##..#..",
            "##.##...#.",
            "#####.#.#.",
            "#####.#.#.",
            "#####.#.#.",
            "##.##...#.",
            "...##..#..",
            "....#.....",
            "..........");

    /**
     * Holds only the constants and is never instantiated.
     */
    private ConfigIcons() {
    }
}
