package com.ralnoro.apps.citation.model.repository;

public class IQHelper {
}
