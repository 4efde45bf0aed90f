// Stand-in for MPAndroidChart's Description: the chart's description label (not drawn by the stand-in charts).
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
