// Stand-in for Minecraft's SmoothUtil: the mouse smoother's remembered motion.
package net.minecraft;

public class class_3540 {
	public double actualSum, smoothedSum, movementLatency;

	/**
	 * The smoother argument is ignored, unlike the game's.
	 */
	public double method_15429(double original, double smoother) {
		actualSum += original;
		double d = actualSum - smoothedSum;
		double e = movementLatency + (d - movementLatency) * 0.5;
		smoothedSum += e;
		movementLatency = e;
		return e;
	}

	public void method_15428() { actualSum = 0; smoothedSum = 0; movementLatency = 0; }
}
