/*
 * Pairs an id with raw path bytes and offers no accessors to read them back.
 */
package com.solrelia.common.model;

public class Example {
    private int id;
    private byte[] path;

    public Example(int id, byte[] path) {
        this.id = id;
        this.path = path;
    }
}
