package cyranex.portal;

import java.util.ResourceBundle;

/**
 * Application of the portal, with its files under /application/&lt;name&gt;/.
 */
public class Application {

	private final String name;

	/**
	 * @param name	application name.
	 */
	public Application( String name ) {
		this.name = name;
	}

	/**
	 * @param language	language code.
	 *
	 * @return	the application's texts, the bundle named after it.
	 */
	public ResourceBundle getResource( String language ) {
		return Portal.getBundle( name, language );
	}

	/**
	 * @param page	page name.
	 *
	 * @return	the page's JSP path.
	 */
	public String getPage( String page ) {
		return new StringBuffer( "/application/" ).append( name ).append( "/page/" ).append( page ).append( ".jsp" ).toString();
	}

}
