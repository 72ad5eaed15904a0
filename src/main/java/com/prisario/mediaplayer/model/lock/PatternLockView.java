/*
 * Draws a square grid of gridSize by gridSize circles and records the order in which a finger
 * passes over them. layoutCells, run from onSizeChanged, places the cells and builds the paints
 * that drawPattern uses, so drawing depends on a layout with a non-zero size having happened
 * first. onTouchEvent hit-tests through getCellAt, appends each newly reached cell to
 * selectedCells and marks it covered, and drawPattern colors every circle by its state and joins
 * the selected cells in order. On lift, with a listener set, input is locked and the listener gets
 * either a comma-joined index string or only the count.
 */
package com.prisario.mediaplayer.model.lock;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.playback.PlaybackListener;
import app.resources.AttrIds;
import app.theme.ThemeManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PatternLockView extends View {

    /**
     * 未设置数据占有的格子
     **/
    public static final int STATE_DEFAULT = 0;
    /**
     * 设置划过的坐标占有的格子
     **/
    public static final int STATE_COVERED = 1;
    /**
     * 出现错误时占用的格子
     **/
    public static final int STATE_ERROR = 2;
    /**
     * 格子视图的数组
     */
    private PatternCell cells[][];
    /**
     * 格子的行数和列数
     **/
    private int gridSize;
    /**
     * 用来保存划过圆（选中状态）的集合(顺序是按存入顺序即滑过的顺序)
     **/
    private List selectedCells;

    /**
     * Set to a third of a cell unit in layoutCells; it is also how far connecting lines are
     * trimmed back from each cell center.
     */
    private float innerRadius; // 格子视图的内容区域半径

    /**
     * 格子视图的半径
     */
    private float outerRadius; // 格子视图的半径

    /**
     * 格子是否已经被创建
     */
    private boolean layoutReady = false; // 格子是否已经被创建

    /**
     * 尾迹是否显示
     */
    private boolean showTail = false; // 尾迹是否显示
    /**
     * 手指在格子视图中的x坐标
     **/
    private float tailX; // 手指在格子视图中的x坐标

    /**
     * 手指在格子视图中的y坐标
     **/
    private float tailY; // 手指在格子视图中的y坐标

    /**
     * All five paints stay null until initPaints runs at the end of layoutCells, so onDraw relies
     * on a prior non-zero size change; the three cell paints have their color, style and width
     * reset for every circle in drawPattern.
     */
    private Paint pathFillPaint;
    private Paint pathLinePaint;
    private Paint selectedCellPaint;
    private Paint errorCellPaint;
    private Paint defaultCellPaint;

    /**
     * 上个格子在数组中的二维坐标
     **/
    private int lastRow, lastCol;

    /**
     * 总的格子视图的个数
     **/
    private int cellCount; // 总的格子视图的个数

    /**
     * 最小设置的格子视图个数
     **/
    private int minCells; // 最小设置的格子视图个数

    /**
     * 是否能输入
     **/
    private boolean canInput = true; // 是否能输入

    /**
     * 手指是否正在划动
     **/
    private boolean touching = false; // 手指是否正在划动

    /**
     * 是否允许输入
     **/
    private boolean inputEnabled = true; // 是否允许输入

    /**
     * 默认格子描边颜色
     **/
    private int defaultStrokeColor;//默认格子描边颜色
    /**
     * 选中格子的填充颜色
     **/
    private int selectedFillColor;//选中格子的填充颜色
    /**
     * 选中格子的描边颜色
     **/
    private int selectedStrokeColor;//选中格子的描边颜色
    /**
     * 箭头填充颜色
     **/
    private int pathFillColor;//箭头填充颜色
    /**
     * 密码线条颜色
     **/
    private int pathLineColor;//密码线条颜色
    /**
     * 错误格子的填充颜色
     **/
    private int errorFillColor; //错误格子的填充颜色
    /**
     * 错误格子的描边颜色
     **/
    private int errorStrokeColor;//错误格子的描边颜色
    /**
     * 错误箭头填充颜色
     **/
    private int errorPathFillColor;//错误箭头填充颜色
    /**
     * 错误密码线条颜色
     **/
    private int errorPathLineColor;//错误密码线条颜色
    /**
     * 是否绘制箭头
     **/
    private boolean fillPath; //是否绘制箭头

    /**
     * Gets onFinished on every press and, on lift, onNameChanged with the pattern string or
     * onModeChanged with the count; while it is null a lift neither locks input nor reports
     * anything.
     */
    private PlaybackListener completeListener;
    private ThemeManager theme = ThemeManager.getInstance();

    public PatternLockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PatternLockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        selectedCells = new ArrayList<PatternCell>();

        // Attributes are read by position in the AttrIds.attrIdSet097 array, and several colors
        // fall back to earlier ones: an unset path line color takes the selected stroke color,
        // which in turn defaults to the selected fill, itself defaulting to the theme link color.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AttrIds.attrIdSet097);
        gridSize = typedArray.getInt(9, 3);
        defaultStrokeColor = typedArray.getColor(1, ThemeManager.getInstance().getCurrentStyle().isLightTheme() ?
                -9539986 : -1);
        selectedFillColor = typedArray.getColor(10, theme.getCurrentStyle().getLinkColor());
        selectedStrokeColor = typedArray.getColor(11, selectedFillColor);
        pathFillColor = typedArray.getColor(0, selectedStrokeColor);
        pathLineColor = typedArray.getColor(7, selectedStrokeColor);
        errorFillColor = typedArray.getColor(3, -1230021);
        errorStrokeColor = typedArray.getColor(5, -1230021);
        errorPathFillColor = typedArray.getColor(2, errorFillColor);
        errorPathLineColor = typedArray.getColor(4, errorFillColor);
        fillPath = typedArray.getBoolean(6, false);
        minCells = typedArray.getInt(8, 4);
        typedArray.recycle();

        // The array is sized once from the attribute and its entries stay null until layoutCells
        // fills them; cellCount is the square of gridSize, 9 for the default of 3.
        cells = new PatternCell[gridSize][gridSize];
        cellCount = gridSize * gridSize;

    }

    /***
     * 绘制格子和密码线条
     */
    private void drawPattern(Canvas canvas) {
        // Becomes 1 if any cell is in the error state, which switches the whole connecting path to
        // the error colors below.
        int pathIsError = 0;
        for (PatternCell[] row : cells) {
            for (PatternCell cell : row) {
                Paint cellPaint;
                int strokeColor;
                int fillColor;
                // Unknown state values fall through default into STATE_DEFAULT, whose fill of 0 is
                // a fully transparent color, so only the ring shows.
                switch (cell.state) {
                    default:
                    case STATE_DEFAULT:
                        strokeColor = defaultStrokeColor;
                        fillColor = 0;
                        cellPaint = defaultCellPaint;
                        break;
                    case STATE_COVERED:
                        strokeColor = selectedStrokeColor;
                        fillColor = selectedFillColor;
                        cellPaint = selectedCellPaint;
                        break;
                    case STATE_ERROR:
                        strokeColor = errorStrokeColor;
                        fillColor = errorFillColor;
                        cellPaint = errorCellPaint;
                        pathIsError = 1;
                        break;
                }
                // Each cell is a 3 px ring at outerRadius followed by a filled dot at innerRadius,
                // drawn with one paint whose style is switched between the two calls.
                cellPaint.setColor(strokeColor);
                cellPaint.setStyle(Paint.Style.STROKE);
                cellPaint.setStrokeWidth(3f);
                canvas.drawCircle(cell.x, cell.y, outerRadius, cellPaint);
                cellPaint.setColor(fillColor);
                cellPaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(cell.x, cell.y, innerRadius, cellPaint);
            }
        }

        // The path colors are picked after the loop so an error in any single cell recolors every
        // segment and arrow.
        if (pathIsError != 0) {
            pathFillPaint.setColor(errorPathFillColor);
            pathLinePaint.setColor(errorPathLineColor);
        } else {
            pathFillPaint.setColor(pathFillColor);
            pathLinePaint.setColor(pathLineColor);
        }

        // Segments join consecutive selected cells in touch order, so a single selected cell
        // yields no segment and at most the tail.
        if (selectedCells.size() > 0) {
            PatternCell previousItem = (PatternCell) selectedCells.get(0);
            for (int i = 1; i < selectedCells.size(); i++) {
                PatternCell item = (PatternCell) selectedCells.get(i);

                drawSegment(previousItem, item, canvas, pathLinePaint);

                if (fillPath) {
                    drawArrow(canvas, pathFillPaint, previousItem, item, innerRadius);
                }
                previousItem = item;
            }

            // The tail runs from the last selected cell to the finger, drawn by passing a
            // temporary cell at the finger position with index -1.
            if (showTail) {
                drawSegment(previousItem, new PatternCell(this.tailX, this.tailY, -1), canvas, pathLinePaint);
            }
        }
    }

    /**
     * dx and dy form the unit direction from start to end; the triangle base sits lineLength =
     * dist - radius - outerRadius along it and the tip radius further, which lands on the end
     * cell's outer ring. Because tan(45°) is 1, each base corner is offset by exactly radius
     * perpendicular to the line, giving a base twice radius wide.
     */
    private void drawArrow(Canvas canvas, Paint paint, PatternCell start, PatternCell end, float radius) {
        float startX = start.x;//起始点x坐标
        float startY = start.y;//起始点y坐标
        double dist = PatternGeometry.distance(startX, startY, end.x, end.y);
        float dx = (float) ((end.x - startX) / dist);
        float dy = (float) ((end.y - startY) / dist);
        float angle = (float) Math.tan(Math.toRadians(45));

        float lineLength = (float) (dist - radius - outerRadius);

        float angleOffsetX = angle * radius * dx;
        float angleOffsetY = angle * radius * dy;
        float lengthX = lineLength * dx;
        float lengthY = lineLength * dy;

        float p1x = startX + (lineLength + radius) * dx;
        float p1y = startY + (lineLength + radius) * dy;

        float p2x = startX + lengthX - angleOffsetY;
        float p2y = startY + lengthY + angleOffsetX;

        float p3x = startX + lengthX + angleOffsetY;
        float p3y = startY + lengthY - angleOffsetX;

        Path path = new Path();
        path.moveTo(p1x, p1y);
        path.lineTo(p2x, p2y);
        path.lineTo(p3x, p3y);
        path.close();

        canvas.drawPath(path, paint);

    }

    /**
     * Draws between the two centers but trims innerRadius from each end along the unit direction;
     * for centers 100 px apart horizontally with innerRadius 10, the line runs from 10 px to 90 px
     * past the start.
     */
    private void drawSegment(PatternCell start, PatternCell end, Canvas canvas, Paint paint) {

        double dist = PatternGeometry.distance(start.x, start.y, end.x, end.y);
        float dx = (float) ((end.x - start.x) / dist) * innerRadius;
        float dy = (float) ((end.y - start.y) / dist) * // 终点y坐标减去起点y坐标
                innerRadius;
        canvas.drawLine(start.x + dx, start.y + dy, end.x - dx, end.y - dy, paint);
    }

    /**
     * Runs after every layoutCells, so all paints are rebuilt on each size change and the path
     * stroke width stays a fifth of the current outerRadius.
     */
    private void initPaints() {
        pathFillPaint = new Paint();
        pathFillPaint.setColor(pathFillColor);
        pathFillPaint.setStyle(Paint.Style.FILL);
        pathFillPaint.setAntiAlias(true);
        pathLinePaint = new Paint();
        pathLinePaint.setColor(pathLineColor);
        pathLinePaint.setStyle(Paint.Style.STROKE);
        pathLinePaint.setAntiAlias(true);
        pathLinePaint.setStrokeWidth(outerRadius / 5);
        selectedCellPaint = new Paint();//选中状态外部圆环
        selectedCellPaint.setStyle(Paint.Style.FILL);//选中状态外部圆环
        selectedCellPaint.setAntiAlias(true);//选中状态外部圆环
        selectedCellPaint.setStrokeWidth(outerRadius / 5);//选中状态外部圆环
        errorCellPaint = new Paint();
        errorCellPaint.setStyle(Paint.Style.FILL);
        errorCellPaint.setAntiAlias(true);
        errorCellPaint.setStrokeWidth(outerRadius / 5);
        defaultCellPaint = new Paint();//未选中外部圆环
        defaultCellPaint.setStyle(Paint.Style.FILL);//未选中外部圆环
        defaultCellPaint.setAntiAlias(true);//未选中外部圆环
        defaultCellPaint.setStrokeWidth(outerRadius / 5);//未选中外部圆环
    }

    @Override
    protected void onDraw(Canvas canvas) {
        this.drawPattern(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 检测布局区域大小是否发生改变
     * 当这个视图区域的大小改变的时候会回调。
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Cells are laid out again on every non-zero size change.
        if (w != 0 && h != 0) {
            // layoutCells copies the old cells' states and selection onto the new positions, so a
            // resize mid-pattern keeps the drawn pattern.
            this.layoutCells();
        }
    }

    /**
     * 触摸事件处理
     *
     * @param event 事件
     * @return boolean
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // canInput is cleared once a pattern is reported and this return also blocks ACTION_DOWN,
        // so only reset, through clearSelection, restores input; inputEnabled is a separate switch
        // set from outside.
        if (!canInput || !inputEnabled) {
            return false;
        }
        showTail = false;// 没有滑动过的点，就不标记为尾部
        PatternCell cell = null;
        float virtualX = event.getX();
        float virtualY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps ancestors from intercepting the remaining events of this gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                // A press discards the previous selection; touching is set only when the press
                // hits a cell, so a press between cells makes the following moves do nothing.
                clearSelection();
                cell = getCellAt(virtualX, virtualY);
                if (cell != null) {
                    touching = true;
                }
                if (null != completeListener)
                    completeListener.onFinished();
                break;
            // The hit test still runs on lift and updates lastRow and lastCol, but touching is
            // already false, so the cell is not added below.
            case MotionEvent.ACTION_UP:
                cell = getCellAt(virtualX, virtualY);
                touching = false;
                break;
            // Cancel drops the selection and re-enables input without telling the listener.
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                clearSelection();
                postInvalidate();
                return true;
            // Outside every cell the tail simply follows the finger.
            case MotionEvent.ACTION_MOVE:
                if (touching) {
                    cell = getCellAt(virtualX, virtualY);
                    if (cell == null) {
                        showTail = true;
                        tailX = virtualX;
                        tailY = virtualY;
                    }
                }
                break;
        }

        // A cell is added at most once; moving back over a selected cell only moves the tail, so
        // the pattern never contains repeats.
        if (touching && cell != null) {
            if (isNotSelected(cell)) {
                cell.state = STATE_COVERED;
                selectedCells.add(cell);
            } else {
                showTail = true;
                tailX = virtualX;// 已经选中的点，就要更新尾点坐标，这个坐标用来绘制最后内容的一部分直线。
                tailY = virtualY;
            }
        }

        // Reached on lift and on any event while not touching, such as moves after a press that
        // missed; with nothing selected it returns without locking input.
        if (!touching && completeListener != null) {
            if (selectedCells.isEmpty())
                return true;
            canInput = false;
            // Touching cells 0, 4 and 8 with the default minCells of 4 gives a count of 3, so
            // onModeChanged(3) is called instead of sending the string.
            if (selectedCells.size() >= minCells && selectedCells.size() <= cellCount) {
                completeListener.onNameChanged(getPassword());
            } else {
                completeListener.onModeChanged(selectedCells.size());
            }
        }
        postInvalidate();
        return true;
    }

    /**
     * Prefixes every index with a comma and deletes the first character, so cells 0, 4 and 8 give
     * "0,4,8"; it is reached only with a non-empty selection, since deleteCharAt(0) throws on an
     * empty builder.
     */
    private String getPassword() {
        StringBuilder password = new StringBuilder();
        for (Iterator<PatternCell> it = selectedCells.iterator(); it.hasNext(); ) {
            password.append(",").append(it.next().index);
        }
        return password.deleteCharAt(0).toString();
    }

    /**
     * 获取坐标所在的格子
     */
    private PatternCell getCellAt(float x, float y) {
        // Scans row by row for the first cell whose center lies within outerRadius of the point,
        // and records the result in lastRow and lastCol as a side effect.
        for (int i = 0; i < cells.length; i++) {
            for (int j = 0; j < cells[i].length; j++) {
                PatternCell cell = cells[i][j];
                // 注意这里outerRadius是背景圆的大小。
                if (PatternGeometry.isWithinRadius(cell.x, cell.y, outerRadius, x, y)) {
                    // When the hit is two rows or two columns from the previous hit and the other
                    // offset is even, the cell midway is returned instead: last (0,0) and hit
                    // (0,2) give (0,1). lastRow and lastCol then hold the middle cell, so the next
                    // event over the same cell is one step away and returns the hit cell itself.
                    // After clearSelection both are -1, which skips this rule.
                    if (lastRow >= 0 && lastCol >= 0 && ((Math.abs(lastRow - i) == 2 && Math.abs(lastCol - j) % 2 == 0) || (Math.abs(lastCol - j) == 2 && Math.abs(lastRow - i) % 2 == 0))) {
                        lastRow = (lastRow + i) / 2;
                        lastCol = (lastCol + j) / 2;
                    } else {
                        lastRow = i;
                        lastCol = j;
                    }
                    return cells[lastRow][lastCol];
                }
            }
        }

        return null;
    }

    /**
     * PatternCell does not override equals, so this compares object identity, which is why
     * layoutCells swaps the new cell objects into selectedCells.
     */
    private boolean isNotSelected(PatternCell cell) {
        return !selectedCells.contains(cell);
    }

    /**
     * Sets lastRow and lastCol to -1 so the next hit has no previous cell for the midpoint rule in
     * getCellAt.
     */
    private void clearSelection() {
        for (Iterator<PatternCell> it = selectedCells.iterator(); it.hasNext(); ) {
            PatternCell cell = it.next();
            cell.state = STATE_DEFAULT;
        }
        selectedCells.clear();
        canInput = true;
        lastRow = -1;
        lastCol = -1;
    }

    /**
     * 重置
     */
    public void reset() {
        clearSelection();
        postInvalidate();
    }

    /**
     * Fits the grid in a centered square on the shorter side, split into gridSize*6+2 units with
     * centers at 7i+3 units. A 3-cell grid on 400 by 600 gives y0 = 100, cellSize = 20 and centers
     * 60, 200 and 340 px into the square.
     */
    public void layoutCells() {
        PatternCell cell;
        float width = getWidth();
        float height = getHeight();
        float x0 = 0;
        float y0 = 0;

        if (width > height) {
            x0 = (width - height) / 2;
            width = height;
        } else {
            y0 = (height - width) / 2;
        }

        float cellSize = width / (gridSize * 3 * 2 + 2);

        int id = 0;
        for (int i = 0; i < cells.length; i++) {
            float centerY = y0 + cellSize * (i * 7 + 3);
            for (int j = 0; j < cells[i].length; j++) {
                float centerX = x0 + cellSize * (j * 7 + 3);
                // New cell objects are made on every layout, and indices run row by row, so row 1
                // column 0 is 3 in a 3-cell grid; a previous cell's state is copied and its slot
                // in selectedCells replaced.
                cell = new PatternCell(centerX, centerY, id);
                if (cells[i][j] != null) {
                    cell.state = cells[i][j].state;
                    int selectedIndex = selectedCells.indexOf(cells[i][j]);
                    if (selectedIndex >= 0) {
                        selectedCells.set(selectedIndex, cell);
                    }
                }
                cells[i][j] = cell;
                ++id;
            }
        }

        // The ring radius is 1.4 cell units and the dot radius a third of one: with cellSize 20
        // that is 28 px and about 6.67 px.
        outerRadius = cellSize / 2f * 2.8F;
        innerRadius = cellSize / 3f;

        layoutReady = true;
        initPaints();
    }

    /**
     * False makes onTouchEvent ignore every event until it is set back, independently of canInput.
     */
    public void setInputEnabled(boolean inputEnabled) {
        this.inputEnabled = inputEnabled;
    }

    /**
     * Error state also switches the connecting path to the error colors in drawPattern; the next
     * clearSelection returns these cells to default.
     */
    public void showError() {
        PatternCell cell;
        Iterator it = selectedCells.iterator();
        while (it.hasNext()) {
            cell = (PatternCell) it.next();
            cell.state = STATE_ERROR;
        }
        this.postInvalidate();
    }

    public void setOnCompleteListener(PlaybackListener listener) {
        completeListener = listener;
    }
}
