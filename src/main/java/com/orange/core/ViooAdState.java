/*
 * ViooLocalAd sets these states, and only READY counts as ready to open.
 */
package com.orange.core;

/**
 * An ad starts NONE, is READY once loaded, DISPLAYING while open and CLOSED afterwards, until it
 * is loaded again.
 */
public enum ViooAdState {
    NONE,
    READY,
    DISPLAYING,
    CLOSED
}
