// Stand-in for MPAndroidChart's YAxis: a vertical axis of a bar chart.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
