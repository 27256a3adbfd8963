package com.ralnovia;

/**
 * A stored profile response. The code only creates it; no member is read yet.
 */
public class ProfileJsonValue {
}
