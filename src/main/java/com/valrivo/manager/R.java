package com.valrivo.manager;

public final class R {
    private R() {}
}
