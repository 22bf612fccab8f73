package cyranex.media;

/**
 * Media player that sends a request, known by its User-Agent header.
 */
public class MediaPlayer {

	private final int resolution;

	/**
	 * @param resolution	screen width in pixels.
	 */
	private MediaPlayer( int resolution ) {
		this.resolution = resolution;
	}

	/**
	 * Finds the player of a request.
	 *
	 * @param userAgent	User-Agent header, may be null.
	 *
	 * @return	a phone's player for a "Mobi" agent, else a desktop's.
	 */
	public static MediaPlayer getPlayer( String userAgent ) {
		return new MediaPlayer( userAgent != null && userAgent.contains( "Mobi" ) ? 320 : 1024 );
	}

	/**
	 * @return	screen width in pixels.
	 */
	public int getResolution() {
		return resolution;
	}

}
