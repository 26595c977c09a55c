package com.ralnoro.apps.citation.model.repository.adapter;

public class Server {
}
