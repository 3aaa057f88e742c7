package unnamed;

import java.awt.Color;
import java.awt.Shape;

// class TrendChart
//
// Draws the history samples of up to eight channels

public class TrendChart extends TimeScaleView {
	/////////////////////////////////////////////////////////////
	// Variables

public ChannelData[] channels = new ChannelData[8];
public short objectId;
public HistoryData sampleBuffer = new HistoryData();
public short dataLoaded;
public long lastRefreshTime;
public int cursorMode;

	/////////////////////////////////////////////////////////////
	// Constructor

public TrendChart() {
	super();
	channels = new ChannelData[8];
	for(int index0=0; index0 < 8; index0++) {
		channels[index0] = new ChannelData();
	}
	objectId = (short)0;
	// Set to now, so followCurrentTime and scrollTo do nothing during the first second.
	lastRefreshTime = System.currentTimeMillis();
	dataLoaded = (short)0;
	cursorMode = 1;
}

	/////////////////////////////////////////////////////////////
	// Methods

public void onDetach() 
{
	// store global variables
	TrendDialRecord channelState = getVariables().getDialVar(objectId);
	// An offsetY of 1e-38F makes the state take the view's valueRange instead of overwriting it.
	if(channelState != null) {
		timeSpan = channelState.startTime;
		startTime = channelState.elapsedSeconds;
		minValue = channelState.offsetX;
		showMilliseconds = channelState.mode;
		showDate = channelState.style;
		labelStyle = channelState.priority;
		if(channelState.offsetY == 1e-38F) {
			channelState.offsetY = valueRange;
		} else {
			valueRange = channelState.offsetY;
		}
		
		channelState.scaleX = 0;
		channelState.scaleY = 1;
	}
}

public long maskLineFlags(long flags)
{
	// Clears the two low bits that decodeLineType reads: flags 0xC1 mask to 0xC0 (pen down) with
	// line type 1.
	return flags & 0xFC;
}

public long decodeLineType(long flags)
{
	// Low bits 3 and 0 both give type 0.
	if((flags & 0x03) == 0x01) {
		return 1;
	}
	else if((flags & 0x03) == 0x02) {
		return 2;
	}

	return 0;
}

public void loadSamples(HistoryData pData)
{
int index1;
int index2;
HistoryPoint[] pQhi;
short vrcPnt;
ItemRecord pEntry;
int exists = 0;

	// store the data
	sampleBuffer = pData;

	// index2 is not reset per entry. Entries are matched to channels in channel order, and each
	// search resumes after the last matched channel. A match at channel 2 leaves index2 at 3 after
	// the increment, so channels[2] is filled and the next entry is looked for from channel 3 on.
	index2 = 0;
	for(index1=0; index1 < pData.count; index1++) 
	{
		vrcPnt = pData.variableIds[index1];
		// find the next channel showing this variable
		for(; index2 < 8; index2++) 
		{
			ScriptStep[] pPcd =  channels[index2].expression.getSteps();
			if((pPcd != null) && (pPcd != null) && 
				(pPcd[0].args[0] == vrcPnt) && 
				(pPcd[0].args[2] == pData.tables[index1])) 
			{
				break;
			}
		}
		// After the increment, index2 - 1 is the matched channel. With no match the search stops
		// at 8, this makes it 9, and the entry is skipped, as is every later one.
		index2 += 1;
		if(index2 > 8) 
		{
			continue;
		}

		// create a new hi-res sample buffer of the correct size
		int newSize = pData.series[index1].pointCount;
		pQhi = new HistoryPoint[(int)newSize];
		channels[index2 - 1].sampleCount = newSize;

		pEntry = getVariables().findItem(pData.tables[index1], vrcPnt);
		short varType = 0;
		// load the initial and final values
		if(pEntry != null) {
			varType = pEntry.type; 

			switch(varType) {
				case 0x2:
				case 0x10: {
					// the range values follow the samples
					double firstValue = pData.series[index1].doubleValues[newSize];
					double lastValue = pData.series[index1].doubleValues[newSize + 1];
					getVariables().setVarDouble(pData.tables[index1], vrcPnt, 
						(short)19, lastValue);
					getVariables().setVarDouble(pData.tables[index1], vrcPnt, 
						(short)20, firstValue);
					break;
				}

				case 0x1:
				case 0x8: {
					break;
				}

				default : {
					// The int array has the same layout for all other types. The 0x1 and 0x8 types
					// store no range, and drawTrace plots them on a fixed 0 to 100 scale.
					int firstVal = pData.series[index1].intValues[newSize];
					int lastVal = pData.series[index1].intValues[newSize + 1];
					getVariables().setVarFloat(pData.tables[index1], vrcPnt, 
						(short)19, 0f, lastVal);
					getVariables().setVarFloat(pData.tables[index1], vrcPnt, 
						(short)20, 0f, firstVal);
					break;
				}
			}
		}

		// copy the new data
		for(int index4=0; index4 < newSize; index4++) 
		{
			pQhi[index4] = new HistoryPoint();
			pQhi[index4].timestamp = pData.series[index1].timestamps[index4];
			// ensure the sample is in range
			if(pQhi[index4].timestamp < (long)startTime * 1000) {
				pQhi[index4].timestamp = (long)startTime * 1000;
			} else if(pQhi[index4].timestamp > (long)(startTime + timeSpan) * 1000) {
				pQhi[index4].timestamp = (long)(startTime + timeSpan) * 1000;
			}
			if(pEntry != null) {
				// These types keep the sample in quality and all others in value. valueType 0
				// selects the double array and anything else the int array. When no variable is
				// found, only the timestamp is set.
				switch(varType) {
					case 0x100:
					case 0x200:
					case 0x0001:
					case 0x0008:
						if(pData.series[index1].valueType == 0) {
							pQhi[index4].quality = (int)pData.series[index1].doubleValues[index4];
						} else {
							pQhi[index4].quality = pData.series[index1].intValues[index4];
						}
						break;

					default: {
						if(pData.series[index1].valueType == 0) {
							pQhi[index4].value = pData.series[index1].doubleValues[index4];
						} else {
							pQhi[index4].value = pData.series[index1].intValues[index4];
						}
						break;
					}
				}
				pQhi[index4].duration = pData.series[index1].durations[index4];
			}
		}
		channels[index2 - 1].samples = pQhi;

		// get a pointer to the correct entry in the local database
        VariableDb localDb = getVariables();
		int varIndex = getVariables().indexOfVar(vrcPnt);

		switch(localDb.globalVars[varIndex].type) {
		case 0x2:
		case 0x10: {
			RealRecord pMemE = (RealRecord)localDb.globalVars[varIndex].media;
			ChannelData channel = channels[index2 - 1];
			short trailer = pMemE.trailer;
			break;
		}

		case 0x1:
		case 0x8: {
			DiscreteRecord pLocE = (DiscreteRecord)localDb.globalVars[varIndex].media;
			ChannelData channel = channels[index2 - 1];
			short trailer = pLocE.trailer;
			break;
		}

		case 0x100:
		case 0x200: {
			IntegerRecord pIdxE = (IntegerRecord)localDb.globalVars[varIndex].media;
			ChannelData channel = channels[index2 - 1];
			short trailer = pIdxE.tail;
			break;
		}

		default:
			break;
		}

		// must notify the view of new data
		exists = 1;
	}

	// Views are notified and dataLoaded is set only when at least one entry matched a channel.
	if(exists != 0) {
		// inform any view
		notifyBoundsChanged(bounds);
		notifyIndexChanged((int)objectId);

		// mark the data as loaded
		dataLoaded = (short)1;
	}
}

public void notifyIndexChanged(int targetId)
{
	getEditor().dispatch((short)0, (short)targetId);
}

/**
 * Draws one channel as a step trace: horizontally at the previous y to the new x, then vertically
 * to the new y. Samples must be in ascending time order, and sampleCount must equal the array
 * length set by loadSamples.
 */
public void drawTrace(int channelNum, PaintCanvas pDc, int valueType)
{
// channelNum is 0 based

int width;
int height;
int xstart;
int ystart;
int ymin;
int index0;
double x;
double y;
double lastY;
double oldY;
double newY;
double scaleVal;
double xEnd;
long rTime;
int drawingLine;
int firstPenDown;
int atLeastOne;
int penUp;
double minYVal;
double maxYVal;
MarkerStyle sp;

	width = innerBox.right - innerBox.left;
	height = innerBox.bottom - innerBox.top;

	// the pen origin offset is computed but not used
	Math.max(getPen().getWidth() / 2, startRule.offset.x / 2);

	if(channels[channelNum].samples == null) {
		return;
	}

	// get the variable of the channel
	ScriptStep[] pPcd = channels[channelNum].expression.getSteps();
	short vrdVrc = pPcd[0].args[0];
	short vrdType = pPcd[0].args[2];

	// draw channel only if visible
	if(channels[channelNum].flags < 0) {
		// set up for the pens
		xstart = innerBox.left;
		// Only a negative flags value draws the channel; streams older than 5.01 get -1, so there
		// every channel is drawn. y grows downward, so values are plotted up from innerBox.bottom.
		ystart = innerBox.bottom;
		ymin = innerBox.top;

		// Get min/max
		switch(valueType) {
		case 0x2:
		case 0x10:
			minYVal = getVariables().getVarDouble(vrdType, vrdVrc, (short)20);
			maxYVal = getVariables().getVarDouble(vrdType, vrdVrc, (short)19);
			break;

		case 0x100:
		case 0x200:
			minYVal = getVariables().getVarInt(vrdType, vrdVrc, (short)20);
			maxYVal = getVariables().getVarInt(vrdType, vrdVrc, (short)19);
			break;

		default:
			// range of 0 to 100
			minYVal = 0;
			maxYVal = 100;
			break;
		}
	
		// bail if range isn't valid
		if(minYVal >= maxYVal) {
			// A missing or inverted range draws nothing for this channel.
			return;
		}

		// we must now create the point object
		pDc.setPen(channels[channelNum].style.toPlotPoint());
		sp = new MarkerStyle(channels[channelNum].style);
		sp.weight = 2;

		HistoryPoint[] pQh = channels[channelNum].samples;
		if(pQh.length == 0) {
			return;
		}

		// Get initial values
		x = xstart;
		oldY = 0;
		// x maps seconds into the width: startTime 100, timeSpan 60, width 600 and a sample at
		// 130000 ms give 300 pixels right of bounds.left. The timestamp is cut to whole seconds
		// first.
		if(pQh.length > 0) {
			// Get x value
			x = (double)(pQh[0].timestamp / 1000 - startTime) * width / timeSpan + xstart;
		
			// Get initial y value
			switch(valueType) {
			case 0x2:
			case 0x10:
				oldY = pQh[0].value;
				break;

			default:
				oldY = pQh[0].quality;
				break;
			}
		}

		// binary values are drawn at 70 (on) or 30 (off)
		if((valueType == 0x1) || (valueType == 0x8)) {
			// Binary types are forced to 70 or 30 so they fall inside the fixed 0 to 100 range.
			if(oldY > 0.01) {
				oldY = 70;
			} else {
				oldY = 30;
			}
		}

		// Clip the value
		if(oldY > maxYVal ) {
			oldY = maxYVal;
		} else if(oldY < minYVal) {
			oldY = minYVal;
		}

		// update scale info
		if((1 == showMilliseconds) && (cursorMode == channelNum + 1) && (1 == showDate)) {
			// fit to channel values
			double minVal;
			double maxVal;

			// default is quality
			switch(valueType) {
			case 0x2:
			case 0x10:
				minVal = pQh[0].value;
				maxVal = pQh[0].value;
				for(index0=1; index0 < channels[channelNum].sampleCount; index0++) 
				{
					if(pQh[index0].value < minVal) {
						minVal = pQh[index0].value;
					}
					if(pQh[index0].value > maxVal) {
						maxVal = pQh[index0].value;
					}
				}
				break;

			default:
				minVal = pQh[0].quality;
				maxVal = pQh[0].quality;
				for(index0=1; index0 < channels[channelNum].sampleCount; index0++) 
				{
					if(pQh[index0].quality < minVal) {
						minVal = pQh[index0].quality;
					}
					if(pQh[index0].quality > maxVal) {
						maxVal = pQh[index0].quality;
					}
				}
				break;
			}

			// Auto-fit happens only when showMilliseconds and showDate are both 1 and cursorMode
			// names this channel 1-based, so channel 0 fits when cursorMode is 1. The vertical
			// scale then spans exactly the channel's min to max; otherwise minValue and valueRange
			// come from the state of objectId.
			minValue = (float)minVal;
			valueRange = (float)(maxVal - minVal);
			if(valueRange == 0) {
				valueRange = 1;
			}
		} else {
			TrendDialRecord pHdo = getVariables().getDialVar(objectId);
			if(pHdo != null && minValue != pHdo.offsetX) {
				minValue = pHdo.offsetX;
			}
			if(pHdo != null && valueRange != pHdo.offsetY) {
				valueRange = pHdo.offsetY;
			}
		}

		rTime = (pQh[0].timestamp) / 1000;
		if(1 == showMilliseconds) {
			// With showMilliseconds 1 the raw value is scaled by minValue and valueRange.
			// Otherwise it is first turned into a percentage of minYVal to maxYVal. Example: range
			// 0 to 200 and value 50 give 25; with minValue 0, valueRange 100 and height 200, that
			// is 50 pixels above the bottom.
			scaleVal = (oldY - minValue) * height / valueRange;
		} else {
			scaleVal = (((oldY - minYVal) * 100) / (maxYVal - minYVal) - minValue) * height / valueRange;
		}
		y = ystart - scaleVal;

		pDc.moveTo((int)x, (int)y);
		lastY = y;
		firstPenDown = 1;
		atLeastOne = 0;
		penUp = 0;

		// dont start line
		if(0xc0L != maskLineFlags(pQh[0].duration)) {
			// A sample draws only when its flags, masked by maskLineFlags, equal exactly 0xC0; any
			// other value lifts the pen.
			drawingLine = 0;
			penUp = 1;
		} else {
			// is now down
			firstPenDown = 1;
			atLeastOne = 1;
			drawingLine = 1;
		}

		// Line type 1 sets penUp. In label style 0 the next step is then drawn with the 2-wide
		// marker pen, and in style 1 the trace restarts at the new point.
		if( 1 == decodeLineType(pQh[0].duration)) {
			penUp = 1;
		}

		for(index0=1; index0 < channels[channelNum].sampleCount; index0++) 
		{
			// lift pen
			if(0xc0L != maskLineFlags(pQh[index0].duration)) {
				drawingLine = 0;
				penUp = 1;
			} else {
				// is now down
				firstPenDown = 1;
				atLeastOne = 1;
				drawingLine = 1;
			}

			if(drawingLine != 0) {
				// Get prev y
				double y0 = y;

				// Get new x
				x = (double)(pQh[index0].timestamp / 1000 - startTime) * width / (long)timeSpan + xstart;

				// Get new y
				switch(valueType) {
				case 0x2:
				case 0x10:
					newY = pQh[index0].value;
					break;

				case 0x1:
				case 0x8:
					newY = ((double)pQh[index0].quality > 0) ? 70 : 30;
					break;

				default:
					newY = pQh[index0].quality;
					break;
				}

				// Clip the value
				if(newY > maxYVal) {
					newY = maxYVal;
				}
				else if(newY < minYVal) {
					newY = minYVal;
				}

				// draw the sample
				if(1 == showMilliseconds) {
					scaleVal = (newY - minValue) * height / valueRange;
				} else {
					scaleVal = (((newY - minYVal) * 100) / (maxYVal - minYVal) - minValue) * height / valueRange;
				}
				y = ystart - scaleVal;

				// time based positioning
				switch(labelStyle) {
					case 0: {
						if(penUp != 0) {
							// draw the step with the marker pen
							pDc.setPen(sp.toPlotPoint());
			
							// if not at the border
							if((y0 != ystart) && (y0 != ymin)) {
								// When the previous y lies exactly on the bottom or top edge,
								// there is no horizontal segment; the pen only moves, so nothing
								// is drawn along the frame.
								pDc.lineTo((int)x, (int)y0);
							} else {
								pDc.moveTo((int)x, (int)y0);
							}
							pDc.lineTo((int)x, (int)y);

							// reset the pen style
							pDc.setPen(channels[channelNum].style.toPlotPoint());

							// clear the pen up 
							penUp = 0;
						} else {
							// draw the step
							if((y0 != ystart) && (y0 != ymin)) {
								pDc.lineTo((int)x, (int)y0);
								pDc.moveTo((int)x, (int)y0);
							} else {
								pDc.moveTo((int)x, (int)y0);
							}
							pDc.lineTo((int)x, (int)y);
							pDc.moveTo((int)x, (int)y);
						}
						break;
					}
				
					case 1: {
						if(penUp != 0) {
							// start again at the new point
							pDc.moveTo((int)x, (int)y);
							penUp = 0;
						} else {
							// draw the step
							if((y0 != ystart) && (y0 != ymin)) {
								pDc.lineTo((int)x, (int)y0);
								pDc.moveTo((int)x, (int)y0);
							} else {
								pDc.moveTo((int)x, (int)y0);
							}
							pDc.lineTo((int)x, (int)y);
							pDc.moveTo((int)x, (int)y);
						}
						break;
					}

					case 2: {
						// draw the step
						if((y0 != ystart) && (y0 != ymin)) {
							pDc.lineTo((int)x, (int)y0);
							pDc.moveTo((int)x, (int)y0);
						} else {
							pDc.moveTo((int)x, (int)y0);
						}
						pDc.lineTo((int)x, (int)y);
						pDc.moveTo((int)x, (int)y);
						break;
					}

					default:
						break;
				}

				// save as old point
				lastY = y;
			}	
			// when we get a line end block
			else if ((0 != atLeastOne) && (0 != firstPenDown))
			{
				// end the line unless this is a line end of type 2
				if( 2 != decodeLineType(pQh[index0].duration)) {
					// Get new x
					x = (double)(pQh[index0].timestamp / 1000 - startTime) * width / (long)timeSpan + xstart;

					// draw the trace
					if((lastY != ystart) && (lastY != ymin)) {
						// Only the first pen-up sample after a pen-down run extends the last level
						// to its time, and only when its line type is not 2. atLeastOne keeps
						// pen-up samples before any pen-down sample from drawing.
						pDc.lineTo((int)x, (int)lastY);
						pDc.moveTo((int)x, (int)lastY);
					} else {
						pDc.moveTo((int)x, (int)lastY);
					}
				}
				// clear first point flag
				firstPenDown = 0;
			}
			
			// if marker then set
			if( 1 == decodeLineType(pQh[index0].duration)) {
				penUp = 1;
			}
		}
		
		// Do last point up to the current time
		xEnd = (System.currentTimeMillis() / 1000.0 - startTime) * width / timeSpan + xstart;
		// The trace is carried on to the current time, capped at the right edge. Style 0 always
		// draws it, using the marker pen unless the pen is down and drawing. Style 1 draws it only
		// in that case, and style 2 always.
		if(xEnd > (xstart + width)) {
			xEnd = (xstart + width);
		}

		// time based positioning
		switch(labelStyle) {
			case 0: {
				if((0 == penUp) && (0 != drawingLine)) {
					// draw the trace
					pDc.lineTo((int)xEnd, (int)y);
				} else {
					// set the pen style
					pDc.setPen(sp.toPlotPoint());
		
					// draw the trace
					pDc.lineTo((int)xEnd, (int)y);

					// reset the pen style
					pDc.setPen(channels[channelNum].style.toPlotPoint());
				}
				break;
			}

			case 1: {
				// pen down - draw the trace
				if((0 == penUp) && (0 != drawingLine)) {
					pDc.lineTo((int)xEnd, (int)y);
				}
				break;
			}

			case 2: {
				// draw the trace
				pDc.lineTo((int)xEnd, (int)y);
				break;
			}
		
			default:
				break;
		}
		return;
	}
}

