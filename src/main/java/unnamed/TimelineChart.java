/*
 * Plots up to four values as a scrolling strip chart inside innerBox; each value comes from
 * evaluating a series expression and is scaled to a pixel height above innerBox.bottom. execute
 * reads the sample interval and each series' pen and expression. computeValues, also run from
 * onDetach, then allocates the ring buffers and takes the first sample; it must run before advance
 * or drawSeries, since both index times and samples. updateHandles adds elapsed milliseconds and
 * calls advance once per interval, which stores a new sample at tail, shifts older x positions
 * left by the elapsed share of the width and puts the newest at innerBox.right. paintSelf draws
 * the frame, rules, scales and grid, then each series clipped to innerBox.
 */
package unnamed;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;

public class TimelineChart extends TimeScaleView
{
  public TimelineSeries series[] = new TimelineSeries[4];
  public Point lastPoint = new Point(0, 0);
  /**
   * Set for series whose item type is 1 or 8; paintSelf then has drawSeries draw that series as
   * steps.
   */
  public boolean highlighted[] = new boolean[4];

  /**
   * Capacity of each ring buffer, timeSpan/intervalSeconds + 1; it stays 0 until computeValues
   * allocates, and while it is 0 advance does nothing.
   */
  public int pointCount;
  public byte wrapped; // 1 until the point buffer first wraps around
  /**
   * Seconds between samples; updateHandles compares it, times 1000, with the milliseconds it has
   * accumulated.
   */
  public int intervalSeconds;
  /**
   * x pixel position of each buffered sample, parallel to every series' samples.
   */
  public short times[];
  /**
   * Sub-pixel part of the scroll distance, carried between calls to advance.
   */
  public float fractionalElapsed;
  /**
   * Millisecond clock reading at the last sample.
   */
  public long lastTime;
  public int elapsedMillis;
  public int carryOver;
  public int accumulator;
  /**
   * Index of the oldest buffered sample; tail is the newest.
   */
  public short head;
  public short tail;

  public TimelineChart()
  {
    super();
    
    for(int i = 0; i < 4; i++)
    {
      series[i] = new TimelineSeries();
      highlighted[i] = false;
    }
    
    head = 0;
    tail = 0;
    wrapped = 1;
    pointCount = 0;
    intervalSeconds = 0;
    fractionalElapsed = 0;
    lastTime = 0;
    elapsedMillis = 0;
    carryOver = 0;
    accumulator = 0;
  }

  public void computeValues()
  {
    double scaleMin;
    double max;
    double item1val;
    int flags;
    int i;

    // Runs only until times has been allocated, so later calls do nothing.
    if (times != null)
      return;

    for (i = 0; i < 4; i++)
    {
      if (series[i].expression.getSteps() != null)
      {
        // A series that already has samples keeps them.
        if(series[i].samples != null)
          continue;

        // intervalSeconds must be nonzero here, because integer division by zero throws; a
        // 60-second span sampled every 5 seconds gives 13 points. Every series assigns the same
        // value.
        pointCount = (short)((timeSpan/intervalSeconds) + 1);
        series[i].samples = new short[pointCount];
    
        try
        {
          // If evaluation throws, the series keeps its empty buffer and takes no first sample.
          item1val = evaluate(series[i].expression.getSteps()).number;
        }
        catch(Exception e)
        {
          continue;
        }
    
        ScriptStep steps[] = series[i].expression.getSteps();
        // The first script step names the item through args[0] and its device through args[2].
        short item1 = steps[0].args[0];
        short device1 = steps[0].args[2];
    
        ItemRecord item = getVariables().findItem(device1, item1);
        if(item == null)
          continue;
        
        flags = item.type;
    
        // Types 256 and 512 read their lower and upper limits as ints; all other types read them
        // as doubles.
        if(flags != 256 && flags != 512)
        {
          scaleMin = (double)getVariables().getVarDouble(device1, item1, (short)20);
          max = (double)getVariables().getVarDouble(device1, item1, (short)19);
        }
        else
        {
          scaleMin = (double)getVariables().getVarInt(device1, item1, (short)20);
          max = (double)getVariables().getVarInt(device1, item1, (short)19);
        }
    
        // Types 1 and 8 are treated as two-level values on a 0 to 1 scale and marked for step
        // drawing.
        if(flags == 1 || flags == 8)
        {
          scaleMin = 0.0;
          max = 1.0;
          highlighted[i] = true;
        }
    
        // An empty or inverted range stores 0, a point on innerBox.bottom.
        if(scaleMin >= max)
        {
          series[i].samples[0] = 0;
        }
        else
        {
          if(item1val > max)
            item1val = max;
          else if(item1val < scaleMin)
            item1val = scaleMin;

          double v;
          if(flags != 1 && flags != 8)
          {
            // With showMilliseconds 0, the clamped value becomes a percentage of its range: a
            // scale of 0 to 200 and a value of 50 give 25. With minValue 0, valueRange 100 and an
            // inner height of 80, that 25 then maps to 20 pixels above the bottom.
            if(showMilliseconds == 0)
              item1val = (item1val - scaleMin) * 100 / (max - scaleMin);

            v = (item1val - minValue) * (innerBox.bottom - innerBox.top) / valueRange;
          }
          else
          {
            double v2;
            // Nonzero plots at 70 and zero at 30 on the value axis, so on a 0 to 100 axis a
            // two-level trace sits at 70% and 30% of the height.
            if(item1val != 0)
              v2 = 70.0;
            else
              v2 = 30.0;

            v = (v2 - minValue) * (innerBox.bottom - innerBox.top) / valueRange;
          }

          series[i].samples[0] = (short)(int)v;
        }
      }
    }
    if(times == null && pointCount != 0)
    {
      // The first x position is the right edge of the plot; advance moves it left as time passes.
      times = new short[pointCount];
      times[0] = (short)innerBox.right;
    }
    long curTime = System.currentTimeMillis();
    lastTime = curTime;
    fractionalElapsed = 0;

    // startTime trails the current second by timeSpan; advance refreshes it the same way.
    startTime = (int)((curTime/1000) - timeSpan);
  }

