package com.telredex.app.pts.viewhelper.shimmer;

/**
 * The light sweep over a {@link ShimmerTextView}; the romainpiel shimmer library animates it.
 */
public class Shimmer extends com.romainpiel.shimmer.Shimmer {
}
