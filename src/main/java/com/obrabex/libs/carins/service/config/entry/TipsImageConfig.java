package com.obrabex.libs.carins.service.config.entry;

/**
 * Address of the banner image shown on the car form.
 */
public interface TipsImageConfig {
    String getUrl();
}
