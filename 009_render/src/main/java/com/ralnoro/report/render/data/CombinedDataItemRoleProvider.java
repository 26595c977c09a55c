package com.ralnoro.report.render.data;

/**
 * TODO
 */
public class CombinedDataItemRoleProvider
{
}
