package com.igexin.increment;

public final class R {
}
