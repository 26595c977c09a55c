<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ taglib uri="/WEB-INF/tld/citation.tld" prefix="wrs" %>
<wrs:checkLogon name="builderGalleryLayoutDialog"/>
<%-- Page of /builderGalleryLayoutDialog.do (BuilderGalleryLayoutDialogAction, session builderGalleryLayoutDialogForm): the general, shared
     and personal templates, one galleryKey to choose; OK (okDialog) lays the current section out as the template, Delete
     (applyDialog) deletes it. --%>
<% com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderGalleryLayoutDialogFormBean gf =
       (com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderGalleryLayoutDialogFormBean) session.getAttribute("builderGalleryLayoutDialogForm");
   com.ralnoro.apps.citation.model.user.SessionScopeManager smgr =
       com.ralnoro.apps.citation.model.user.SessionScopeManager.getSessionScopeManager(request);
   Object rc = request.getAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY");
   String ctx = request.getContextPath(); %>
<html><head><title>builderGalleryLayoutDialog</title></head>
<body>
<h1>builderGalleryLayoutDialog</h1>
<html:errors/>
<% if (rc != null) { %><p>result: <%= rc %></p><% } %>
<% if (gf != null) { %>
<form method="post" action="<%= ctx %>/builderGalleryLayoutDialog.do">
<% Object[] stores = { com.ralnoro.apps.citation.model.repository.adapter.reporttemplate.TemplateManager.GENERAL,
       com.ralnoro.apps.citation.model.repository.adapter.reporttemplate.TemplateManager.SHARED,
       com.ralnoro.apps.citation.model.repository.adapter.reporttemplate.TemplateManager.PERSONAL };
   for (Object store : stores) {
       for (Object t : gf.getTemplateList(smgr, store)) { String key = gf.getTemplateID(t); %>
<p><input type="radio" name="galleryKey" value="<%= key %>"<%= key.equals(gf.getGalleryKey()) ? " checked" : "" %>>
<img src="<%= ctx %>/<%= gf.getTemplateImageSource(t, smgr) %>" alt=""> <%= gf.getTemplateDisplayableName(t) %>: <%= gf.getTemplateDescription(t) %></p>
<% } } %>
<input type="submit" name="dialogCommand" value="okDialog">
<input type="submit" name="dialogCommand" value="applyDialog">
</form>
<% } %>
<p><a href="<%= ctx %>/openRV.do?rsAM=curr">report</a> | <a href="<%= ctx %>/logoff.do"><bean:message key="logoff.txt"/></a></p>
<%@ include file="/jsp/dialogCancel.jspf" %>
</body></html>
