package app.visualizer2;

import android.graphics.PointF;

public abstract class BezierMath {

    /**
     * 计算点
     *
     * @param t  [0.0 ~ 1.0]
     * @param p0 起点
     * @param p1 控制点1
     * @param p2 控制点2
     * @param p3 终点
     * @return 坐标点
     */
    public static PointF cubicPoint(float t, PointF p0, PointF p1, PointF p2, PointF p3) {
        // Bernstein form of a cubic Bezier: t=0 gives p0 and t=1 gives p3. A new PointF is
        // allocated on every call.
        PointF point = new PointF();
        float u = 1.0f - t;
        point.x = p0.x * u * u * u + p1.x * 3.0f * t * u * u + p2.x * 3.0f * u * t * t + p3.x * t * t * t;
        point.y = p0.y * u * u * u + p1.y * 3.0f * t * u * u + p2.y * 3.0f * u * t * t + p3.y * t * t * t;

        return point;
    }


}
