/*
 * Outcomes a NavigationAdapter gives for a movement request.
 */
package com.example.defmod.api;

public enum RouteResult {
    ACCEPTED, COMPLETED, NOT_HANDLED, FAILED, UNREACHABLE
}
