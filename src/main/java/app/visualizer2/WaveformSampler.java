/*
 * Fits an open smooth curve through a row of points and resamples it at evenly spaced x positions,
 * producing a fixed-length array of y values. Calls go in order: fillPoints loads the row with one
 * padding point on the left and two on the right, computeCurve builds the Bézier controls, and
 * sampleCurve walks the segments and writes samples. The control scheme matches
 * SmoothCurveRenderer without wrap-around. getSamples returns the same array each time, and
 * sampleCurve overwrites it, leaving unreached slots with older values.
 */
package app.visualizer2;

import android.graphics.PointF;

public class WaveformSampler {

    // 原始数据点
    private PointF[] points;

    // 曲线的中间过渡点
    private PointF[] midPoints;

    // 愈加过渡点
    private PointF[] lerpPoints;


    private PointF tempA = new PointF();
    private PointF tempB = new PointF();

    private PointF[] controlPoints;

    /**
     * The one-argument constructor keeps 120 samples.
     */
    private int sampleCount = 120;
    private float[] samples;

    // 线性插值
    public void interpolate(PointF src1,
                            PointF src2,
                            double plate,
                            PointF out) {
        out.x = (int) ((src1.x - src2.x) * plate + src2.x);
        out.y = (int) (plate * (src1.y - src2.y) + src2.y);

    }

    // 欧拉距离计算
    public double distance(PointF pt1, PointF pt2) {
        return Math.sqrt((pt1.x - pt2.x) * (pt1.x - pt2.x)
                + (pt1.y - pt2.y) * (pt1.y - pt2.y));
    }

    // 设置点的x,y坐标
    public void setPoint(PointF point, float x, float y) {
        point.x = x;
        point.y = y;
    }


    private int pointCount;


    /**
     * @param pointCount 点的个数
     */
    public WaveformSampler(int pointCount) {
        // points holds pointCount + 3 entries, one padding slot on the left and two on the right,
        // while midPoints and lerpPoints cover the pointCount + 2 edges between them.
        this.pointCount = pointCount;
        this.samples = new float[sampleCount];

        this.points = new PointF[pointCount + 3];
        this.midPoints = new PointF[pointCount + 2];
        this.lerpPoints = new PointF[pointCount + 2];

        this.controlPoints = new PointF[2 * (pointCount + 2)];

        for (int i = 0, j = 0; i < pointCount + 2; i++, j += 2) {
            points[i] = new PointF();
            midPoints[i] = new PointF();
            lerpPoints[i] = new PointF();
            controlPoints[j] = new PointF();
            controlPoints[j + 1] = new PointF();
        }

        // 为原始数据比计算预留空间
        points[pointCount + 2] = new PointF();
    }


    public WaveformSampler(int sampleCount, int pointCount) {
        this(pointCount);
        // Replaces the array made by this(pointCount) so its length matches the given count.
        this.sampleCount = sampleCount;
        this.samples = new float[sampleCount];
    }


    public void computeCurve(double scalar) {

        for (int i = 0; i < pointCount + 2; i++) {
            setPoint(midPoints[i],
                    (points[i].x + points[i + 1].x) / 2.0f,
                    (points[i].y + points[i + 1].y) / 2.0f
            );
        }

        // Split points exist only for points[1] through points[pointCount + 1], which each have
        // neighbours on both sides.
        for (int i = 0; i < pointCount + 1; i++) {
            PointF pt1 = points[i];
            PointF pt2 = points[i + 1];
            PointF pt3 = points[i + 2];

            double l1 = distance(pt1, pt2);
            double l2 = distance(pt2, pt3);

            double k = l1 / (l1 + l2);
            PointF combine_pt = midPoints[i + 1];
            interpolate(combine_pt, midPoints[i], k, lerpPoints[i]);
        }

        // controlPoints[2i] lies on the incoming side of points[i+1] and controlPoints[2i+1] on
        // its outgoing side.
        for (int i = 0, j = 0; i < pointCount + 1; i++) {
            PointF mpt2 = lerpPoints[i];
            PointF pt2 = points[i + 1];

            float delta_x = mpt2.x - pt2.x;
            float delta_y = mpt2.y - pt2.y;

            setPoint(tempA,
                    midPoints[i].x - delta_x,
                    midPoints[i].y - delta_y
            );

            setPoint(tempB,
                    midPoints[i + 1].x - delta_x,
                    midPoints[i + 1].y - delta_y
            );

            interpolate(tempA, pt2, scalar, controlPoints[j++]);
            interpolate(tempB, pt2, scalar, controlPoints[j++]);
        }
    }



    public void sampleCurve() {
        PointF pt1, pt2, ctPt1, ctPt2;

        int k = 0;
        // points[pointCount + 1] is the first right padding point. Example: inputs at x 0 to 300
        // with spacing 100 put it at 400, giving stepX 400 / 120 ≈ 3.33.
        float stepX = points[pointCount + 1].x / sampleCount;
        float curX = 0;

        int steps = 1;

        // Covers every segment from the first real point through the segment into the first right
        // padding point.
        for (int i = 1; i < pointCount + 1; i++) {

            pt1 = points[i];
            pt2 = points[i + 1];
            ctPt1 = controlPoints[2 * i - 1];
            ctPt2 = controlPoints[2 * i];

            // Takes about one curve point per unit of the larger of the x and y spans. Points less
            // than one unit apart give 0 steps and add nothing.
            steps = (int) Math.max(Math.abs(pt1.x - pt2.x), Math.abs(pt1.y - pt2.y));

            for (int t = 0; t < steps; ++t) {

                PointF point = BezierMath.cubicPoint((float) t / steps, pt1, ctPt1, ctPt2, pt2);
                // Each sample takes the y of the first curve point at or past its x, one sample
                // per curve point, stopping once the array is full.
                if (point.x < curX || k >= samples.length) {
                    continue;
                }
                samples[k++] = point.y;
                curX += stepX;
            }
        }
    }

    // 填充几个点，左右多扩展一个
    public void fillPoints(
            PointF[] inputPoints, float spacing) {
        // inputPoints.length must equal pointCount and be at least 2. The padding repeats the
        // row's ends: inputs y 5, 7, 9 at x 0, 10, 20 with spacing 10 give points (-10,9), (0,5),
        // (10,7), (20,9), (30,5), (40,7).
        float targetY = inputPoints[inputPoints.length - 1].y;
        float targetX = (int) (inputPoints[inputPoints.length - 1].x + spacing);

        float targetY2 = inputPoints[0].y;
        float targetX2 = (int) (inputPoints[inputPoints.length - 1].x + spacing + spacing);

        float targetY3 = inputPoints[1].y;

        points[0].x = (int) (-spacing);
        points[0].y = targetY;
        points[points.length - 2].x = targetX;
        points[points.length - 2].y = targetY2;
        points[points.length - 1].x = targetX2;
        points[points.length - 1].y = targetY3;

        // The caller's PointF objects are stored directly, so later changes to them change the
        // curve.
        for (int i = 0; i < inputPoints.length; i++) {
            points[i + 1] = inputPoints[i];
        }
    }


    public float[] getSamples() {
        return samples;
    }

    public int getSampleCount() {
        return sampleCount;
    }
}
