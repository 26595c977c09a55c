package com.ralnoro.report.output.management.util;

public class ImageLoaderUtil {
}
