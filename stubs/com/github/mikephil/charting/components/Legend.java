// Stand-in for MPAndroidChart's Legend: the chart's legend (not drawn by the stand-in charts).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
