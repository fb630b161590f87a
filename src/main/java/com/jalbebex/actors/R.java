package com.jalbebex.actors;

public final class R {
    private R() {
    }
}
