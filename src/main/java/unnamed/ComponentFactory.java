/*
 * Builds objects from a stored type name: createComponent looks the name up in a lazily built
 * table that maps each entry of classNames to its array position, then switches on that position
 * to construct a fresh instance. The order of classNames and the case numbers must stay in step,
 * so adding a name means adding a case with the same index. Unknown names return null, as do the
 * entries at positions 9 and 14.
 */
package unnamed;

import java.util.Hashtable;

public class ComponentFactory
{
    public static String[] classNames = new String[] {
	"CAlarmWin", "CCoord","CCoordBase", "CDynamos", "CEllipse",
	"CGraphic", "CLine", "CHistoryTrend", "CLabel", "CMathRect",
	"CMyButton", "CMyMenu","Cocx", "COCXControl", "CPicDocument",
	"CPicture","CPie", "CPipe", "CPolyshape", "CRealBitmap",
	"CRealTimeTrend", "CReportWin", "CRoundRect", "CUnits",
	"CActionTouch","CAnalogTouch", "CDiscretTouch",
	"CLiAnalogOutput","CLiBlink","CLiBrush","CLiDiscretOutput","CLiFill","CLiHide",
	"CLiHorShift","CLinks",
	"CLiOrient","CLiPen","CLiShift","CLiSize","CLiTextOutput",
	"CLiTextPenColor","CLiTouch","CLiVerShift",
	"COcxLink","CShiftTouch","CTextTouch",
	"CReportWinLink","CDumbGraphic", "CLiPipeFlow"
    };
    
    /**
     * Filled once from classNames; keys are case-sensitive, so "CLine" maps to 6 but "cline" is
     * absent.
     */
    public static Hashtable classIndex = new Hashtable(50);
    /**
     * Set by createComponent after the first buildIndex, so later calls skip rebuilding.
     */
    public static boolean indexBuilt = false;
    
    public static Streamable createComponent(String name)
    {
	if (!indexBuilt) {
	    buildIndex();
	    indexBuilt = true;
	}
	// Example: "CLine" gives 6 and a new Line, while "CMathRect" gives 9 and null. A null name
	// makes Hashtable.get throw NullPointerException.
	Integer index = (Integer)classIndex.get(name);
	if (index == null) {
	    return null;
	}
	switch (index.intValue()) {
	case 0: return new AlarmWindow();
	case 1: return new TimeScaleView();
	case 2: return new GridElement();
	case 3: return new DynamicGroup();
	case 4: return new OvalElement();
	case 5: return new DiagramElement();
	case 6: return new Line();
	case 7: return new TrendChart();
	case 8: return new LabelElement();
	case 9: return null;
	case 10: return new ButtonElement();
	case 11: return new MenuElement();
	case 12: return new PlaceholderElement();
	case 13: return new OcxControl();
	case 14: return null;
	case 15: return new PictureElement();
	case 16: return new ArcObject();
	case 17: return new PipeElement();
	case 18: return new PolygonObject();
	case 19: return new BitmapImage();
	case 20: return new TimelineChart();
	case 21: return new SpreadSheet();
	case 22: return new RoundRectElement();
	case 23: return new GroupElement();
	case 24: return new ActionTouch();
	case 25: return new AnalogTouch();
	case 26: return new DiscreteTouch();
	case 27: return new AnalogOutput();
	case 28: return new PulseFlagTimer();
	case 29: return new ColoredEntrySelector();
	case 30: return new ConditionalTextLabel();
	case 31: return new ColoredBarGauge();
	case 32: return new HideLink();
	case 33: return new LinearPositionScaler();
	case 34: return new GeneralLink();
	case 35: return new DialAngleControl();
	case 36: return new IndexedEntrySelector();
	case 37: return new PointInterpolator();
	case 38: return new SizeLink();
	case 39: return new TextOutput();
	case 40: return new TextColorLink();
	case 41: return new TouchLink();
	case 42: return new VerticalPositionScaler();
	case 43: return new OcxLink();
	case 44: return new ShiftTouch();
        case 45: return new TextTouch();	
	case 46: return new ReportLink();
	case 47: return new DumbGraphic();
	case 48: return new PipeFlowLink();
	}
	return null;
    }


	/**
	 * Maps each name to its position, 49 entries from 0 to 48, matching the switch cases.
	 */
	private static void buildIndex()
	{
		for (int i = 0; i < classNames.length; i++) {
	    	classIndex.put(classNames[i], new Integer(i));
		}
    }

}
