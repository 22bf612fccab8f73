package cyranex.portal;

import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.TreeMap;

/**
 * Portal: its themes, encodings, texts and applications, from its settings.
 */
public class Portal {

	private final Properties settings;
	private final String serverPath;
	private final TreeMap<Integer, Theme> themes = new TreeMap<Integer, Theme>();

	/**
	 * @param settings		settings, with themes as theme.&lt;least width&gt;=&lt;folder&gt;.
	 * @param serverPath	context path.
	 */
	public Portal( Properties settings, String serverPath ) {
		this.settings = settings;
		this.serverPath = serverPath;
		for ( String key : settings.stringPropertyNames() ) {
			if ( key.startsWith( "theme." ) ) {
				themes.put( Integer.valueOf( key.substring( 6 ) ), new Theme( settings.getProperty( key ) ) );
			}
		}
	}

	/**
	 * @param resolution	screen width in pixels.
	 *
	 * @return	the theme with the greatest least width not above the resolution.
	 */
	public Theme findTheme( int resolution ) {
		return themes.floorEntry( resolution ).getValue();
	}

	/**
	 * @param language	language code.
	 *
	 * @return	the setting encoding.&lt;language&gt;, or UTF-8.
	 */
	public String getEncoding( String language ) {
		return settings.getProperty( "encoding." + language, "UTF-8" );
	}

	/**
	 * @return	the context path.
	 */
	public String getServerPath() {
		return serverPath;
	}

	/**
	 * @param language	language code.
	 *
	 * @return	the portal's texts, bundle "portal".
	 */
	public ResourceBundle getResource( String language ) {
		return getBundle( "portal", language );
	}

	/**
	 * @param name	application name.
	 *
	 * @return	the application.
	 */
	public Application getApplication( String name ) {
		return new Application( name );
	}

	/**
	 * Loads a bundle in a language, falling back to the base bundle and not to the JVM's locale.
	 *
	 * @param name		bundle name.
	 * @param language	language code.
	 *
	 * @return	the bundle.
	 */
	static ResourceBundle getBundle( String name, String language ) {
		return ResourceBundle.getBundle( name, new Locale( language ),
			ResourceBundle.Control.getNoFallbackControl( ResourceBundle.Control.FORMAT_DEFAULT ) );
	}

}
