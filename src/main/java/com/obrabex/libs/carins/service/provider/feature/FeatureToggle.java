package com.obrabex.libs.carins.service.provider.feature;

/**
 * Whether the order may be paid from the wallet.
 */
public interface FeatureToggle {
    boolean isEnabled();
}
