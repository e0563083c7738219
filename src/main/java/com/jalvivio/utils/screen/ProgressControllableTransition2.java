/*
 * Drives a ChangeBounds transition by an explicit progress value instead of by time. Only
 * getControlableInstance creates instances, and it installs an interpolator that returns the
 * stored progress, so setProgress moves the animation directly. autoFinish steps that same
 * progress field toward 1 or toward a lower target on autoFinishHandler, and once there posts to
 * sendFinishHandler, which calls finish and then the listener. Both handlers bind to the looper of
 * the thread that creates the instance.
 */
package com.jalvivio.utils.screen;

import android.animation.TimeInterpolator;
import android.os.Handler;
import android.os.Message;
import android.transition.ChangeBounds;
import android.transition.Transition;

import com.jalvivio.utils.Logger;

/**
 * ChangeBounds transition whose progress is driven manually through setProgress
 * or autoFinish instead of by elapsed time.
 */
public class ProgressControllableTransition2 extends ChangeBounds {

	/**
	 * Starts at 0, matching the interpolator's initial progress.
	 */
	private float progress = 0.00F;
	private int originalZoomIdx = 0;
	private Handler autoFinishHandler;
	private AutoFinishListener listener;
	

	public interface AutoFinishListener {
		public void onAutoFinishEnd(int value);
	}

	@SuppressWarnings("deprecation")
	private ProgressControllableTransition2() {
		
		super();
		// Each message carries the target in what. Every run moves progress 0.05 toward it and
		// reposts itself after 5 ms, so going from 0 to 1 takes 20 steps.
		autoFinishHandler = new Handler() { 
			@Override 
			public void handleMessage(Message msg) {
				
				int valueToFinish = msg.what;
				TimeInterpolator interpolator = getInterpolator();
	    		// If another interpolator was installed, the message is dropped, which ends the
	    		// loop without calling the listener.
	    		if (interpolator instanceof ProgressInterpolator) {
	    			if (isFinishValue(valueToFinish,progress)) { 
	    				Logger.log(Logger.PRIORITY.DEBUG, "ProgressControllableTr", "end autoFinish");
	    				sendFinishHandler.sendEmptyMessageDelayed(valueToFinish, 100);
	    			} else {
	    				// step towards the target value and clamp to it
	    				if (valueToFinish == 1) {
	    					progress += 0.05F;
	    					// The clamp keeps the last step on the target: 0.97 + 0.05 = 1.02
	    					// becomes 1, so the next message ends the run.
	    					progress = progress >valueToFinish?valueToFinish:progress; 
	    				} else {
	    					// Any target other than 1 is approached from above. For example,
	    					// target 0 from 0.03 gives -0.02, which is clamped to 0.
	    					progress -= 0.05F;
	    					progress = progress <valueToFinish?valueToFinish:progress;
	    				}
	    				
	    				Logger.log(Logger.PRIORITY.DEBUG, "ProgressControllableTr", "new value autoFinish:%f", progress);
	    				((ProgressInterpolator)interpolator).setProgress(progress);
		        		sendEmptyMessageDelayed(valueToFinish, 5);
	    			}
				}
	        }
		};
	}

	
	/**
	 * Ignores the elapsed-time input and returns the last value set, so frames follow progress
	 * only.
	 */
	private static class ProgressInterpolator implements TimeInterpolator {

		float progress = 0;
		
		@Override
		public float getInterpolation(float input) {
			return progress;
		}

		public void setProgress(float progress) {
			this.progress = progress;
		}

		
	}
	
	public static ProgressControllableTransition2 getControlableInstance() {
		ProgressControllableTransition2 transition = new ProgressControllableTransition2();
		// With this duration, elapsed time never brings the transition to its end by itself.
		transition.setDuration(Long.MAX_VALUE);
		transition.setInterpolator(new ProgressInterpolator());
		return transition;
	}

	public void finish(float x) {
	}
	

	public void setOriginalZoomIdx(int originalZoomIdx) {
		this.originalZoomIdx = originalZoomIdx;
	}

	public int getOriginalZoomIdx() {
		return originalZoomIdx;
	}

	 public void autoFinish(final int valueToFinish,
			AutoFinishListener listener) {
		 
		 this.listener = listener;
		 // Clearing both handlers first cancels any run still stepping or waiting to finish, so
		 // only the latest call reports to the listener.
		 autoFinishHandler.removeCallbacksAndMessages(null);
		 sendFinishHandler.removeCallbacksAndMessages(null);
		 
		if (!isFinishValue(valueToFinish,progress)) {
			Logger.log(Logger.PRIORITY.DEBUG, "ProgressControllableTr", "start autoFinish");
			autoFinishHandler.sendEmptyMessageDelayed(valueToFinish, 0);
		} else {
			Logger.log(Logger.PRIORITY.DEBUG, "ProgressControllableTr", "end autoFinish");
			// Already at or past the target, so stepping is skipped and the listener is told after
			// the same 100 ms delay. For target 1 that means progress >= 1; for any other target
			// it means progress <= target.
			sendFinishHandler.sendEmptyMessageDelayed(valueToFinish, 100);
		}
	}
	  
	private boolean isFinishValue(int valueToFinish, float progress2) {
		return valueToFinish == 1? progress2 >= valueToFinish ?true:false:progress2 <= valueToFinish ?true:false;
	}

	public Transition setInterpolator(ProgressInterpolator interpolator) {
		return super.setInterpolator(interpolator);
	}

	public void setProgress(float i) {
		// The field is updated too, so a later autoFinish starts stepping from this value.
		progress = i;
		TimeInterpolator interpolator = getInterpolator();
    	if (interpolator instanceof ProgressInterpolator) {
    		((ProgressInterpolator)interpolator).setProgress(i);
		}
	}
	
	private final Handler sendFinishHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int value = msg.what;
			finish(value); 
			listener.onAutoFinishEnd(value);
		}
	};

	

}
