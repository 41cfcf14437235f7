/* Stand-in for AndEngine's AccelerationData, written from the game's calls, not from AndEngine's
 * source. The game reads none of it. */
package org.andengine.input.sensor.acceleration;

public class AccelerationData {
}
