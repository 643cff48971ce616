package com.brirolor.starcurriculum;

/**
 * Holder class with no fields or members in its body.
 */
public final class R$color {}
