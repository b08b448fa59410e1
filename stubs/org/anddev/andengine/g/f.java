// Stand-in for AndEngine (org.anddev.andengine), written from the game's calls: MathUtils. It draws nothing.
package org.anddev.andengine.g;

public class f {
	/** Array sum into: running sums of the source, each times the factor. */
	public static void a(long[] source, long[] target, long factor) {
		long sum = 0;
		for (int n = 0; n < source.length; n++) {
			sum += source[n];
			target[n] = sum * factor;
		}
	}
}
