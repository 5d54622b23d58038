package com.splunk.mint;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Mint crash-reporting service, which is not served by Maven Central: it keeps
 * what was reported so that a run can read it.
 */
public class Mint {

    public static final List<Exception> reported = new ArrayList<Exception>();

    /**
     * This only records e, whereas the Mint SDK sends it to its service.
     */
    public static synchronized void logException(Exception e) {
        reported.add(e);
    }
}
