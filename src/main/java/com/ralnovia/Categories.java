/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.ralnovia;

class Categories {
}
