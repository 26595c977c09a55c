<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tld/citation.tld" prefix="wrs" %>
<wrs:checkLogon name="searchDataItems"/>
<%-- Page of /searchDataItems.do (SearchDataItemsAction): shows the errors, the search's result and the form, and posts to the action. --%>
<html><head><title>searchDataItems</title></head>
<body>
<h1>searchDataItems</h1>
<html:errors/>
<%-- The result of a search (SEARCH_RESULT_CODE, MATCH_FOUND 0): the item found (currentMatch), else no match. --%>
<% Integer searchResult = (Integer) request.getAttribute(com.ralnoro.apps.citation.controller.action.SearchDataItemsAction.SEARCH_RESULT_CODE);
   com.ralnoro.apps.citation.view.beans.SearchDataItemsFormBean sb =
       (com.ralnoro.apps.citation.view.beans.SearchDataItemsFormBean) session.getAttribute("searchDataItemsForm");
   if (searchResult != null) { %>
<p>SEARCH_RESULT_CODE: <%= searchResult %></p>
<% if (searchResult.intValue() == com.ralnoro.apps.citation.view.beans.SearchDataItemsFormBean.MATCH_FOUND && sb.getCurrentMatch() != null) { %>
<p>currentMatch: <%= sb.getCurrentMatch().getText() %></p>
<% } else { %><p><bean:message key="searchFor.results.no.matches.found.txt"/></p><% } } %>
<form method="post" action="<%= request.getContextPath() %>/searchDataItems.do">
<p>searchBy: <input name="searchBy" value="<bean:write name="searchDataItemsForm" property="searchBy" ignore="true"/>"></p>
<p>searchFor: <input name="searchFor" value="<bean:write name="searchDataItemsForm" property="searchFor" ignore="true"/>"></p>
<p>searchRootId: <input name="searchRootId" value="<bean:write name="searchDataItemsForm" property="searchRootId" ignore="true"/>"></p>
<p>newSearch: <input name="newSearch" value="<bean:write name="searchDataItemsForm" property="newSearch" ignore="true"/>"></p>
<p>searchCanceled: <input name="searchCanceled" value="<bean:write name="searchDataItemsForm" property="searchCanceled" ignore="true"/>"></p>
<p>stopSearchesAtBottom: <input name="stopSearchesAtBottom" value="<bean:write name="searchDataItemsForm" property="stopSearchesAtBottom" ignore="true"/>"></p>
<input type="submit" value="OK">
</form>
<p><a href="<%= request.getContextPath() %>/builderSelectDataDialog.jsp">builderSelectDataDialog</a> | <a href="<%= request.getContextPath() %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
</body></html>
