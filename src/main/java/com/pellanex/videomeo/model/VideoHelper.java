/*
 * An empty class with no fields or methods.
 */
package com.pellanex.videomeo.model;

public class VideoHelper {
}