  public void advance()
  {
    double item1val;
    double max;
    int flags;
    double scaleMin;
    short i = 0;
    long curTime;
    double v;

    if(pointCount == 0)
      return;

    // Before the first wrap, head stays 0 and the buffer fills from 0 to tail; when tail reaches
    // pointCount it returns to 0 and head moves to 1. After that both move together with head one
    // slot past tail, so the oldest point is overwritten: with pointCount 3, tail goes 1, 2, then
    // 0 with head 1, then 1 with head 2.
    tail++;

    if(wrapped == 1)
    {
      if(tail >= pointCount)
      {
        tail = 0;
        head++;
        wrapped = 0;
      }
    }
    else
    {
      head++;
      if(head >= pointCount)
        head = 0;

      if(tail >= pointCount)
        tail = 0;
    }
    
    for (i = 0; i < 4; i++)
    {
      if (series[i].expression.getSteps() != null)
      {
        try
        {
          // Each series is sampled and scaled as in computeValues, but the result goes to
          // samples[tail]; a failed evaluation or an unknown item leaves that slot with its old
          // value.
          item1val = evaluate(series[i].expression.getSteps()).number;
        }
        catch(Exception e)
        {
          continue;
        }

        ScriptStep steps[] = series[i].expression.getSteps();
        short item1 = steps[0].args[0];
        short device1 = steps[0].args[2];

        ItemRecord item = getVariables().findItem(device1, item1);
        if(item == null)
          continue;

        flags = item.type;
        if((flags != 256) && (flags != 512))
        {
          if((flags == 1) || (flags == 8))
          {
            scaleMin = 0.0;
            max = 1.0;
          }
          else
          {
            scaleMin = (double)getVariables().getVarDouble(device1, item1, (short)20);
            max = (double)getVariables().getVarDouble(device1, item1, (short)19);
          }
        }
        else
        {
          scaleMin = (double)getVariables().getVarInt(device1, item1, (short)20);
          max = (double)getVariables().getVarInt(device1, item1, (short)19);
        }

        if(scaleMin >= max)
        {
          series[i].samples[tail] = 0;
        }
        else
        {
          if(item1val > max)
            item1val = max;
          else if(item1val < scaleMin)
            item1val = scaleMin;

          if((flags != 1) && (flags != 8))
          {
            if(showMilliseconds == 0)
              item1val = (item1val - scaleMin) * 100 / (max - scaleMin);

            v = (item1val - minValue) * (innerBox.bottom - innerBox.top) / valueRange;
          }
          else
          {
            double v2;
            if(item1val != 0)
              v2 = 70.0;
            else
              v2 = 30.0;

            v = (v2 - minValue) * (innerBox.bottom - innerBox.top) / valueRange;
          }

          series[i].samples[tail] = (short)(int)v;
        }
      }
    }

    curTime = System.currentTimeMillis();
    // elapsedMillis grows even when timeSpan is 0, but then no positions move and lastTime stays
    // as it was.
    elapsedMillis += (curTime - lastTime);
    if(timeSpan == 0)
      return;

    // Elapsed time converts to pixels at one inner width per timeSpan seconds: 1000 ms with a
    // 300-pixel width and a 60-second span moves 5 pixels.
    double elapsed = (double)(curTime - lastTime)*(innerBox.right - innerBox.left)/timeSpan/1000;
    short seconds3 = (short)(int)(elapsed);
    // The fractional part accumulates and pays out a whole pixel once it passes 1: steps of 2.4
    // move 2, 2, then 3 with 0.2 carried.
    fractionalElapsed += (float)(elapsed - seconds3);
    if(fractionalElapsed > 1)
    {
      fractionalElapsed -= 1;
      seconds3++;
    }

    // Every older point moves left by the same amount. After wrapping, the scan runs from head to
    // the end and then from 0 up to tail; the second part is skipped when head is 0 and tail is
    // last, because the first scan already covers those points.
    if(wrapped == 1)
    {
      for(i = head; i < tail; i++)
        times[i] -= seconds3;
    }
    else
    {
      for(i = head; i < pointCount; i++)
        times[i] -= seconds3;
      if(head != 0 || tail != (pointCount-1))
      {
        for(i = 0; i < tail; i++)
          times[i] -= seconds3;
      }
    }
     
    // The new sample always sits at the right edge.
    times[tail] = (short)innerBox.right;
    lastTime = curTime;

    startTime = (int)((curTime/1000) - timeSpan);
  }

