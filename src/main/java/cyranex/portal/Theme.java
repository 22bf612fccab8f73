package cyranex.portal;

/**
 * Theme: a folder of templates under /theme.
 */
public class Theme {

	private final String name;

	/**
	 * @param name	folder name.
	 */
	public Theme( String name ) {
		this.name = name;
	}

	/**
	 * @param template	template file name.
	 *
	 * @return	the template's path in this theme.
	 */
	public String getTemplate( String template ) {
		return new StringBuffer( "/theme/" ).append( name ).append( '/' ).append( template ).toString();
	}

}
