/*
 * Turns a pinch gesture into ScreenScaleEvents on the bus. While scaling it posts progress from 0
 * to 1, with a direction fixed by the first step, then a ZOOM_END with the final progress.
 * screenTag and jalvivioBus must be set before a gesture starts.
 */
package com.jalvivio.utils.screen;

import android.view.ScaleGestureDetector;

import com.jalvivio.event.JalvivioBus;
import com.jalvivio.event.ScreenScaleEvent;

public class ScreenScaleHandler implements ScaleGestureDetector.OnScaleGestureListener{

	String screenTag;

	float scale;
	float lastValue;
	ScreenScaleEvent.TYPE type;

	JalvivioBus jalvivioBus;

	private boolean scaleRunning = false;
	
	@Override 
	public boolean onScale(ScaleGestureDetector detector) {
		scale *= detector.getScaleFactor();
		float value = countProgress();
		
		// lastValue starts as NaN, which never equals a number, so the first step always posts.
		// Later steps post only when the clamped progress changes.
		if (lastValue != value) {
			lastValue = value;

			if (type == null) {
				type = (scale >= 1.00F) ? ScreenScaleEvent.TYPE.ZOOM_IN : ScreenScaleEvent.TYPE.ZOOM_OUT;
			}
			
			jalvivioBus.post( new ScreenScaleEvent( type, value, screenTag));
		}
		
		return true;
	}
 
	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		scale  =1.00F;
		type = null;
		scaleRunning = true;
		lastValue = Float.NaN;
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		if (scaleRunning) {
			jalvivioBus.post( new ScreenScaleEvent( ScreenScaleEvent.TYPE.ZOOM_END, countProgress(),screenTag));
			scaleRunning = false;
		}
	}

	private float countProgress() {
		// Shrinking uses the inverse, so both directions share one scale. Scale 1.4 gives 0.4 /
		// 0.79999995 ≈ 0.5, while scale 0.5 gives 2, then 1.25, clamped to 1.
		float value = (((scale >= 1.00F) ? scale : (1/scale)) - 1.00F)/0.79999995F;
		value = (value >1)?1:value;
		return (value<0)?0:value;
	}

	public void setScreenTag(String screenTag) {
		this.screenTag = screenTag;
	}
	

}
