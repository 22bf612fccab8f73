package cyranex.controller;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import cyranex.media.MediaPlayer;
import cyranex.portal.Application;
import cyranex.portal.Portal;
import cyranex.portal.Theme;

public class PerformServlet extends HttpServlet {

	// -----------------------------------------------------------------------
	// Concrete methods
	// -----------------------------------------------------------------------
    /**
     * Service method.
     *
     * @param request	request.
     * @param response	response.
     *
     * @exception	ServletException	Command execution failure.
     * @exception	IOException			Communication/response failure.
     */
	protected void service(
			HttpServletRequest request, HttpServletResponse response )
	throws ServletException,
		   IOException {
		
		// Initialize
		ServletContext ctx = getServletContext();
				
		// Get portal
		Portal portal = (Portal) ctx.getAttribute( "portal" );
		// With no portal in the context, nothing is written to the response.
		if ( portal != null ) {
			// Determine language setting
			HttpSession session = request.getSession( false );
			// Passing false avoids creating a session; without a session language, the context
			// default is used.
			String language = session == null ? null : (String) session.getAttribute( "language" );
			if ( language == null ) {
				// Determine default language setting				
				language = (String) ctx.getAttribute( "language" );
			}
			
			// Get theme from media player
			MediaPlayer player = MediaPlayer.getPlayer( request.getHeader( "User-Agent" ) );
			Theme theme = portal.findTheme( player.getResolution() );
			request.setAttribute( "theme", theme );

			// Set response content type
			response.setContentType(
				new StringBuffer( "text/html; charset=" ).
					append( portal.getEncoding( language ) ).
						toString() );
			
			// Dispatch request
			String action = request.getParameter( "action" );
			if ( "show".equals( action ) ) {
				// Set display with result from show action
				String application = request.getParameter( "application" );
				String server = portal.getServerPath();
				String page = request.getParameter( "page" );
				// Both names are appended to dispatch paths below, so a ".." segment would reach
				// outside the page or application folder.
				if ( !isRelativeName( application ) || !isRelativeName( page ) ) {
					response.sendError( HttpServletResponse.SC_NOT_FOUND );
					return;
				}
				// Application or portal?
				if ( application == null || application.length() == 0 ) {
					// Portal page
					request.setAttribute( "text", portal.getResource( language ) );
					request.setAttribute( "path",
						new StringBuffer( "/page/" ).
							append( page ).
								toString() );
					request.setAttribute( "action",
						new StringBuffer().
							append( server ).
								append( "/perform?action=" ).
									toString() );
					request.setAttribute( "template",
						theme.getTemplate( "portal.html" ) );
				}
				else {
					// Application page
					Application app = portal.getApplication( application );
					request.setAttribute( "page", app.getPage( page ) );
					request.setAttribute( "text", app.getResource( language ) );
					request.setAttribute( "path",
						new StringBuffer( "/application/" ).
							append( application ).
								append( "/page/" ).
									append( page ).
										toString() );
					request.setAttribute( "action",
						new StringBuffer().
							append( server ).
								append( "/perform?application=" ).
									append( application ).
										append( "&action=" ).
											toString() );
					request.setAttribute( "template",
						theme.getTemplate( "application.html" ) );
				}
				// Display
				request.getRequestDispatcher( "/action/show.jsp" ).forward( request, response );
			}
			else {
				// Execute action
				String application = request.getParameter( "application" );
				// The action name becomes part of the JSP path too, so it gets the same check as
				// the application name; a request with no action has no JSP to run.
				if ( action == null || !isRelativeName( application ) || !isRelativeName( action ) ) {
					response.sendError( HttpServletResponse.SC_NOT_FOUND );
					return;
				}
				// With application "mail" and action "send" this includes
				// "/application/mail/action/send.jsp"; with no application it includes
				// "/action/send.jsp".
				request.getRequestDispatcher(
					new StringBuffer().
						append( application == null || application.length() <= 0 ?
							"" :
							new StringBuffer( "/application/" ).
								append( application ).
									toString() ).
										append( "/action/" ).
											append( action ).
												append( ".jsp" ).
													toString() ).include( request, response );
				
				// Show output?
				Object onSuccess = request.getAttribute( "action" );
				Object page = request.getAttribute( "page" );
				// The included JSP chooses the follow-up by setting "action" or "page"; "action"
				// wins, e.g. page "home" alone gives "/perform?action=show&page=home".
				String followUp = onSuccess == null ?
					( page == null ?
						null :
						new StringBuffer( "/perform?action=show&page=" ).
							append( page ).
								toString() ) :
					new StringBuffer( "/perform?action=" ).
						append( onSuccess ).
							toString();
				if ( followUp != null ) {
					// Append parameter?
					Object parameter = request.getAttribute( "param" );
					// Execute show action
					request.removeAttribute( "action" );
					request.removeAttribute( "page" );
					// Example: "/perform?action=show&page=home" with param "id=3" and application
					// "mail" becomes "/perform?action=show&page=home&id=3&application=mail".
					request.getRequestDispatcher(
						new StringBuffer().
							append( followUp ).
								append( parameter == null ?
									"" :
									new StringBuffer( "&" ).
										append( parameter ).
											toString() ).
												append( application == null ?
													"" :
													new StringBuffer( "&application=" ).
														append( application ).
															toString() ).
																toString() ).include( request, response );
				}
			}
		}
	}

	/**
	 * Checks that a name has no parent-directory segment.
	 *
	 * @param name	name taken from the request, may be null.
	 *
	 * @return	true if the name stays below the folder it is appended to.
	 */
	private static boolean isRelativeName( String name ) {
		// Null is accepted; callers treat a null name as "no application" or leave it to the
		// lookup.
		if ( name == null ) {
			return true;
		}
		String[] segments = name.split( "[/\\\\]" );
		for ( int i = 0; i < segments.length; i++ ) {
			String segment = segments[ i ];
			// A path parameter such as "..;x" is cut off so it still counts as "..".
			int semi = segment.indexOf( ';' );
			if ( semi >= 0 ) {
				segment = segment.substring( 0, semi );
			}
			if ( segment.equals( ".." ) ) {
				return false;
			}
		}
		return true;
	}

}
