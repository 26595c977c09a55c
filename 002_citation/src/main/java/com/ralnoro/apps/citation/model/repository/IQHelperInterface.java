package com.ralnoro.apps.citation.model.repository;

public interface IQHelperInterface {
}
