package com.veltavo;

public final class R
{

    private R()
    {
    }
}
