/*
 * Contract for a touch handler that takes motion events, reports handling with a boolean, and
 * manages zoom and pan listener registration.
 */
package achartengine;

import android.view.MotionEvent;

import org.achartengine.tools.PanListener;
import org.achartengine.tools.ZoomListener;

public interface ITouchHandler {

	boolean handleTouch(MotionEvent e);

	void addZoomListener(ZoomListener listener);

	void addPanListener(PanListener listener);

	void removeZoomListener(ZoomListener listener);

	void removePanListener(PanListener listener);
}
