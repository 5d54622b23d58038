package com.obletia.services;

public interface DMPListener {
    void DMPListener(String response);
}
