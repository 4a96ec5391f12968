package com.elrozo.android.kr.service.impl.gps2;

public final class R
{
    private R() {}
}
