// Stand-in for the platform's comment service (a web application outside this project): serves its ViewComments
// directive (?_directive=ViewComments&guid=&name=&pathUrl=&backUrl=&backLabel=, as CommentManager builds it): lists the
// comments on the object of the guid, oldest first, and adds the one posted (comment); each object's comments are
// kept, one a line (date, then the text), in <dir>/<guid>.txt, dir being the init parameter (a path in the web application).
package com.ralnoro.svcs.comments.server;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.text.DateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;

public class CommentsServlet extends HttpServlet {

	private File file(HttpServletRequest request) {
		return new File(getServletContext().getRealPath(getInitParameter("dir")),
				URLEncoder.encode(request.getParameter("guid"), StandardCharsets.UTF_8) + ".txt");
	}

	private static boolean isViewComments(HttpServletRequest request, HttpServletResponse response) throws IOException {
		if (!"ViewComments".equals(request.getParameter("_directive")) || request.getParameter("guid") == null) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND, "no such directive");
			return false;
		}
		return true;
	}

	/** Adds the posted comment, then shows the list again (an empty comment is refused). */
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
		if (!isViewComments(request, response)) return;
		String comment = request.getParameter("comment");
		if (comment == null || comment.trim().length() == 0) {
			write(request, response, "Type a comment to add.");
			return;
		}
		File file = file(request);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), Collections.singletonList(System.currentTimeMillis() + " " + URLEncoder.encode(comment.trim(), StandardCharsets.UTF_8)),
				StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		response.sendRedirect(request.getRequestURI() + "?" + request.getQueryString());
	}

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		if (isViewComments(request, response)) write(request, response, null);
	}

	private void write(HttpServletRequest request, HttpServletResponse response, String message) throws IOException {
		File file = file(request);
		List<String> lines = file.exists() ? Files.readAllLines(file.toPath(), StandardCharsets.UTF_8) : Collections.<String>emptyList();
		DateFormat format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, request.getLocale());
		response.setContentType("text/html; charset=UTF-8");
		PrintWriter out = response.getWriter();
		String name = StringEscapeUtils.escapeHtml(String.valueOf(request.getParameter("name")));
		out.println("<html><head><title>Comments: " + name + "</title></head><body><h1>Comments: " + name + "</h1>");
		if (message != null) out.println("<p>" + message + "</p>");
		out.println(lines.isEmpty() ? "<p>No comments yet.</p>" : "<ul>");
		for (String line : lines) {
			int space = line.indexOf(' ');
			out.println("<li>" + format.format(new Date(Long.parseLong(line.substring(0, space)))) + ": "
					+ StringEscapeUtils.escapeHtml(URLDecoder.decode(line.substring(space + 1), StandardCharsets.UTF_8)) + "</li>");
		}
		if (!lines.isEmpty()) out.println("</ul>");
		out.println("<form method=\"post\" action=\"" + StringEscapeUtils.escapeHtml(request.getRequestURI() + "?" + request.getQueryString())
				+ "\"><p><textarea name=\"comment\" rows=\"4\" cols=\"60\"></textarea></p><input type=\"submit\" value=\"Add\"></form>");
		String[] backUrls = request.getParameterValues("backUrl"), backLabels = request.getParameterValues("backLabel");
		for (int i = 0; backUrls != null && i < backUrls.length; i++) {
			out.println("<p><a href=\"" + StringEscapeUtils.escapeHtml(backUrls[i]) + "\">"
					+ StringEscapeUtils.escapeHtml(backLabels != null && i < backLabels.length ? backLabels[i] : backUrls[i]) + "</a></p>");
		}
		out.println("</body></html>");
	}
}
