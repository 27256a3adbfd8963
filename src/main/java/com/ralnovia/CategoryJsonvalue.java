package com.ralnovia;

/**
 * One stored category response row: its id and the raw JSON text.
 */
public class CategoryJsonvalue extends JsonValue {
}
