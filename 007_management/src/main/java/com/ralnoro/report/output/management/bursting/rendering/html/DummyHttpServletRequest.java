package com.ralnoro.report.output.management.bursting.rendering.html;

public class DummyHttpServletRequest {
}
