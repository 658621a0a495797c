package com.obrabex.libs.carins.service.locator.api;

/**
 * Whether the driving licence photo recognition is offered.
 */
public interface FlagService {
    boolean isEnabled();
}
