<%
	String language = request.getParameter( "language" );
	if ( language == null ) {
		session.removeAttribute( "language" );
	}
	else {
		session.setAttribute( "language", language );
	}
	request.setAttribute( "action", "show&page=home" );
%>
