package com.obletia.log;

public interface LogListener {
    void LogListener(String response);
}
