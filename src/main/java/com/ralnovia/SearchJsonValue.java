package com.ralnovia;

/**
 * One stored search response row: its id and the raw JSON text.
 */
public class SearchJsonValue extends JsonValue {
}
