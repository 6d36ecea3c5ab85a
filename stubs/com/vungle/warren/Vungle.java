/*
 * Stand-in for Vungle's SDK class (the Vungle ad SDK can't be had here): only its consent values.
 */
package com.vungle.warren;

public class Vungle {
    public enum Consent {
        OPTED_IN,
        OPTED_OUT
    }
}
