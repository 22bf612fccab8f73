package cyranex.controller;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import cyranex.portal.Portal;

/**
 * Starts the portal: puts it and its default language into the servlet context.
 */
public class PortalListener implements ServletContextListener {

	/**
	 * Loads /WEB-INF/portal.properties.
	 *
	 * @param event	context event.
	 */
	public void contextInitialized( ServletContextEvent event ) {
		ServletContext ctx = event.getServletContext();
		Properties settings = new Properties();
		try ( InputStream in = ctx.getResourceAsStream( "/WEB-INF/portal.properties" ) ) {
			settings.load( in );
		}
		catch ( IOException e ) {
			throw new IllegalStateException( e );
		}
		ctx.setAttribute( "portal", new Portal( settings, ctx.getContextPath() ) );
		ctx.setAttribute( "language", settings.getProperty( "language" ) );
	}

}
