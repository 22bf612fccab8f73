/*
 * Runs the portal's web application in an embedded Tomcat and checks its /perform responses over
 * real HTTP. Setup starts the server once for all tests and installs a JVM-wide cookie manager, so
 * every request shares one session. A language switched in one test could therefore carry into the
 * others. Each test calls get with a query and a User-Agent, then asserts on the returned content
 * type and body.
 */
package cyranex.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.apache.catalina.startup.Tomcat;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class PerformServletTest {

	private static final String DESKTOP = "Mozilla/5.0 (X11; Linux x86_64)";

	private static Tomcat tomcat;
	private static String perform;

	@BeforeClass
	public static void start() throws Exception {
		tomcat = new Tomcat();
		tomcat.setBaseDir( "target/tomcat" );
		// Port 0 lets the operating system pick a free port, and the real one is read back after
		// start.
		tomcat.setPort( 0 );
		// Creates the default connector, so that start opens a listening port.
		tomcat.getConnector();
		tomcat.addWebapp( "/cyranex", new File( "src/main/webapp" ).getAbsolutePath() );
		tomcat.start();
		perform = "http://localhost:" + tomcat.getConnector().getLocalPort() + "/cyranex/perform?";
		// Keeps the session cookie between requests, which the language test depends on.
		CookieHandler.setDefault( new CookieManager() );
	}

	@AfterClass
	public static void stop() throws Exception {
		tomcat.stop();
		tomcat.destroy();
	}

	/**
	 * Asks the portal as a browser would, keeping the session cookie.
	 *
	 * @param query		query string after "/perform?".
	 * @param userAgent	User-Agent header.
	 *
	 * @return	Content-Type and body, or the status when it is not 200.
	 */
	private static String get( String query, String userAgent ) throws IOException {
		HttpURLConnection http = (HttpURLConnection) new URL( perform + query ).openConnection();
		http.setRequestProperty( "User-Agent", userAgent );
		if ( http.getResponseCode() != HttpURLConnection.HTTP_OK ) {
			return "status " + http.getResponseCode();
		}
		// ISO-8859-1 maps every byte to one char, so a body decodes whatever charset it declares,
		// and the \A delimiter makes next return the whole stream.
		try ( Scanner in = new Scanner( http.getInputStream(), "ISO-8859-1" ) ) {
			return http.getContentType() + "\n" + in.useDelimiter( "\\A" ).next();
		}
	}

	@Test
	public void showsHomePageInThemeOfPlayer() throws IOException {
		String desktop = get( "action=show&page=home", DESKTOP );
		assertTrue( desktop, desktop.startsWith( "text/html;charset=ISO-8859-1" ) );
		assertTrue( desktop, desktop.contains( "<h1>Large theme</h1>" ) );
		assertTrue( desktop, desktop.contains( "Welcome to the portal." ) );
		// The agent contains "Mobi", so the player reports width 320 and gets the small theme,
		// while the desktop agent gets 1024 and the large theme.
		String phone = get( "action=show&page=home", "Mozilla/5.0 (iPhone) Mobile/15E148" );
		assertTrue( phone, phone.contains( "<h1>Small theme</h1>" ) );
	}

	@Test
	public void refusesParentSegments() throws IOException {
		// A parent segment in the page or the action, and a query with no action, must each give
		// 404.
		assertEquals( "status 404", get( "action=show&page=../WEB-INF/web", DESKTOP ) );
		assertEquals( "status 404", get( "action=..;x/WEB-INF/web", DESKTOP ) );
		assertEquals( "status 404", get( "", DESKTOP ) );
	}

	@Test
	public void switchesLanguageForSession() throws IOException {
		assertTrue( get( "action=language&language=fr", DESKTOP ).contains( "Bienvenue sur le portail." ) );
		String french = get( "action=show&page=home", DESKTOP );
		assertTrue( french, french.startsWith( "text/html;charset=UTF-8" ) );
		assertTrue( french, french.contains( "Bienvenue sur le portail." ) );
		// Asking for the language with none given turns the session back to English, so later
		// tests see the default texts.
		assertTrue( get( "action=language", DESKTOP ).contains( "Welcome to the portal." ) );
	}

	@Test
	public void showsApplicationPage() throws IOException {
		String page = get( "action=show&application=hello&page=index", DESKTOP );
		assertTrue( page, page.contains( "<title>Hello</title>" ) );
		assertTrue( page, page.contains( "/cyranex/perform?application=hello&action=greet\"" ) );
	}

	@Test
	public void runsApplicationActionThenShowsItsPage() throws IOException {
		// The action runs first, and its page then shows the name, with the plus decoded as a
		// space.
		String page = get( "application=hello&action=greet&name=Ann+B", DESKTOP );
		assertTrue( page, page.contains( "Hello Ann B" ) );
	}

}
