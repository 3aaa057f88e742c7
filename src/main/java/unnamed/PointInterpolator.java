/*
 * Reads two thresholds and four points, then on each update maps the evaluated script value onto a
 * point between startPoint and endPoint. update copies currentPoint into previousPoint before
 * recomputing it, so callers can compare the old and new positions. Values beyond either threshold
 * snap to the nearer end point.
 */
package unnamed;

import java.awt.Point;

/**
 * Linear point interpolator.
 * This object linearly interpolates a point between a start point and an end
 *  point according to the evaluated value. Outside the thresholds, the point
 *  is clamped to the start or end point.
**/
public class PointInterpolator extends ScriptElement  {
    /**
     * Value that maps to startPoint; its order against endThreshold decides which branch of update
     * runs.
     */
    public float startThreshold;
    public float endThreshold;
    public Point startPoint = new Point();
    public Point endPoint;
    public Point previousPoint = new Point();
    public Point currentPoint;

    /**
     * Default constructor.
    **/
    public PointInterpolator()  {
        // execute later replaces both points with the ones it reads.
        endPoint = new Point();
        currentPoint = new Point();
    }

    /**
     * Reads the object's data.
     * @param input Data reader.
     * @throws java.lang.Exception
    **/
    @Override
    public void execute(final DataReader input) throws Exception  {
        super.execute(input);
        this.startThreshold = input.readFloat();
        this.endThreshold = input.readFloat();
        this.startPoint = input.readPoint();
        this.endPoint = input.readPoint();
        this.previousPoint = input.readPoint();
        this.currentPoint = input.readPoint();
    }

    /**
     * Updates the object from the evaluated value.
     * @param window Window drawing bounds.
    **/
    @Override
    public void update(final Bounds window)  {
        ScriptValue info;

        try {
            info = this.evaluate(getSteps());
        }
        catch (Exception ex)  {
            // A failed or null evaluation returns before the copy below, so previousPoint and
            // currentPoint both keep their earlier values.
            return;
        }
        if (info == null)  {
            return;
        }

        double value = info.number;
        // Coordinates are copied rather than the reference, because currentPoint is changed in
        // place below and previousPoint must keep the old position.
        this.previousPoint.x = this.currentPoint.x;
        this.previousPoint.y = this.currentPoint.y;

        // Equal thresholds match neither branch, so currentPoint stays as it was and the division
        // by zero is never reached.
        if (this.endThreshold > this.startThreshold)  {
            if (value <= this.startThreshold)  {
                this.currentPoint.x = this.startPoint.x;
                this.currentPoint.y = this.startPoint.y;
            }
            else if (value >= this.endThreshold)  {
                this.currentPoint.x = this.endPoint.x;
                this.currentPoint.y = this.endPoint.y;
            }
            else  {
                // Example: start x 10, end x 50, thresholds 0 and 100, value 25 gives 10 +
                // (int)(40 * 25 / 100) = 20; the cast truncates toward zero.
                this.currentPoint.x = this.startPoint.x +
                        (int)((this.endPoint.x - this.startPoint.x) * (value - this.startThreshold) /
                        (this.endThreshold - this.startThreshold));
                this.currentPoint.y = this.startPoint.y +
                        (int)((this.endPoint.y - this.startPoint.y) * (value - this.startThreshold) /
                        (this.endThreshold - this.startThreshold));
            }
        }
        else if (this.endThreshold < this.startThreshold)  {
            // With descending thresholds the same formula still works because both differences are
            // negative: start 100, end 0 and value 75 give a fraction of 0.25.
            if (value >= this.startThreshold)  {
                this.currentPoint.x = this.startPoint.x;
                this.currentPoint.y = this.startPoint.y;
            }
            else if (value <= this.endThreshold)  {
                this.currentPoint.x = this.endPoint.x;
                this.currentPoint.y = this.endPoint.y;
            }
            else  {
                this.currentPoint.x = this.startPoint.x +
                        (int)((this.endPoint.x - this.startPoint.x) * (value - this.startThreshold) /
                        (this.endThreshold - this.startThreshold));
                this.currentPoint.y = this.startPoint.y +
                        (int)((this.endPoint.y - this.startPoint.y) * (value - this.startThreshold) /
                        (this.endThreshold - this.startThreshold));
            }
        }
        return;
    }
}
