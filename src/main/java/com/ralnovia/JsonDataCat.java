package com.ralnovia;

/**
 * A product of a category, as DataArr.
 */
public class JsonDataCat extends DataArr {
}
