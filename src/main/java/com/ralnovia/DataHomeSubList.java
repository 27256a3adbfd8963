package com.ralnovia;

/**
 * A product of a home category, as DataArr.
 */
public class DataHomeSubList extends DataArr {
}
