/*
 * Identifies a grid cell by row, column and index, and carries a mutable selected flag. Equality
 * and hashing use only row, column and index. Two cells that differ only in selection are
 * therefore equal and land in the same hash bucket.
 */
package image.crop;

/**
 * 图片网格索引
 */
public class GridIndex {
    private int row;
    private int column;
    private int index;
    private boolean selected;

    public GridIndex(int row, int column, int index) {
        super();
        this.row = row;
        this.column = column;
        this.index = index;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass means an instance of a subclass is never equal to a plain GridIndex.
        if (o == null || getClass() != o.getClass()) return false;

        GridIndex gridInfo = (GridIndex) o;

        if (row != gridInfo.row) return false;
        if (column != gridInfo.column) return false;
        return index == gridInfo.index;
    }

    @Override
    public int hashCode() {
        // Combines the three fields with multiplier 31. For example, row 1, column 2, index 3
        // gives (1*31+2)*31+3 = 1026.
        int result = row;
        result = 31 * result + column;
        result = 31 * result + index;
        return result;
    }
}
