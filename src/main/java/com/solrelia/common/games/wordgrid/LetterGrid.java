/*
 * Builds a 5 x 5 letter puzzle for the session's current phrase and checks the player's path
 * through it. Each new round clears the selection and lays the word's letters on a chain of
 * orthogonally adjacent cells. It tries a random path twice and then a fixed spiral, before
 * filling the remaining cells with random lowercase letters. select grows or trims the selected
 * path one tap at a time. Once the path is as long as the hidden word, select compares the entered
 * letters with the phrase and reports the result to the GameSession.
 */
package com.solrelia.common.games.wordgrid;

import java.util.ArrayList;
import java.util.Random;

public class LetterGrid {

    /**
     * LetterAdded means the path is still shorter than the word; the other two are returned once
     * it reaches the word's length, and WrongAnswer is also returned for a tap outside the grid.
     */
    public enum SelectResult {
        LetterAdded,
        CorrectAnswer,
        WrongAnswer
    }

    public static class Cell {
        public int row;
        public int column;

        public Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Cell)) return false;
            Cell other = (Cell) o;
            return row == other.row && column == other.column;
        }
    }

    public static final int Size = 5;

    private static final String[] alphabet = {
        "a","b","c","d","e","f","g","h","i","j","k","l","m",
        "n","o","p","q","r","s","t","u","v","w","x","y","z"
    };

    /**
     * A fixed path through all 25 cells, each orthogonally adjacent to the one before, starting at
     * row 2, column 0 and ending in the centre; a word of up to 25 letters fits on its prefix.
     */
    private static final Cell[] spiralCells = {
        new Cell(2,0), new Cell(3,0), new Cell(4,0),
        new Cell(4,1), new Cell(4,2), new Cell(4,3), new Cell(4,4),
        new Cell(3,4), new Cell(2,4), new Cell(1,4), new Cell(0,4),
        new Cell(0,3), new Cell(0,2), new Cell(0,1), new Cell(0,0),
        new Cell(1,0), new Cell(1,1), new Cell(1,2), new Cell(1,3),
        new Cell(2,3), new Cell(3,3), new Cell(3,2), new Cell(3,1),
        new Cell(2,1), new Cell(2,2)
    };

    /**
     * Indexed as grid[row][column]; the empty string marks a free cell while a puzzle is built,
     * and afterwards each cell holds one letter.
     */
    public String[][] grid;
    /**
     * The hidden word's path in letter order; its size sets how many cells the player must select.
     */
    public ArrayList<Cell> wordCells;
    public ArrayList<Cell> selectedCells;
    /**
     * Kept in step with selectedCells, one character per selected cell, which deselectFrom relies
     * on when it cuts the string at a cell index.
     */
    public String enteredWord;
    public boolean answered;
    private GameSession game;

    public LetterGrid(GameSession game) {
        grid = new String[Size][Size];
        this.game = game;
        answered = false;
        enteredWord = "";
        for (int i = 0; i < Size; i++) {
            for (int j = 0; j < Size; j++) {
                grid[i][j] = "";
            }
        }
        wordCells = new ArrayList<Cell>();
        selectedCells = new ArrayList<Cell>();
    }

    public void nextRound() {
        newPuzzle();
    }

    public void startRound() {
        newPuzzle();
    }

    private void newPuzzle() {
        enteredWord = "";
        selectedCells.clear();
        fillPuzzle();
        answered = false;
    }

    public void clearSelection() {
        enteredWord = "";
        selectedCells.clear();
    }

    public SelectResult select(int row, int column) {
        // A tap outside the grid returns WrongAnswer without changing the selection or reporting
        // to the game.
        if (row < 0 || column < 0 || row >= Size || column >= Size) {
            return SelectResult.WrongAnswer;
        }

        // Tapping an already selected cell cuts the selection back to before it
        boolean deselected = deselectFrom(row, column);

        if (!deselected) {
            Cell lastSelected = selectedCells.isEmpty() ? null : selectedCells.get(selectedCells.size() - 1);
            // A new cell is accepted only as the first pick or when it is directly above, below,
            // left or right of the last selected cell; diagonal or distant taps are ignored.
            boolean canSelect = selectedCells.size() == 0
                    || (selectedCells.size() != 0
                        && ((lastSelected.row - 1 == row && lastSelected.column == column)
                            || (lastSelected.row + 1 == row && lastSelected.column == column)
                            || (lastSelected.row == row && lastSelected.column - 1 == column)
                            || (lastSelected.row == row && lastSelected.column + 1 == column)));

            if (canSelect) {
                selectedCells.add(new Cell(row, column));
                enteredWord = enteredWord + grid[row][column];
            }
        }

        // The check runs once the selection reaches the word's length, however that happened; a
        // wrong path is reported to the game and also sets answered.
        if (selectedCells.size() == wordCells.size()) {
            boolean correct = game.currentPhrase().matchesAnswer(enteredWord);
            answered = true;
            if (correct) {
                game.onCorrect(game.currentPhrase());
                return SelectResult.CorrectAnswer;
            }
            game.onWrong(game.currentPhrase());
            return SelectResult.WrongAnswer;
        }
        return SelectResult.LetterAdded;
    }

    private boolean deselectFrom(int row, int column) {
        // Cuts the selection at the tapped cell, removing it and everything after it. Example:
        // with (0,0), (0,1), (0,2) selected and enteredWord abc, tapping (0,1) gives index 1,
        // removes two cells and leaves a.
        int index = selectedCells.indexOf(new Cell(row, column));
        if (index != -1) {
            int count = selectedCells.size() - index;
            selectedCells.subList(index, index + count).clear();
            enteredWord = enteredWord.substring(0, index);
        }
        return index != -1;
    }

    private void clearGrid() {
        for (int i = 0; i < Size; i++) {
            for (int j = 0; j < Size; j++) {
                grid[i][j] = "";
            }
        }
    }

    private void fillPuzzle() {
        boolean placed = true;
        // Each random attempt starts from an empty grid so letters from a failed path do not block
        // the next attempt.
        for (int attempt = 0; attempt < 2; attempt++) {
            clearGrid();
            placed = placeWordRandomly();
            if (placed) break;
        }

        // Falls back to the fixed spiral path when random placement fails
        if (!placed) {
            clearGrid();
            placeWordFixed();
        }

        // Random letters fill only the cells the word left empty.
        fillRandomLetters();
    }

    private boolean placeWordRandomly() {
        String word = game.currentPhrase().getWord().getText();
        wordCells.clear();

        Random random = new Random();
        // The start cell can be any of the 25 cells; each following letter goes on a random free
        // neighbour of the previous one.
        int row = Math.abs(random.nextInt()) % Size;
        int column = Math.abs(random.nextInt()) % Size;
        Cell previous = new Cell(row, column);

        for (int i = 0; i < word.length(); i++) {
            wordCells.add(previous);
            grid[previous.row][previous.column] = word.substring(i, i + 1);
            previous = nextFreeNeighbor(previous.row, previous.column);
            // A dead end before the last letter fails the attempt; a missing neighbour after the
            // last letter is fine because it is never used.
            if (previous == null && i < word.length() - 1) return false;
        }
        return true;
    }

    private void placeWordFixed() {
        String word = game.currentPhrase().getWord().getText();
        wordCells.clear();
        for (int i = 0; i < word.length(); i++) {
            // Letter i goes on the i-th spiral cell, so consecutive letters are always adjacent.
            Cell cell = spiralCells[i];
            grid[cell.row][cell.column] = word.substring(i, i + 1);
            wordCells.add(cell);
        }
    }

    private void fillRandomLetters() {
        Random random = new Random();
        for (int line = 0; line < Size; line++) {
            for (int column = 0; column < Size; column++) {
                // A random index is drawn for every cell, but only empty cells take the letter.
                int index = Math.abs(random.nextInt()) % alphabet.length;
                if (grid[line][column].equals("")) {
                    grid[line][column] = alphabet[index];
                }
            }
        }
    }

    private Cell nextFreeNeighbor(int row, int column) {
        ArrayList<Cell> freeCells = new ArrayList<Cell>();

        // A neighbour is free while its string is empty; cells already holding word letters never
        // qualify, so the path never revisits a cell.
        if (row > 0 && grid[row - 1][column].equals("")) {
            freeCells.add(new Cell(row - 1, column));
        }
        if (column > 0 && grid[row][column - 1].equals("")) {
            freeCells.add(new Cell(row, column - 1));
        }
        if (column < Size - 1 && grid[row][column + 1].equals("")) {
            freeCells.add(new Cell(row, column + 1));
        }
        if (row < Size - 1 && grid[row + 1][column].equals("")) {
            freeCells.add(new Cell(row + 1, column));
        }

        if (freeCells.size() == 0) return null;

        Random random = new Random();
        // Picks one of the up to four free neighbours at random.
        return freeCells.get(Math.abs(random.nextInt()) % freeCells.size());
    }
}
