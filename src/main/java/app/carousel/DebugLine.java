package app.carousel;

/** One keyline of the carousel, drawn by CarouselDebugDecoration along the leading edge. */
public final class DebugLine {
}
