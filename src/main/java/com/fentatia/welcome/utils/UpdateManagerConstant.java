package com.fentatia.welcome.utils;

/**
 * Shared constants for in-app update handling.
 */
public class UpdateManagerConstant {

    // The two update types (Flexible and Immediate)
    public static final int FLEXIBLE = 0;
    public static final int IMMEDIATE = 1;

    /**
     * Fixed value; compare request codes against this constant rather than a literal.
     */
    public static final int REQUEST_CODE = 781;
}
