package org.achartengine.tools;

/**
 * Stand-in for AChartEngine's org.achartengine.tools.ZoomListener (the library is not served by
 * any registry). achartengine/ITouchHandler only names the type, so it has no members here.
 */
public interface ZoomListener {
}
