package com.obrabex.libs.carins.service.config.entry;

/**
 * The car form's phone mode: 0 no phone, 1 phone with SMS login, 2 phone only.
 */
public interface FeatureToggle {
    int getMode();
}
