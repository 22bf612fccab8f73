<%
	request.setAttribute( "page", "index" );
	request.setAttribute( "param", "name=" + java.net.URLEncoder.encode( request.getParameter( "name" ), "UTF-8" ) );
%>
