<%-- Entry page: the application's own log-on page. --%>
<jsp:forward page="/logonFailure.jsp"/>