  public void updateHandles(int delta)
  {
    int newValue;
    Bounds saveBounds;
    Bounds strip;

    // delta is added in milliseconds; once a full interval has passed, the remainder is dropped
    // and one sample is taken.
    accumulator += delta;
    if(accumulator >= intervalSeconds*1000)
    {
      accumulator = 0;

      advance();

      // newValue is the pixel distance for elapsedMillis, less what carryOver already holds.
      newValue = (short)(int)((double)(elapsedMillis*(innerBox.right - innerBox.left))/timeSpan);

      newValue -= carryOver;

      if(newValue >= 2)
      {
        // Once at least 2 pixels have built up, they join carryOver. Whole timeSpan periods are
        // then taken out of elapsedMillis, with one inner width taken from carryOver for each, so
        // neither keeps growing.
        carryOver += newValue;

        saveBounds = new Bounds(this.bounds);
        saveBounds.top = innerBox.bottom;

        strip = new Bounds(saveBounds);
        strip.left = saveBounds.right - newValue - 1;
        strip.right += 2;

        while(elapsedMillis >= timeSpan)
        {
          elapsedMillis -= timeSpan;
          carryOver -= innerBox.right - innerBox.left;
        }
      }
    }
    // The whole element is repainted on every call, whether or not a sample was taken.
    getEditor().getOwner().repaint(this.bounds);
  }

  public void drawSeries(int seriesIndex, PaintCanvas canvas, boolean isOn)
  {
    // Points are visited from oldest to newest, with y measured up from innerBox.bottom by the
    // stored sample.
    boolean first = true;
    int x, y;
    Point pt = new Point();
    int minY = 30000;
    double v;
    int j;

    // The series pen is set once for all segments.
    canvas.setPen(series[seriesIndex].pen.toPlotPoint());

    if(wrapped == 1)
    {
      // Before wrapping, the valid points run from head to tail inclusive.
      for(j = head; j <= tail; j++)
      {
        pt.x = times[j];
        v = series[seriesIndex].samples[j];
        pt.y = innerBox.bottom - (int)(v);

        if(first)
        {
          first = false;
          if(isOn)
            pt.y = innerBox.bottom - (int)(v);
          canvas.moveTo(pt.x, pt.y);
          lastPoint.x = pt.x;
          lastPoint.y = pt.y;
        }
        else if(isOn)
        {
          // In step mode the line first moves vertically at the previous x to the new y, then
          // horizontally to the new x.
          canvas.lineTo(lastPoint.x, pt.y);
          canvas.lineTo(pt.x, pt.y);
          lastPoint.x = pt.x;
          lastPoint.y = pt.y;
        }
        else if(!((lastPoint.x == pt.x) && (lastPoint.y == pt.y)))
        {
          // In line mode a segment is drawn only when the point differs from the previous one.
          canvas.lineTo(pt.x, pt.y);
          lastPoint.x = pt.x;
          lastPoint.y = pt.y;
        }
      }
    }
    else
    {
      // After wrapping, the oldest points run from head to the end, followed by 0 to tail.
      for(j = head; j < pointCount; j++)
      {
        pt.x = times[j];
        v = series[seriesIndex].samples[j];
        pt.y = innerBox.bottom - (int)(v);

        if(first)
        {
          first = false;
          canvas.moveTo(pt.x, pt.y);
          lastPoint.x = pt.x;
          lastPoint.y = pt.y;
        }
        else if(isOn)
        {
          canvas.lineTo(lastPoint.x, pt.y);
          canvas.lineTo(pt.x, pt.y);
          lastPoint.x = pt.x;
          lastPoint.y = pt.y;
        }
        else if(!((lastPoint.x == pt.x) && (lastPoint.y == pt.y)))
        {
          canvas.lineTo(pt.x, pt.y);
          lastPoint.x = pt.x;
          lastPoint.y = pt.y;
        }
      }

      // When head is 0 and tail is last, the first loop has already drawn every point.
      if(head != 0 || tail != (pointCount-1))
      {
        for(j = 0; j <= tail; j++)
        {
          pt.x = times[j];
          v = series[seriesIndex].samples[j];
          pt.y = innerBox.bottom - (int)(v);

          if(first)
          {
            first = false;
            canvas.moveTo(pt.x, pt.y);
            lastPoint.x = pt.x;
            lastPoint.y = pt.y;
          }
          else if(isOn)
          {
            canvas.lineTo(lastPoint.x, pt.y);
            canvas.lineTo(pt.x, pt.y);
            lastPoint.x = pt.x;
            lastPoint.y = pt.y;
          }
          else if(!((lastPoint.x == pt.x) && (lastPoint.y == pt.y)))
          {
            canvas.lineTo(pt.x, pt.y);
            lastPoint.x = pt.x;
            lastPoint.y = pt.y;
          }
        }
      }
    }
  }

