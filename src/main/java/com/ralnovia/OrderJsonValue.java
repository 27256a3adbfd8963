package com.ralnovia;

/**
 * One stored order response row: its id and the raw JSON text.
 */
public class OrderJsonValue extends JsonValue {
}
