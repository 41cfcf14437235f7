/* Stand-in for AndEngine's IAccelerationListener, written from the game's calls, not from
 * AndEngine's source. */
package org.andengine.input.sensor.acceleration;

public interface IAccelerationListener {
	void onAccelerationAccuracyChanged(AccelerationData pAccelerationData);

	void onAccelerationChanged(AccelerationData pAccelerationData);
}
