/*
 * Draws a closed smooth curve through a ring of points using one cubic Bézier segment per edge.
 * computeControlPoints must run on the same points before drawClosedCurve or drawSpokes, because
 * those draw methods read controlPoints. The arrays are sized at construction, so points.length
 * must equal pointCount. One Path is reset and reused by every draw call.
 */
package app.visualizer2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

public class SmoothCurveRenderer {

    private Path path = new Path();

    public SmoothCurveRenderer(int pointCount) {
        midPoints = new PointF[pointCount];
        lerpPoints = new PointF[pointCount];
        // Two controls per point: for points[i+1], slot 2i lies on its incoming side and slot 2i+1
        // on its outgoing side.
        controlPoints = new PointF[pointCount * 2];
        for (int i = 0, j = 0; i < pointCount; i++, j += 2) {
            midPoints[i] = new PointF();
            lerpPoints[i] = new PointF();
            controlPoints[j] = new PointF();
            controlPoints[j + 1] = new PointF();
        }
    }

    private PointF[] midPoints;

    private PointF[] lerpPoints;

    private PointF tempPointA = new PointF();
    private PointF tempPointB = new PointF();

    private PointF[] controlPoints;

    private void buildPath(PointF[] points) {
        final int length = points.length;
        path.reset();
        for (int i = 0; i < length; ++i) {
            PointF p0 = points[i];
            PointF p1 = points[(i + 1) % length];

            // The segment from points[i] takes the outgoing control of points[i] (slot 2i-1,
            // wrapping, so i = 0 with 4 points uses slot 7) and the incoming control of
            // points[i+1] (slot 2i).
            PointF c0 = controlPoints[(2 * i + controlPoints.length - 1) % controlPoints.length];
            PointF c1 = controlPoints[(2 * i) % controlPoints.length];

            // Each edge starts its own subpath, so the path is a set of joined segments rather
            // than one contour.
            path.moveTo(p0.x, p0.y);
            path.cubicTo(c0.x, c0.y, c1.x, c1.y, p1.x, p1.y);
        }
    }

    /**
     * 计算控制点
     * 这里采用三次贝塞尔插值法直接对点进行插值
     *
     * @param points  原始数据点
     * @param scalar  插值系数
     */
    public void computeControlPoints(PointF[] points, double scalar) {
        // First it takes the midpoint of each edge, wrapping at the end. Next, for each point it
        // finds a split point on the line between its two neighbouring midpoints. Finally it
        // shifts both midpoints so that split point lands on the original point, and pulls each
        // toward that point by scalar. A scalar of 0 puts both controls on the point, giving
        // corners, while 1 keeps the shifted midpoints.
        final int length = points.length;

        for (int i = 0; i < length; i++) {
            PointF p0 = points[i];
            PointF p1 = points[(i + 1) % length];
            setPoint(midPoints[i],
                    (p0.x + p1.x) / 2f,
                    (p0.y + p1.y) / 2f);
        }

        for (int i = 0; i < length; i++) {
            PointF p0 = points[i];
            PointF p1 = points[(i + 1) % length];
            PointF p2 = points[(i + 2) % length];

            double l01 = distance(p0, p1);
            double l12 = distance(p1, p2);

            // Splits in the ratio of the two edge lengths; for example l01 = 3 and l12 = 1 give k
            // = 0.75, three quarters of the way from midPoints[i] to midPoints[i+1].
            double k = l01 / (l01 + l12);
            PointF combinePoint = midPoints[(i + 1) % length];
            interpolate(combinePoint, midPoints[i], k, lerpPoints[i]);
        }

        for (int i = 0, j = 0; i < length; i++) {
            PointF midPoint = lerpPoints[i];
            PointF originalPoint = points[(i + 1) % length];

            float deltaX = midPoint.x - originalPoint.x;
            float deltaY = midPoint.y - originalPoint.y;

            setPoint(tempPointA,
                    midPoints[i].x - deltaX,
                    midPoints[i].y - deltaY);

            setPoint(tempPointB,
                    midPoints[(i + 1) % length].x - deltaX,
                    midPoints[(i + 1) % length].y - deltaY);

            interpolate(tempPointA, originalPoint, scalar, controlPoints[j++]);
            interpolate(tempPointB, originalPoint, scalar, controlPoints[j++]);
        }
    }

    // 欧拉距离计算
    public double distance(PointF point1, PointF point2) {
        // Plain Euclidean distance between the two points.
        return Math.sqrt((point1.x - point2.x) * (point1.x - point2.x)
                + (point1.y - point2.y) * (point1.y - point2.y));
    }

    /**
     * 绘制闭合平滑曲线
     *
     * @param canvas 画布
     * @param points 数据点
     * @param paint  画笔
     */
    public void drawClosedCurve(Canvas canvas, PointF[] points, Paint paint) {
        buildPath(points);
        canvas.drawPath(path, paint);
    }

    /**
     * 绘制贝塞尔辐条
     *
     * @param canvas  画布
     * @param points  数据点
     * @param paint   画笔
     * @param pivotPt 中心点 辐条将以这个点作为中心
     */
    public void drawSpokes(Canvas canvas, PointF[] points, Paint paint, PointF pivotPt) {
        // Each edge becomes a wedge: pivot to p0, the Bézier edge to p1, then back to the pivot,
        // drawn one at a time.
        final int length = points.length;
        for (int i = 0; i < length; ++i) {
            PointF p0 = points[i];
            PointF p1 = points[(i + 1) % length];

            PointF c0 = controlPoints[(2 * i + controlPoints.length - 1) % controlPoints.length];
            PointF c1 = controlPoints[(2 * i) % controlPoints.length];

            path.reset();
            path.moveTo(pivotPt.x, pivotPt.y);
            path.lineTo(p0.x, p0.y);
            path.cubicTo(c0.x, c0.y, c1.x, c1.y, p1.x, p1.y);
            path.lineTo(pivotPt.x, pivotPt.y);

            canvas.drawPath(path, paint);
        }
    }

    /**
     * 画一段线段
     *
     * @param canvas 画布
     * @param from   开始点
     * @param to     结束点
     * @param paint  画笔
     */
    public void drawSegment(Canvas canvas,
                            PointF from, PointF to, Paint paint) {
        // PointF.equals compares coordinates, so a zero-length segment draws nothing.
        if (from.equals(to)) {
            return;
        }
        path.reset();
        path.moveTo(from.x, from.y);
        path.lineTo(to.x, to.y);
        canvas.drawPath(path, paint);
    }

    // 线性插值
    public void interpolate(PointF src1,
                            PointF src2, double plate, PointF out) {
        // Gives src2 + (src1 - src2) * plate, truncated to whole units; for example src1.x 10,
        // src2.x 0 and plate 0.25 give 2.
        out.x = (int) ((src1.x - src2.x) * plate + src2.x);
        out.y = (int) (plate * (src1.y - src2.y) + src2.y);
    }

    // 设置点的x,y坐标
    public void setPoint(PointF point, float x, float y) {
        point.x = x;
        point.y = y;
    }
}
