package com.solvonor.bride.stubserver;

/** Bytes served by GET, with their content type. */
final class Blob {
    final String type;
    final byte[] data;

    Blob(String type, byte[] data) {
        this.type = type;
        this.data = data;
    }
}