  public void paintSelf(PaintCanvas canvas, boolean isOn)
  {
    int i = 0;
    int left = getLeft();
    int top = getTop();

    // The outer frame uses the element's own brush and pen; the same RoundRectElement is then
    // moved to innerBox and drawn again with fillColor and lineColor.
    StyleSettings boxStyle = new StyleSettings(fillColor, 0, 0);
    LineStyle style = new LineStyle(0, 0, lineColor);
    RoundRectElement rect = new RoundRectElement(bounds);
    rect.setBrush(getBrush());
    rect.setPen(getPen());
    rect.paintSelf(canvas, isOn);
    rect.setBounds(innerBox);
    rect.setBrush(boxStyle);
    rect.setPen(style);
    rect.paintSelf(canvas, isOn);

    // Rules on all four sides are drawn only when gridMode is 0.
    if(gridMode == 0)
    {
      drawTopRules(canvas, isOn);
      drawBottomRules(canvas, isOn);
      drawLeftRules(canvas, isOn);
      drawRightRules(canvas, isOn);
    }
    // Each label offset is computed and stored in its field just before the scale that uses it is
    // drawn.
    labelSpacing = getAxisOffset(false);
    drawValueScale(canvas, isOn, labelSpacing);

    drawGrid(canvas, isOn);
    labelOffset = getAxisOffset(true);
    drawTimeScale(canvas, isOn, labelOffset);

    Shape clip = canvas.getClip();
    Rectangle r = null;
    Bounds fakeBounds = innerBox;

    // With an existing clip, the plot clip is the part of it that overlaps innerBox; with none, it
    // is innerBox itself.
    if(clip != null)
    {
      r = clip.getBounds();
      Rectangle r2 = innerBox.toRectangle();
      r2 = r.intersection(r2);
      fakeBounds = new Bounds(r2);
    }

    // The extra pixel of height keeps points lying on innerBox.bottom visible.
    canvas.setClip(fakeBounds.left, fakeBounds.top, fakeBounds.width(), fakeBounds.height() + 1);

    // highlighted selects step drawing for two-level series.
    for(i = 0; i < 4; i++)
      if(series[i].expression.getSteps() != null)
        drawSeries(i, canvas, highlighted[i]);

    // The clip that was in place before the series were drawn is put back.
    canvas.setClip(clip);
  }

  public void onDetach()
  {
    // Allocation and the first sample happen here unless they are already done.
    computeValues();
  }

  public void execute(DataReader stream) throws Exception
  {
    int count = 4;

    // Base data comes first, then the interval, then four series records in order.
    super.execute(stream);

    intervalSeconds = stream.readInt();

    if(Screen.version.compareTo("6.01") < 0)
      count = 4;

    for(int i = 0; i < count; i++)
    {
      series[i].pen.weight = stream.readShort();
      series[i].pen.offset.x = stream.readShort();
      series[i].pen.offset.y = stream.readShort();
      Color c = stream.readColor();
      // Only red, green and blue are kept, so the pen colour is opaque.
      series[i].pen.color = new Color(c.getRed(), c.getGreen(), c.getBlue());
      // Each series expression reads its own record, which must end where the next series' pen
      // fields begin.
      series[i].expression.execute(stream);
    }
  }
}