	/////////////////////////////////////////////////////////////
	// Methods

public void paintSelf(PaintCanvas pDc, boolean selected) 
{
	// The traces are clipped to the canvas clip intersected with innerBox, or to innerBox alone when
	// there is no clip. The old clip, null included, is restored at the end.
	// the view follows its dial variable, which scripts and the settings dialog change
	onDetach();

	super.paintSelf(pDc, selected);

	Bounds e_rect;

	// set the clip region prior to trace 
	// determine old clip region - restore at the end
	Shape pathRegion = pDc.getClip();

	// get a region
	if(pathRegion == null) {
		e_rect = innerBox;
	} else {
		e_rect = new Bounds(pathRegion.getBounds().intersection(innerBox.toRectangle()));
	}
	
	// device unit version
	pDc.setClip(e_rect.left, e_rect.top, e_rect.width(), e_rect.height());

	for(int index0=0; index0 < 8; index0++) 
	{
		if(channels[index0].expression.getSteps() != null) {
			ScriptStep[] pPcd = channels[index0].expression.getSteps();
			short vrdVrc = pPcd[0].args[0];
			ItemRecord vrsPtr = getVariables().findItem(pPcd[0].args[2], vrdVrc);

			// The variable's type tells drawTrace which range and field to plot.
			if((vrsPtr != null) && (channels[index0].flags < 0)) {
				drawTrace(index0, pDc, vrsPtr.type);
			}
		}
	}

	// restore region
	pDc.setClip(pathRegion);
}

/**
 * Returns the max, min or average over the visible window for a 1-based channel, matching the name
 * regardless of case. It returns 0 in these cases: "stddevvalue" or an unknown name, a channel
 * outside 1 to 8, no samples, a sample count outside 1 to 7999, no variable found, or no overlap
 * with the window.
 */
public float computeStatistic(int chanNum, String pBuffer)
{
int useValue;
int curIndx;
int endIndx;
int low;
int high;
int index0;
double count1;
double total1;
long tFinal;
ItemRecord pEntry;

	// channel numbers are base 1 for IO
	if((chanNum <= 0) || (chanNum > 8)) {
		return 0;
	}

	// if not channel data - leave
	chanNum -= 1;
	if(channels[chanNum].samples == null) {
		return 0;
	}
	if((channels[chanNum].sampleCount <= 0) || 
		(channels[chanNum].sampleCount >= 8000)) {
		return 0;
	}

	useValue = 1;

	ScriptStep[] pPcd = channels[chanNum].expression.getSteps();
	short vrdVrc = pPcd[0].args[0];
	pEntry = getVariables().findItem(pPcd[0].args[2], vrdVrc);
	if(pEntry == null) {
		return 0;
	}
	
	// these types use the quality instead of the value
	if(channels[chanNum].flags < 0) {
		// 0x100 and 0x200 read quality only while the channel's flags are negative; otherwise
		// value is used.
		short vrcType = pEntry.type;
		if((vrcType == 0x100) || (vrcType == 0x200)) {
			useValue = 0;
		}
	}
	// binary samples are kept in quality (loadSamples)
	if((pEntry.type == 0x1) || (pEntry.type == 0x8)) {
		useValue = 0;
	}

	HistoryPoint[] pQh = channels[chanNum].samples;
	curIndx = -1;
	endIndx = -1;

	// check overlap
	tFinal = startTime + timeSpan;

	// hi sample time in msecs
	if(pQh[0].timestamp > (tFinal * 1000)) {
		return 0;
	}
	// low sample time in msecs
	if(pQh[channels[chanNum].sampleCount - 1].timestamp < ((long)startTime * 1000)) {
		return 0;
	}

	// binary search for the start time
	high = channels[chanNum].sampleCount - 1;
	low = 0;
	while(low <= high) 
	{
		index0 = (low + high) / 2;

		if(pQh[index0].timestamp < ((long)startTime * 1000)) {
			low = index0 + 1;
		} else if(pQh[index0].timestamp > (long)startTime * 1000) {
			high = index0 - 1;
		} else {
			curIndx = index0;
			break;
		}
	}
	
	// take the sample before the start time
	if(-1 == curIndx) {
		// Without an exact hit, low is where startTime would be inserted, so low - 1 is the sample
		// already in effect at the window start. Timestamps 90000, 110000 and 130000 with
		// startTime 100 give low 1 and curIndx 0.
		curIndx = low - 1;
	}

	// binary search for the end time, continuing from the start
	high = channels[chanNum].sampleCount - 1;
	while(low <= high) 
	{
		index0 = (low + high) / 2;

		if(pQh[index0].timestamp < (tFinal * 1000)) {
			low = index0 + 1;
		} else if(pQh[index0].timestamp > (tFinal * 1000)) {
			high = index0 - 1;
		} else {
			endIndx = index0;
			break;
		}
	}
	
	// adjust if not found exactly
	if(-1 == endIndx) {
		endIndx = high;
	}

	// A window starting before the first sample begins at sample 0.
	if(curIndx < 0) {
		curIndx = 0;
	}

	count1 = 0;
	if(0 == pBuffer.toLowerCase().compareTo("maxvalue")) {
		if(0 != useValue) {
			count1 = pQh[curIndx].value;
		} else {
			count1 = pQh[curIndx].quality;
		}

		for(index0=curIndx; index0 <= endIndx; index0++) 
		{
			if(0 != useValue) {
				total1 = pQh[index0].value;
			} else {
				total1 = pQh[index0].quality;
			}

			if(count1 < total1) {
				count1 = total1;
			}
		}
	} else if(0 == pBuffer.toLowerCase().compareTo("minvalue")) {
		if(0 != useValue) {
			count1 = pQh[curIndx].value;
		} else {
			count1 = pQh[curIndx].quality;
		}

		for(index0=curIndx; index0 <= endIndx; index0++) 
		{
			if(0 != useValue) {
				total1 = pQh[index0].value;
			} else {
				total1 = pQh[index0].quality;
			}

			if(count1 > total1) {
				count1 = total1;
			}
		}
	} else if(0 == pBuffer.toLowerCase().compareTo("averagevalue")) {
		count1 = 0;

		for(index0=curIndx; index0 <= endIndx; index0++) 
		{
			if(0 != useValue) {
				count1 += (double)pQh[index0].value;
			} else {
				count1 += (double)pQh[index0].quality;
			}
		}

		// adjust average
		if((endIndx - curIndx + 1) > 0) {
			count1 /= (double)(endIndx - curIndx + 1);
		}
	} else if(0 == pBuffer.toLowerCase().compareTo("stddevvalue")) {
		// not computed
	}

	return (float)count1;
}

/**
 * startPos is a fraction of the window: startTime 100, timeSpan 60 and startPos 0.5 ask for the
 * sample in effect at 130 s. Unlike the statistics, a first sample exactly at the window end or a
 * last sample exactly at its start returns 0. "valid" and unknown names also return 0.
 */
public float getSampleValue(float startPos, int chanNum, String pVal)
{
int indx;
int low;
int high;
int mid;
long tStart;
long tCurrent;
float count;
ItemRecord ptr;
short vrdVrc;
int useValue;

	// check bounds
	if((chanNum <= 0) || (chanNum > 8)) {
		return 0;
	}

	// get the right channel
	chanNum -= 1;

	// bail on NULL history
	if(channels[chanNum].samples == null) {
		return 0;
	}
	
	if((channels[chanNum].sampleCount <= 0) ||
		(channels[chanNum].sampleCount >= 8000)) {
		return 0;
	}

	HistoryPoint[] pQh = channels[chanNum].samples;
	indx = -1;

	// check overlap
	tStart = startTime + timeSpan;
	if(pQh[0].timestamp >= (tStart * 1000)) {
		return 0;
	}

	// bail if no overlap
	if(pQh[channels[chanNum].sampleCount - 1].timestamp <= ((long)startTime * 1000)) {
		return 0;
	}

	// time of requested position
	tCurrent = (long)(startTime + (double)timeSpan * startPos);

	// binary search for the requested time
	high = channels[chanNum].sampleCount - 1;
	low = 0;
	while(low <= high) 
	{
		mid = (low + high) / 2;

		if(pQh[mid].timestamp < (tCurrent * 1000)) {
			low = mid + 1;
		} else if(pQh[mid].timestamp > (tCurrent * 1000)) {
			high = mid - 1;
		} else {
			indx = mid;
			break;
		}
	}

	// take the preceding sample if not found exactly
	if(-1 == indx) {
		indx = low - 1;
	}

	// ensure we dont read past samples
	if(indx >= channels[chanNum].sampleCount) {
		indx = channels[chanNum].sampleCount - 1;
	}

	// ensure we do not read before samples
	if(indx < 0) {
		indx = 0;
	}

	useValue = 1;
	ScriptStep[] pPcd = channels[chanNum].expression.getSteps();
	vrdVrc = pPcd[0].args[0];
	ptr = getVariables().findItem(pPcd[0].args[2], vrdVrc);
	if(ptr == null) {
		return 0;
	}
	
	// these types use the quality instead of the value
	if(channels[chanNum].flags < 0) {
		short typeInfo = ptr.type;
		if((typeInfo == 0x100) || (typeInfo == 0x200)) {
			useValue = 0;
		}
	}
	// binary samples are kept in quality (loadSamples)
	if((ptr.type == 0x1) || (ptr.type == 0x8)) {
		useValue = 0;
	}

	count = 0;

	if(pVal.toLowerCase().compareTo("value") == 0) {
		if(0 != useValue) {
			count = (float) pQh[indx].value;
		} else {
			count = pQh[indx].quality;
		}
	} else if(pVal.toLowerCase().compareTo("valid") == 0) {
		count = 0;
	}

	return count;
}

/**
 * Same as computeStatistic, but over a sub-range given as fractions of the window; the overlap
 * test still uses the whole window. If endPos is below startPosition the loops run zero times, so
 * max and min give the start sample and the average is 0.
 */
public float getRangeStatistic(float startPosition, float endPos, int chanNum, 
	String pBuffer)
{
int useValue;
int curIndx;
int endIndx;
int low;
int high;
int index0;
double count1;
double total1;
long tStart;
long tFinal;
long tEnd;
ItemRecord pEntry;

	// channel numbers are base 1 for IO
	if((chanNum <= 0) || (chanNum > 8)) {
		return 0;
	}

	// if not channel data - leave
	chanNum -= 1;
	if(channels[chanNum].samples == null) {
		return 0;
	}

	if((channels[chanNum].sampleCount <= 0) || 
		(channels[chanNum].sampleCount >= 8000)) {
		return 0;
	}

	HistoryPoint[] pQh = channels[chanNum].samples;
	curIndx = -1;
	endIndx = -1;

	// check overlap
	tFinal = startTime + timeSpan;
	tStart = (long)(startTime + (double)timeSpan * startPosition);
	tEnd = (long)(startTime + (double)timeSpan * endPos);

	// hi sample time in msecs
	if(pQh[0].timestamp > (tFinal * 1000)) {
		return 0;
	}
	// low sample time in msecs
	if(pQh[channels[chanNum].sampleCount - 1].timestamp < ((long)startTime * 1000)) {
		return 0;
	}

	// binary search for the range start
	high = channels[chanNum].sampleCount - 1;
	low = 0;
	while(low <= high) 
	{
		index0 = (low + high) / 2;

		if(pQh[index0].timestamp < (tStart * 1000)) {
			low = index0 + 1;
		} else if (pQh[index0].timestamp > tStart * 1000) {
			high = index0 - 1;
		} else {
			curIndx = index0;
			break;
		}
	}
	
	// take the sample before the range start
	if(-1 == curIndx) {
		curIndx = low - 1;
	}

	// binary search for the range end, continuing from the start
	high = channels[chanNum].sampleCount - 1;
	while(low <= high) 
	{
		index0 = (low + high) / 2;

		if(pQh[index0].timestamp < (tEnd * 1000)) {
			low = index0 + 1;
		} else if(pQh[index0].timestamp > (tEnd * 1000)) {
			high = index0 - 1;
		} else {
			endIndx = index0;
			break;
		}
	}
	
	// adjust if not found exactly
	if(-1 == endIndx) {
		endIndx = high;
	}

	if(curIndx < 0) {
		curIndx = 0;
	}

	useValue = 1;

	ScriptStep[] pPcd = channels[chanNum].expression.getSteps();
	short vrdVrc = pPcd[0].args[0];
	pEntry = getVariables().findItem(pPcd[0].args[2], vrdVrc);
	if(pEntry == null) {
		return 0;
	}
	
	// these types use the quality instead of the value
	if(channels[chanNum].flags < 0) {
		short vrcType = pEntry.type;
		if((vrcType == 0x100) || (vrcType == 0x200)) {
			useValue = 0;
		}
	}
	// binary samples are kept in quality (loadSamples)
	if((pEntry.type == 0x1) || (pEntry.type == 0x8)) {
		useValue = 0;
	}

	count1 = 0;
	if(0 == pBuffer.toLowerCase().compareTo("maxvalue")) {
		if(0 != useValue) {
			count1 = pQh[curIndx].value;
		} else {
			count1 = (float)pQh[curIndx].quality;
		}

		for(index0=curIndx; index0 <= endIndx; index0++) 
		{
			if( 0 != useValue) {
				total1  = pQh[index0].value;
			} else {
				total1 = pQh[index0].quality;
			}

			if(count1 < total1) {
				count1 = total1;
			}
		}
	} else if(0 == pBuffer.toLowerCase().compareTo("minvalue")) {
		if(0 != useValue) {
			count1 = pQh[curIndx].value;
		} else {
			count1 = pQh[curIndx].quality;
		}

		for(index0=curIndx; index0 <= endIndx; index0++) 
		{
			if(0 != useValue) {
				total1 = pQh[index0].value;
			} else {
				total1 = pQh[index0].quality;
			}

			if(count1 > total1) {
				count1 = total1;
			}
		}
	} else if(0 == pBuffer.toLowerCase().compareTo("averagevalue")) {
		count1 = 0;

		for(index0=curIndx; index0 <= endIndx; index0++) 
		{
			if(0 != useValue) {
				count1 += (double)pQh[index0].value;
			} else {
				count1 += (double)pQh[index0].quality;
			}
		}

		// adjust average
		if((endIndx - curIndx + 1) > 0) {
			count1 /= (double)(endIndx - curIndx + 1);
		}
	} else if(0 == pBuffer.toLowerCase().compareTo("stddevvalue")) {
		// not computed
	}

	return (float)count1;
}

/**
 * deltaTime is a percentage of timeSpan: timeSpan 60 and deltaTime 25 move 15 s, using integer
 * division. Only attribute 24 of objectId is written; startTime itself is left as is.
 */
public void scrollLeft(int deltaTime) 
{
	int startNew;

	// time is in seconds
	startNew = startTime - ((timeSpan * deltaTime) / 100);
	if(startNew < 0) {
		startNew = 0;
	}
	
	// store relative of variable
	getVariables().setVarFloat((short)0, objectId, (short)24, 
		startNew, startNew);
	// force update to all views
	getEditor().notifyBox(this);
}

public void scrollRight(int deltaTime) 
{
	int startNew;

	// time is in seconds
	startNew = startTime + ((timeSpan * deltaTime) / 100);
	// The clamp only acts for a negative deltaTime.
	if(startNew < 0 ) {
		startNew = 0;
	}
	
	// store relative of variable
	getVariables().setVarFloat((short)0, objectId, (short)24, 
		startNew, startNew);
	// force update to all views
	getEditor().notifyBox(this);
}

/**
 * A property of 1 to 8 becomes cursorMode, so that channel is auto-fitted in drawTrace; other
 * values return before anything is stored. A name containing a double backslash but no local
 * marker is split at the next backslash into table and variable; any other name is looked up as a
 * local variable.
 */
public void setTrackProperty(int property, String pProperty)
{
short varId;
short tableType;
int index21;
int index22;
int attrId;

	varId = 0;
	tableType = 0;

	// seek marker strings
	index21 = pProperty.indexOf("\\\\");
	index22 = pProperty.indexOf("\\\\local\\");
		
	if((index21 >= 0) && (index22 < 0)) {
		if((index21 >= 0) && (index22 < 0)) {
			String readName = pProperty.substring(index21 + 2);
			int separator = readName.indexOf("\\");
			if(separator < 0) {
				 return;
			}

			// split into table name and var name
			String str = readName.substring(separator + 1);
			String str2 = readName.substring(0, separator);

			// get the var type and id for this var name on this machine
			tableType = getVariables().findNameIndex(str2);
			varId = getVariables().findVarIdInTable(tableType, str);
		}
	} else {
		// look for local variables
		String readName;
		if(index21 >= 0) {
			readName = pProperty.substring(index22 + 8);
		} else {
			readName = pProperty;
		}

		varId = getVariables().findVarIdInTable((short) 0, readName);
	}

	// attribute ids of the marker and extent variables
	switch(property) {
		case 1:
			attrId = 25;
			break;
		case 2:
			attrId = 26;
			break;
		case 3:
			attrId = 27;
			break;
		case 4:
			attrId = 28;
			break;
		case 5:
			attrId = 38;
			break;
		case 6:
			attrId = 39;
			break;
		case 7:
			attrId = 40;
			break;
		case 8:
			attrId = 41;
			break;
		default:
			return;
	}
	
	// set the new variable in the target object
	cursorMode = property;
	if(attrId != 0) {
		long dialId = DiagramElement.packShorts(varId, tableType);
		getVariables().setVarDouble((short)0, objectId, (short)attrId, 
			(float)dialId);
	}
}

public void setStartTime(int startPosition)
{
	// check bounds
	if(startPosition < 0) {
		startPosition = 0;
	}

	// store for analog variable
	getVariables().setVarFloat((short)0, objectId, (short)24, 
		startPosition, startPosition);
	// force update to all views
	getEditor().notifyBox(this);
}

/**
 * Moves the window to end at the current time: 1000000 s and timeSpan 60 give a start of 999940. A
 * lastRefreshTime ahead of the clock skips the once-per-second check.
 */
public void followCurrentTime()
{
	long tCurrent;

	// time is in milliseconds
	tCurrent = System.currentTimeMillis();

	// dont calculate too often (once per second)
	if(lastRefreshTime < tCurrent) {
		if((tCurrent - lastRefreshTime) < 1000) {
			return;
		}
	}
	lastRefreshTime = tCurrent;
	
	// store start time in seconds
	int tStart = (int)((tCurrent / 1000) - timeSpan);
	if(tStart < 0) {
		tStart = 0;
	}

	getVariables().setVarFloat((short)0, objectId, (short)24, tStart, tStart);
	getEditor().notifyBox(this);
}

public void setViewRange(float base, float extent, String pProperty)
{
int tStart;
int tEnd;

	// Base at or below 0 with extent at or above 1 halves the span. "starttime" keeps the start,
	// "center" moves it on a quarter and any other name a half. startTime 100 and timeSpan 60 give
	// 100 to 130, 115 to 145 or 130 to 160. A span of 1 or less is left alone.
	if((base <= 0) && (extent >= 1)) {
		if(pProperty.toLowerCase().compareTo("starttime") == 0) {
			if(timeSpan > 1) {
				getVariables().setVarFloat((short)0, objectId, (short)23, 
					timeSpan / 2, timeSpan / 2);
			}
		} else if(pProperty.toLowerCase().compareTo("center") == 0) {
			if(timeSpan > 1) {
				getVariables().setVarFloat((short)0, objectId, (short)24, 
					startTime + (timeSpan / 4), startTime + (timeSpan / 4));
				getVariables().setVarFloat((short)0, objectId, (short)23, 
					timeSpan / 2, timeSpan / 2);
			}
		} else {
			if(timeSpan > 1) {
				getVariables().setVarFloat((short)0, objectId, (short)24, 
					startTime + (timeSpan / 2), startTime + (timeSpan / 2));
				getVariables().setVarFloat((short)0, objectId, (short)23, 
					timeSpan / 2, timeSpan / 2);
			}
		}
	} else {
		// Otherwise base and extent are fractions of the window, with a span of at least 1 s.
		tStart = (int)(startTime + (double)timeSpan * base);
		tEnd = (int)(startTime + (double)timeSpan * extent);
		if((tEnd - tStart) < 1) {
			tEnd = tStart + 1;
		}
		getVariables().setVarFloat((short)0, objectId, (short)24, 
			tStart, tStart);
		getVariables().setVarFloat((short)0, objectId, (short)23, 
			tEnd - tStart, tEnd - tStart);
		getVariables().setVarDouble((short)0, objectId, (short)33, 0.0);
		getVariables().setVarDouble((short)0, objectId, (short)34, 1.0);
	}
		
	// force update to all views
	getEditor().notifyBox(this);
}

/**
 * Doubles the span. "starttime" keeps the start, and "center" moves it back half a span, skipped
 * unless the result is above 0. Any other name moves it back a whole span, so the end stays.
 * startTime 100 and timeSpan 60 give 100 to 220, 70 to 190 or 40 to 160. Like followCurrentTime,
 * this runs at most once per second.
 */
public void scrollTo(String pProperty)
{
long tCurrent;

	int tStart = 0;
	int tSpan = 0;

	// time is in milliseconds
	tCurrent = System.currentTimeMillis();

	// dont calculate too often (once per second)
	if(lastRefreshTime < tCurrent) {
		if((tCurrent - lastRefreshTime) < 1000) {
			return;
		}
	}
	lastRefreshTime = tCurrent;
	
	if(pProperty.toLowerCase().compareTo("starttime") == 0) {
		tStart = startTime;
		tSpan = timeSpan * 2;
		getVariables().setVarFloat((short)0, objectId, (short)23, 
			timeSpan * 2, timeSpan * 2);
	} else if(pProperty.toLowerCase().compareTo("center") == 0) {
		tStart = startTime - (timeSpan / 2);
		tSpan = timeSpan * 2;
		if((startTime - (timeSpan / 2)) > 0) {
			getVariables().setVarFloat((short)0, objectId, (short)24, 
				startTime - (timeSpan / 2), startTime - (timeSpan / 2));
		}
		getVariables().setVarFloat((short)0, objectId, (short)23, 
			timeSpan * 2, timeSpan * 2);
	} else {
		tStart = startTime - timeSpan;
		tSpan = timeSpan * 2;
		getVariables().setVarFloat((short)0, objectId, (short)24, 
			startTime - timeSpan, startTime - timeSpan);
		getVariables().setVarFloat((short)0, objectId, (short)23, 
			timeSpan * 2, timeSpan * 2);
	}
	
	// Views are told to reload only when no data was loaded or the new window leaves the buffered
	// range.
	if((dataLoaded != 1) || (sampleBuffer.startTime > tStart) || 
		(sampleBuffer.endTime < (tStart + tSpan))) {
		// force update to all views
		getEditor().notifyBox(this); 
	}
}

	/////////////////////////////////////////////////////////////
	// Protected Methods

public void execute(DataReader pStream) throws Exception
{
int i;
    
	// read the base class data
	super.execute(pStream);

	// The read order is the stream layout: base data, a length-prefixed name, objectId, then eight
	// channel blocks whatever the version. Each color loses its alpha. flags is read only from
	// version 5.01 on, comparing versions as strings.
	byte[] bytes = new byte[pStream.readShort()];
	pStream.readFully(bytes);
	String vrcFile = new String(bytes);

	// get values from the stream 
	objectId = pStream.readShort();

	int maxChannels = 8;
	if(Screen.version.compareTo("5.00") < 0) {
		int oldMaxChannels = 4;
	}
	for(i=0; i < 8; i++) {
		channels[i].style.weight = pStream.readShort();
		channels[i].style.offset.x = pStream.readShort();
		channels[i].style.offset.y = pStream.readShort();
		Color c = pStream.readColor();
		channels[i].style.color = new Color(c.getRed(), c.getGreen(), c.getBlue());
		channels[i].expression.execute(pStream);
		if(Screen.version.compareTo("5.01") >= 0) {
			channels[i].flags = pStream.readShort();
		} else {
			channels[i].flags = -1;
		}
	}
}

}
