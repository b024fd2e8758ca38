/*
 * Immutable row and column pair with value equality, used as the elements of a drawn pattern.
 */
package com.soldaro.saicgmac.signingverification.common.widget.lockpattern.model;

/**
 * One cell of the 3x3 pattern grid. Cells are equal by row and column, so two draws compare with
 * List.equals.
 */
public final class LockPatternCell {

    private final int row;
    private final int column;

    public LockPatternCell(int row, int column) {
        this.row = row;
        this.column = column;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LockPatternCell)) {
            return false;
        }
        LockPatternCell cell = (LockPatternCell) o;
        return row == cell.row && column == cell.column;
    }

    @Override
    public int hashCode() {
        // For grid cells this is 0..8 and unique per cell, matching the index used by patternHash.
        return row * 3 + column;
    }

    @Override
    public String toString() {
        // Prints as (row,column), e.g. "(1,2)".
        return "(" + row + "," + column + ")";
    }
}
